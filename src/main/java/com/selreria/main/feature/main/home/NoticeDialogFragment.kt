/*
 * Presents a notice dialog with a menu of NoticeItemBean entries on a RecyclerView and a child
 * HtmlFragment showing the selected entry's content. The LatestNews arrives in the arguments.
 * onViewCreated copies its userMsg list, adds one blank entry, selects index 0 and attaches the
 * HtmlFragment with that entry's content. Taps on menu rows go through onPlatformSelect, which
 * moves the highlight and refreshes the rich text. The callback given to newInstance runs on each
 * dismissal, including one from the confirm button.
 */
package com.selreria.main.feature.main.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.callback.IndexedCallback
import com.selreria.common.data.entitys.main.LatestNews
import com.selreria.common.data.entitys.main.NoticeItemBean
import com.selreria.common.fragment.HtmlFragment
import com.selreria.main.R
import com.selreria.main.feature.main.home.itemViewBinder.NoticeMenuItemView
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class NoticeDialogFragment : BaseAlertDialogFragment() {

    companion object {
        fun newInstance(latestNews: LatestNews, callback: () -> Unit): NoticeDialogFragment {
            return NoticeDialogFragment().apply {
                setCallback(callback)
                arguments = Bundle().apply {
                    putParcelable("ARG_PARCELABLE", latestNews)
                }
            }
        }
    }

    /**
     * Filled once in onViewCreated with the userMsg entries followed by one blank bean, so it is
     * never empty once filled.
     */
    private val mNoticeItemList = mutableListOf<NoticeItemBean>()
    private var mNoticeMenuAdapter: MultiTypeAdapter? = null
    private var mHtmlFragment: HtmlFragment? = null
    /**
     * Index of the selected row; every row's highlight flags are derived from it.
     */
    private var mHighlight = 0
    private var mCallback: () -> Unit = {}

    /**
     * Records the index even when the row is already highlighted, but recomputes flags and content
     * only for a newly selected row. Example with 5 rows and position 2: row 2 gets highlight, row
     * 1 highlightPrev, row 3 highlightNext, and rows 0 and 4 have all three false. At position 0
     * no row gets highlightPrev.
     */
    private fun onPlatformSelect(bean: NoticeItemBean, position: Int) {
        mHighlight = position
        if (!bean.highlight) {
            for (i in 0 until mNoticeItemList.size) {
                mNoticeItemList[i].also {
                    it.highlight = i == mHighlight
                    it.highlightPrev = (mHighlight - 1) == i
                    it.highlightNext = (mHighlight + 1) == i
                }
            }
            mNoticeMenuAdapter?.notifyDataSetChanged()
            // Null during the first call from onViewCreated, so the initial content comes from
            // HtmlFragment.newInstance instead.
            mHtmlFragment?.refreshRichtext(bean.content)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_dialog_fragment_notice, container, false)
    }

    /**
     * Runs the stored callback after the base dismissal, whichever way the dialog was closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<TextView>(R.id.btnConfirm)?.clickWithTrigger { dismiss() }

        mNoticeMenuAdapter = MultiTypeAdapter().also {
            it.register(NoticeItemBean::class.java, NoticeMenuItemView(object : IndexedCallback<NoticeItemBean> {
                override fun onItem(bean: NoticeItemBean, index: Int) {
                    onPlatformSelect(bean, index)
                }
            }))
        }

        // Throws if the inflated layout has no rvNoticeMenu.
        this.view?.findViewById<RecyclerView>(R.id.rvNoticeMenu)!!.apply {
            adapter = mNoticeMenuAdapter
        }
        // If the arguments or userMsg are missing, the menu stays empty and no HtmlFragment is
        // added.
        arguments?.getParcelable<LatestNews>("ARG_PARCELABLE")?.let {
            it.userMsg?.let { userMsg ->
                mNoticeItemList.apply {
                    addAll(userMsg)
                    add(NoticeItemBean())
                }

                mNoticeMenuAdapter?.items = mNoticeItemList
                mNoticeMenuAdapter?.notifyDataSetChanged()


                // Index 0 exists because the blank bean was just added. With an empty userMsg, the
                // selected row is that blank bean.
                onPlatformSelect(mNoticeItemList[0], 0)

                mHtmlFragment = HtmlFragment.newInstance(mNoticeItemList[0].content)
                mHtmlFragment?.let { fragment ->
                    childFragmentManager.beginTransaction()
                        .add(R.id.richtextContainer, fragment )
                        .commit()
                }
            }
        }
    }

    fun setCallback(callback: () -> Unit) {
        this.mCallback = callback
    }
}
