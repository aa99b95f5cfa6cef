/*
 * A paged list ViewModel: refresh() restarts at page 1, fetches through the subclass's
 * getPageData(), replaces mData and publishes it on items, while loadMore() appends the next page
 * to the same list. The page, hasNextPage and mData fields are shared by both paths, and launch's
 * finally blocks clear the refreshing and loadingMore flags. An empty first page shows the empty
 * pager, and a failed refresh shows the error pager.
 */
package com.selreria.common.base

import androidx.lifecycle.MutableLiveData
import com.selreria.common.R
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseRefreshViewModel : BaseViewModel() {

    var isLoading = false

    private val mData: MutableList<Any> = mutableListOf()

    val items = MutableLiveData<List<Any>>()

    val refreshing: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val loadingMore: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    var page = 1
    var hasNextPage = true

    /**
     * It is called with page already set: 1 on refresh, and page is incremented after each
     * non-empty result, so a successful refresh leaves page at 2 for the next loadMore.
     */
    abstract suspend fun getPageData(): List<Any>?

    open fun addAll(data: List<Any>) {
        mData.addAll(data)
    }

    fun getMData(): MutableList<Any> {
        return mData
    }

    fun load() {
        performLoading()
        refresh()
    }

    open fun loadMore() {
        launch({
            val listData: List<Any>? = getPageData()
            if (listData.isNullOrEmpty()) {
                //没有分页了
                hasNextPage = false
            } else {
                addAll(listData)
                // items gets the same mData instance each time, so observers see the whole
                // accumulated list and not only the new page.
                items.value = getMData()
                page++
            }
        }, onFinally = {
            loadingMore.value = false
        })
    }

    open fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.theme_no_data)
    }

    open fun performError(e: Exception) {
        pagerError.value = e
    }

    open fun refresh() {
        page = 1
        hasNextPage = true

        launch({
            val listData: List<Any>? = getPageData()
            // The clear happens after the fetch returns, so old rows stay until new data arrives,
            // and an empty result still publishes the now-empty list before performEmpty.
            mData.clear()
            if (listData.isNullOrEmpty()) {
                items.value = getMData()
                performEmpty()
            } else {
                pagerContent.value = true
                addAll(listData)
                items.value = getMData()
                page++
            }
        }, {
            performError(it)
        }, onFinally = {
            refreshing.value = false
        })
    }


    open fun performLoading() {
        pagerLoading.value = ""
    }

}
