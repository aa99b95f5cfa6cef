/*
 * Creates the fragment's ViewModel once the host activity exists and connects the ViewModel's
 * shared LiveData streams to this fragment's UI hooks. These hooks cover page states, the loading
 * overlay, toasts and achievement dialogs. Subclasses supply the ViewModel class and finish their
 * own setup in initViewModel. That setup runs after the base observers are attached.
 */
package com.selreria.common.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.dialog.AchievedReachDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Lightweight VM Fragment baseclass - base Fragment
 * **/
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseVMFragment<VM: BaseViewModel> : BaseFragment() {
    /**
     * Set only in onActivityCreated. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM
        protected set

    /** Binding viewModel */
    abstract fun viewModel(): Class<VM>

    abstract fun initViewModel(viewModel: VM)

    private fun baseInitViewModel() {
        // The ViewModel is scoped to this fragment, so the provider returns the same instance
        // while the fragment's ViewModel store lives.
        mViewModel = ViewModelProvider(this).get(viewModel())
        // Base observers are bound before initViewModel so the shared UI hooks are already
        // listening when subclass setup runs.
        bindBaseViewModel(mViewModel)
        initViewModel(mViewModel)
    }

    protected open fun bindBaseViewModel(vm: BaseViewModel) {
        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and not
        // duplicated when it is recreated.
        vm.pagerError.observe(viewLifecycleOwner) { onPagerError(it) }
        vm.pagerEmpty.observe(viewLifecycleOwner) { onPagerEmpty(it) }
        vm.pagerLoading.observe(viewLifecycleOwner) { onPagerLoading(it) }
        vm.pagerFinish.observe(viewLifecycleOwner) { onPagerFinish() }
        vm.pagerContent.observe(viewLifecycleOwner) { onPagerContent() }
        vm.overlieLoading.observe(viewLifecycleOwner) {
            if(it.isShow) showLoadingDialog() else dismissLoadingDialog()
        }
        vm.toast.observe(viewLifecycleOwner) { showToast(it) }
        vm.toastStrId.observe(viewLifecycleOwner) { showToast(it) }

        // The dialog is shown on the top tracked activity's fragment manager, not this fragment's.
        // It only appears when number is positive and the user is not special.
        vm.mAchievementNoticeInfo
            .safeObserve(viewLifecycleOwner, { it.number.let { number ->
                if (number > 0 && !AppConfigHolder.isSpecialUser()) {
                    (ActivityTracker.topActivity as? AppCompatActivity)?.let { activity ->
                        activity.supportFragmentManager?.let { fragmentManager ->
                            AchievedReachDialogFragment
                                .newInstance(it)
                                .show(fragmentManager, "AchievedReachDialogFragment")
                        }
                    }
                }
            } })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        baseInitViewModel()
    }
}
