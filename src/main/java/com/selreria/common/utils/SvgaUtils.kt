package com.selreria.common.utils

import android.content.Context
import android.view.View
import com.alberio.muf.plugin.ModuleAnnotation
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Plays a one-shot SVGA animation, read from the app's assets as "<name>.svga", in one view. The
 * view is hidden again when the animation ends or cannot be loaded.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class SvgaUtils(private val context: Context, val svgaImage: SVGAImageView) {

    private val callback = object : SVGACallback {
        override fun onFinished() {
            svgaImage.visibility = View.GONE
        }

        override fun onRepeat() {}

        override fun onStep(frame: Int, percentage: Double) {}
    }

    fun initAnimator() {
        SVGAParser.shareParser().init(context)
        svgaImage.callback = callback
    }

    fun startAnimator(svgaName: String) {
        SVGAParser.shareParser().decodeFromAssets("$svgaName.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImage.setImageDrawable(SVGADrawable(videoItem))
                svgaImage.startAnimation()
            }

            override fun onError() {
                callback.onFinished()
            }
        })
    }
}
