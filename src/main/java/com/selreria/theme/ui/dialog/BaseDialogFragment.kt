/*
 * Base dialog fragment that makes dialogs frameless, transparent-backed and non-cancelable by
 * default. Showing and dismissing are posted to the main looper and wrapped in try/catch, so
 * failures are logged under the tag ERROR rather than thrown. show flushes pending transactions
 * before it checks isAdded, and the transaction-based show and showNow are hidden and do nothing.
 * percentHeight and percentWidth scale screen pixels into sizes.
 */
package com.selreria.theme.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.selreria.theme.R
import com.selreria.theme.utils.AppLanUtil

/**
 * 1.移除dialog
 * 2.默认不可取消
 * 3.按屏幕比例计算框大小
 * 4.添加防止重复显示的逻辑
 */
open class BaseDialogFragment : AppCompatDialogFragment() {

    protected var mFragmentManager: FragmentManager? = null

    /**
     * 在主线程中移除，并捕获异常
     */
    override fun dismiss() {
        // Posting defers the dismissal until the main looper reaches it, so the call is not tied
        // to the calling thread.
        Handler(Looper.getMainLooper()).post {
            try {
                super.dismiss()
            } catch (e: Exception) {
                Log.e("ERROR", e.stackTraceToString())
            }
        }
    }

    /**
     * 在主线程中移除，并捕获异常
     */
    override fun dismissAllowingStateLoss() {
        Handler(Looper.getMainLooper()).post {
            try {
                super.dismissAllowingStateLoss()
            } catch (e: Exception) {
                Log.e("ERROR", e.stackTraceToString())
            }
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let {
            AppLanUtil.getAppLangCtx(it)
        }

        // setStyle has to run before the dialog is built, which is why it is called here in
        // onCreate.
        setStyle(
            STYLE_NO_FRAME,
            R.style.Theme_Base_CommonDialog
        )
        isCancelable = false
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        // 初始化背景为全透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 获取屏幕高度按比例计算后的尺寸
     */
    fun percentHeight(parent: Float): Int {
        // For a screen height of 2000 px and parent 0.8, this gives 1600; any fractional part is
        // truncated.
        return (resources.displayMetrics.heightPixels * parent).toInt()
    }

    /**
     * 获取屏幕宽度按比例计算后的尺寸
     */
    fun percentWidth(parent: Float): Int {
        return (resources.displayMetrics.widthPixels * parent).toInt()
    }

    @Deprecated(message = "禁用", replaceWith = ReplaceWith(""),
        DeprecationLevel.HIDDEN)
    /**
     * This returns -1 without adding anything, and the HIDDEN deprecation keeps Kotlin callers
     * from reaching it.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return -1
    }
    /**
     * 添加dialog
     */
    override fun show(manager: FragmentManager, tag: String?){
        Handler(Looper.getMainLooper()).post {
            try {
                // Flushing first makes an add that is still queued from an earlier show count in
                // isAdded, so two quick show calls add the fragment only once.
                manager.executePendingTransactions()
                if (!this.isAdded) {
                    super.show(manager, tag)
                }
            }catch(e: Exception){
                Log.e("ERROR",e.stackTraceToString())
            }
        }

    }

    /**
     * FragmentManager未销毁时显示
     */
    protected fun showDialog(fragmentManager: FragmentManager, tag: String?) {
        Log.d("BaseDialogFragment","showDialog-fragmentManager=${fragmentManager.isDestroyed}")
        // A destroyed manager can't commit transactions, so in that case the call is skipped
        // silently.
        if (!fragmentManager.isDestroyed)
            show(fragmentManager, tag)
    }

    /**
     * Not a fragment callback: subclasses that hook it run only when a caller invokes it.
     */
    open fun onRestart() {}

    @Deprecated(message = "禁用", replaceWith = ReplaceWith(""),
        DeprecationLevel.HIDDEN)
    override fun showNow(manager: FragmentManager, tag: String?) {
    }
}
