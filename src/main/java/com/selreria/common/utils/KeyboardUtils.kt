/*
 * Detects the soft keyboard by comparing the window's visible display frame with the decor view's
 * height, and scrolls a chosen view when more than a quarter of that height is covered. It also
 * hides or toggles the keyboard, reads system bar heights, clears window views from
 * InputMethodManager, and hit-tests touches against an EditText. Each listener installer builds an
 * OnGlobalLayoutListener that reruns on every layout pass. It then either registers the listener
 * at once, or adds it on the lifecycle's ON_CREATE and removes it on ON_DESTROY. Keyboard calls
 * use the InputMethodManager obtained from AppContext.application.
 */
package com.selreria.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.app.AppContext
import com.selreria.theme.ui.widgets.CompatEditText
import com.alberio.muf.plugin.ModuleAnnotation
import java.lang.reflect.Field

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object KeyboardUtils {

    /**
     * Treats decorView height minus visible frame height as the covered height, and scrolls
     * `scroll` by exactly that amount when it exceeds a quarter of the decor height (integer
     * division). For example, decor 2000 and a visible frame 1200 tall give 800 > 500, so
     * scrollTo(0, 800); 300 covered gives scrollTo(0, 0). LifecycleRegistry replays ON_CREATE to
     * observers added later, so calling this after creation still attaches the listener.
     */
    fun addDialogListener(activity: Activity,lifecycle: Lifecycle, scroll:View){
        val decorView=activity.window.decorView
        val layoutListener=ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            //获取窗口可视区域大小
            decorView.getWindowVisibleDisplayFrame(rect)
            //在可视区域无偏移的情况下 ，计算主内容布局的可视高度
            val mainVisibleHeight: Int = rect.bottom - rect.top
            //获取主内容布局在当前窗口的实际高度
            val screenHeight: Int =decorView.height
            val location = IntArray(2)
            scroll.getLocationInWindow(location)
            Log.i("testdialogListener",": location[0]"+location[0])
            Log.i("testdialogListener",": location[1]"+location[1])
            val mainInvisibleHeight: Int = screenHeight - mainVisibleHeight
            Log.i("testdialogListener","mainInvisibleHeight"+mainInvisibleHeight)
            if (mainInvisibleHeight > screenHeight / 4) {
                scroll.scrollTo(0,mainInvisibleHeight)
            } else {
                scroll.scrollTo(0,0)
            }
        }

        lifecycle.addObserver(object :LifecycleObserver{
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate(){
                decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        }
        )
    }

   /**
    * Unlike the lifecycle variants, this scrolls the decor view itself and registers the listener
    * immediately. The listener is not returned, so the caller cannot remove it later.
    */
   fun addLayoutListener(activity: Activity,scroll:View) {
       //这里是获取rootView
       val decorView = activity.window.decorView
       // Here mainInvisibleHeight holds the visible frame height, so the test compares the covered
       // height against a quarter of the decor height.
       val layoutListener=     ViewTreeObserver.OnGlobalLayoutListener {
           decorView.run {
               val rect = Rect()
               //获取窗口可视区域大小
               getWindowVisibleDisplayFrame(rect)
               //在可视区域无偏移的情况下 ，计算主内容布局的可视高度
               val mainInvisibleHeight: Int = rect.bottom - rect.top
               //获取主内容布局在当前窗口的实际高度
               val screenHeight: Int = height
               //计算主内容区域被编辑框占据的高度，大于该内容区域1/4认为打开输入法，进行偏移
               if (screenHeight - mainInvisibleHeight > height / 4) {
                   val location = IntArray(2)
                   scroll.getLocationInWindow(location)
                   LogUtils.d("addLayoutListener-onGlobalLayout: location[1]"+location[1])
                   val scrollBottom = scroll.bottom
                   LogUtils.d("addLayoutListener-onGlobalLayout: scrollBottom$scrollBottom")
                   // Moves the window content up just far enough to bring scroll's bottom edge,
                   // measured in its parent's coordinates, to the visible height. For example,
                   // bottom 1800 and visible 1200 give scrollTo(0, 600).
                   val srollHeight=scrollBottom - mainInvisibleHeight
                   decorView.scrollTo(0, srollHeight)
                   LogUtils.d("addLayoutListener-onGlobalLayout: srollHeight${srollHeight}")
               } else {
                   decorView.scrollTo(0, 0)
               }
           }
       }
       decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
   }

    /**
     * Uses the same keyboard test as above, but scrolls `scroll` itself by its bottom minus the
     * visible height, plus `offset`. For example, bottom 1800, visible 1200 and offset 50 give
     * scrollTo(0, 650). The listener is tied to ON_CREATE and ON_DESTROY.
     */
    fun addLayoutListener(activity: Activity, lifecycle: Lifecycle, scroll: View, offset: Int = 0) {
        //这里是获取rootView
        val decorView = activity.window.decorView
        //activity获取小键盘弹起(不改动rootview,直接操作scroll view)

        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rec = Rect()
            //获取View可见区域到rec区域,就是可见区域的rect.获得decorView的可视区域
            //rood       ---- base     --- --sroll  总视图
            //rood ---- base  底层视图
            decorView.getWindowVisibleDisplayFrame(rec)
            //可以理解为主内容布局偏移的具体值。rect.top为设备顶部状态栏的高度
            val diffH: Int = rec.bottom - rec.top
            //获取屏幕的高度
            val screenHeight = decorView.height
            //result是主内容区域被编辑框占据的高度，大于该内容区域1/4认为打开输入法
            if (screenHeight - diffH > screenHeight / 4) {
                //获取该view的xy值
                val viewLocation = IntArray(2)
                scroll.getLocationInWindow(viewLocation)
                LogUtils.d("upperLayout-onGlobalLayout: location[1]" + viewLocation[1])
                val srollBottom: Int = scroll.bottom
                LogUtils.d("upperLayout-onGlobalLayout: scrollBottom$srollBottom")
                val srollHeight = srollBottom - diffH + offset
                scroll.scrollTo(0, srollHeight)
                LogUtils.d("upperLayout-onGlobalLayout: srollHeight$srollHeight")
            } else {
                scroll.scrollTo(0, 0)
            }
        }
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        }
        )
    }

   /**
    * Hiding needs a view's window token. When nothing has focus, this reuses or creates a 0x0
    * CompatEditText tagged "keyboardTagView" at index 0 of the decor view. The cast assumes the
    * decor view is a ViewGroup.
    */
   private fun hideSoftInput(window: Window){
       var view=window.currentFocus
       if(view==null){
           val decorView=window.decorView
           val tagView= decorView.findViewWithTag<View>("keyboardTagView")
           if(tagView==null){
               view= CompatEditText(window.context)
               view.tag="keyboardTagView"
               (decorView as ViewGroup).addView(view,0,0)
           }else{
               view=tagView
           }
           // Posting defers focus and hiding by 100 ms, running on the view's queue once it is
           // attached and has a window token.
           view.postDelayed({
               view.requestFocus()
               hideSoftInput(view)
           },100)
       }else{
          hideSoftInput(view)
       }
   }

    /**
     * getIdentifier returns 0 when the framework has no such dimen, and getDimensionPixelSize(0)
     * then throws Resources.NotFoundException.
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        val context=activity
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val  height= context.resources.getDimensionPixelSize(resourceId)
        Log.v("navigation bar>>>", "height:$height")
        return height
    }

    /**
     * Reads the framework "status_bar_height" dimen in pixels; the same not-found behaviour
     * applies as for the navigation bar.
     */
    fun getStatusBarHeight(activity: Activity): Int {
        val context=activity
        val resources: Resources = context.resources
        val resourceId: Int =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = resources.getDimensionPixelSize(resourceId)
        Log.v("status bar>>>", "height:$height")
        return height
    }

   fun hideSoftInput(activity: Activity) {
       val window=activity.window
        hideSoftInput(window)
    }

   /**
    * Flags 0 hide the keyboard unconditionally for whichever window owns the view's token.
    */
   fun hideSoftInput(view: View){
        (AppContext.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken,0)
    }
    /**
     * Reads four private InputMethodManager fields by reflection and nulls each one whose View
     * shares this window's root. The manager then stops holding views of that window. A missing
     * field or denied access throws; the error is swallowed for that name only, so the other names
     * are still tried.
     */
    fun fixSoftInputLeaks(window: Window) {
        val imm = (AppContext.application.getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager) ?: return
        val leakViews = arrayOf(
            "mLastSrvView",
            "mCurRootView",
            "mServedView",
            "mNextServedView"
        )
        for (leakView in leakViews) {
            try {
                val leakViewField: Field = InputMethodManager::class.java.getDeclaredField(leakView)
                if (!leakViewField.isAccessible) {
                    leakViewField.isAccessible = true
                }
                val objGet = leakViewField.get(imm)
                if (objGet !is View) {
                    continue
                }
                val view = objGet
                if (view.rootView == window.decorView.rootView) {
                    leakViewField.set(imm, null)
                }
            } catch (ignore: Throwable) {
            }
        }
    }
    /**
     * Returns true only for an EditText whose window bounds the touch lies outside; null or
     * non-EditText views return false. Bounds are exclusive, so for an EditText at (100, 400)
     * sized 300x80, y = 480 counts as outside.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    fun toggleSoftInput() {
        val imm = AppContext.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0, 0 show the keyboard if it is hidden and hide it if it is shown.
        imm.toggleSoftInput(0, 0)
    }
    /**
     * Applies the same quarter-height test, but scrolls `base` by scroll.bottom minus the visible
     * height. The listener is registered on base's tree observer rather than the decor view's.
     */
    fun upperLayoutListener(activity:Activity,lifecycle: Lifecycle,base:View,scroll:View){
        //这里是获取rootView
        val decorView = activity.window.decorView
        //activity获取小键盘弹起(不改动rootview,直接操作scroll view)

        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rec = Rect()
            //获取View可见区域到rec区域,就是可见区域的rect.获得decorView的可视区域
            decorView.getWindowVisibleDisplayFrame(rec)
            //可以理解为主内容布局偏移的具体值。rect.top为设备顶部状态栏的高度
            val diffBottom = rec.bottom
            val diffH: Int = diffBottom - rec.top
            //获取屏幕的高度
            val screenHeight = decorView.height

            //result是主内容区域被编辑框占据的高度，大于该内容区域1/4认为打开输入法
            if (screenHeight - diffH > screenHeight / 4) {
                val srollBottom: Int = scroll.bottom
                LogUtils.d("upperLayout-onGlobalLayout: scrollBottom$srollBottom")
                val srollHeight = srollBottom - diffH
                // Posting moves the scroll out of the layout callback to the next loop iteration.
                base.post { base.scrollTo(0, srollHeight) }
                LogUtils.d("upperLayout-onGlobalLayout: srollHeight$srollHeight")
            } else {
                // The reset to 0 runs 500 ms later, whereas the keyboard-open scroll is only
                // posted.
                base.postDelayed({base.scrollTo(0, 0)},500)
            }
        }
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                base.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                base.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        }
        )
    }
}
