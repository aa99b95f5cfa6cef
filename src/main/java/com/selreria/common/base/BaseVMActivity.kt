/*
 * An Activity base that creates its ViewModel from the class returned by viewModel() during
 * onCreate. It connects the ViewModel's page-state, overlay-loading and toast LiveData to the
 * BaseActivity handlers, then passes the ViewModel to initViewModel. It also shows an achievement
 * dialog when notice info arrives with a positive number, and fetches that info again when request
 * code 99 returns a result.
 */
package com.selreria.common.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.dialog.AchievedReachDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    /**
     * It is assigned in onCreate, so subclasses must not read it before super.onCreate returns.
     */
    open lateinit var mViewModel: VM
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewModel()
    }

    private fun baseViewModel() {
        mViewModel = ViewModelProvider(this)[viewModel()]
        mViewModel.pagerError.observe(this) {
            onPagerError(it)
        }
        mViewModel.pagerEmpty.observe(this) {
            onPagerEmpty(it)
        }
        mViewModel.pagerLoading.observe(this) {
            onPagerLoading(it)
        }
        mViewModel.pagerContent.observe(this) {
            onContent()
        }
        mViewModel.pagerFinish.observe(this) {
            finish()
        }
        mViewModel.overlieLoading.observe(this) {
            if (it.isShow) showLoadingDialog(it.msg ?: "") else dismissLoadingDialog()
        }
        mViewModel.toast.observe(this) {
            showToast(it)
        }
        mViewModel.toastStrId.observe(this) {
            showToast(it)
        }
        // This runs after the base observers are attached and before the achievement observer, so
        // observers a subclass registers here come after the page-state ones.
        initViewModel(mViewModel)

        // The dialog opens on whichever activity ActivityTracker reports as topmost, not
        // necessarily this one, and only if that activity is an AppCompatActivity. Special users
        // and a number of zero or less get nothing.
        mViewModel.mAchievementNoticeInfo.safeObserve(this) { bean ->
            if (bean.number > 0 && !AppConfigHolder.isSpecialUser()) {
                (ActivityTracker.topActivity as? AppCompatActivity)?.supportFragmentManager?.let { fragmentManager ->
                    AchievedReachDialogFragment.newInstance(bean).show(fragmentManager, "AchievedReachDialogFragment")
                }
            }
        }

    }

    abstract fun viewModel(): Class<VM>

    abstract fun initViewModel(vm: VM)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 99, whatever its resultCode, starts a new fetch whose value
        // reaches the achievement observer.
        if (requestCode == 99) {
            mViewModel.getAchievementNoticeInfo()
        }
    }

}
