/*
 * Hosts an image crop screen. Callers launch it through start with an image path and shape flags,
 * then receive the cropped file as a file Uri in onActivityResult. onCreate applies the theme and
 * layout, and initView reads the extras, sets the PhotosCropView shape, loads the image and wires
 * the back and crop buttons. Pressing crop hands a CropResultCallback to the view, which either
 * returns RESULT_OK with the Uri and finishes, or shows a failure toast.
 */
package com.selreria.common.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.selreria.common.R
import com.selreria.common.widgets.PhotosCropView
import com.jaeger.library.StatusBarUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class CropImageActivity : AppCompatActivity() {

    companion object {

        const val PATH_KEY = "result_uri"

        /**
         * 打开图片裁剪页面，结果通过 onActivityResult 返回
         */
        fun start(activity: Activity, imagePath: String?, circle: Boolean, square: Boolean, requestCode: Int){
            val intent = Intent(activity, CropImageActivity::class.java).apply {
                putExtra("path", imagePath)
                putExtra("circle", circle)
                // Circle takes priority over square: square is sent as true only when circle is
                // false. So circle=true with square=true sends square=false.
                putExtra("square", !circle && square)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var imgPath: String? = null
    private var circle = true
    private var square = false

    /**
     * Failure or an empty path shows the toast on the UI thread and leaves the activity open.
     * Success wraps the path as a file Uri in the result Intent and closes the screen.
     */
    class CropResultCallback(private val activity: CropImageActivity): PhotosCropView.CropCallback{

        override fun onStart() {}

        override fun onFinished(isSuccess: Boolean, path: String?) {
            if (!isSuccess || path.isNullOrEmpty()) {
                activity.runOnUiThread { showSaveFailedToast(activity) }
                return
            } else {
                val resultData = Intent().apply {
                    data = activity.getUriForFile(path)
                }
                activity.setResult(Activity.RESULT_OK, resultData)
                activity.finish()
            }
        }

        private fun showSaveFailedToast(activity: CropImageActivity){
            Toast.makeText(activity, activity.getString(R.string.common_save_fail), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 初始化view
     */
    fun initView(){
        imgPath = intent.getStringExtra("path")
        // A missing circle extra defaults to true, so a bare Intent opens in circle mode.
        circle = intent.getBooleanExtra("circle", true)
        square = intent.getBooleanExtra("square", false)
        if (TextUtils.isEmpty(imgPath)){
            finish()
        }
        // 裁剪类型：圆形 1，方形 2，其他 0
        findViewById<PhotosCropView>(R.id.cropView).setCorpType(if (circle) 1 else if (square) 2 else 0)
        loadImage(imgPath)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.crop_btn).setOnClickListener { startCropImg() }
    }

    private fun loadImage(path: String?){
        findViewById<PhotosCropView>(R.id.cropView).setImagePath(path)
    }

    private fun startCropImg(){
        findViewById<PhotosCropView>(R.id.cropView).startCropImage(CropResultCallback(this@CropImageActivity))
    }

    /**
     * 通过文件路径获取完整uri
     */
    fun getUriForFile(filePath: String?): Uri {
        return Uri.parse("file://$filePath")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_App_NoActionBar_Immerse)
        setContentView(R.layout.common_activity_cropimage)
        StatusBarUtil.setTransparentForImageView(this@CropImageActivity, findViewById<View>(R.id.status_bar))
        StatusBarUtil.setLightMode(this)
        initView()
    }
}
