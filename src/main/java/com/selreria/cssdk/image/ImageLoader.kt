package com.selreria.cssdk.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import com.selreria.cssdk.R
import com.selreria.cssdk.SdkConfig
import com.selreria.cssdk.libs.glideparent4_11_0.b.a.b_2
import com.selreria.cssdk.libs.glideparent4_11_0.glide.Glide
import com.selreria.cssdk.libs.glideparent4_11_0.glide.load.engine.DiskCacheStrategy
import com.selreria.cssdk.libs.glideparent4_11_0.glide.load.model.GlideUrl
import com.selreria.cssdk.libs.glideparent4_11_0.glide.load.resource.a.k
import com.selreria.cssdk.libs.glideparent4_11_0.glide.request.RequestListener
import com.selreria.cssdk.libs.glideparent4_11_0.glide.request.RequestOptions
import com.selreria.cssdk.network.OkHttpHolder
import com.alberio.muf.plugin.ModuleAnnotation

import java.io.File
import java.io.InputStream

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object ImageLoader {

    // Paths that are neither local files nor carry a scheme are taken as relative to the chat URL.
    private fun resolveUrl(path: String): String {
        // A path naming an existing local file is returned unchanged before any scheme check, so
        // it is never prefixed with the chat URL.
        val url = if (File(path).exists()) {
            path
        } else {
            val uri = Uri.parse(path)
            // A scheme-less path such as "img/a.png" becomes "<chat URL>/img/a.png"; a leading
            // slash in the path is kept after the added one.
            if (uri.scheme.isNullOrEmpty()) {
                "${SdkConfig.getChatUrl()}/$path"
            } else {
                path
            }
        }
        Log.d("Belive", "image url : $url")
        return url
    }

    /**
     * This passes OkHttpHolder.client to the Glide registry, so image fetches can share the SDK's
     * network client and thread pool; loads before this call don't get it.
     */
    fun init(context: Context) {
        Glide.get(context).registry
            .b(GlideUrl::class.java, InputStream::class.java, b_2.a_2(OkHttpHolder.client))
    }

    fun clear(context: Context, view: ImageView) {
        Glide.with(context).clear(view)
    }

    /**
     * Passes 0 as placeholderRes, and Android never gives a resource the id 0.
     */
    fun load(context: Context, path: String, view: ImageView) {
        loadWithPlaceholder(context, path, view, 0)
    }

    fun loadWithPlaceholder(context: Context, path: String, view: ImageView, placeholderRes: Int) {
        Glide.with(context)
            .load(resolveUrl(path))
            .a(placeholderRes)
            .b(R.mipmap.belive_img_error)
            .h()
            .into(view)
    }

    /**
     * Int.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the image keeps its source size
     * instead of being scaled to the view.
     */
    fun loadWithListener(context: Context, path: String, view: ImageView, listener: RequestListener<Drawable?>) {
        Glide.with(context)
            .load(resolveUrl(path)).a(R.mipmap.belive_img_placeholder)
            .b(R.mipmap.belive_img_video_error).diskCacheStrategy(DiskCacheStrategy.e).override(Int.MIN_VALUE, Int.MIN_VALUE).h()
            .a(listener).into(view)
    }

    /**
     * Same as load.
     */
    fun loadDefault(context: Context, path: String, view: ImageView) {
        load(context, path, view)
    }

    fun loadCircle(context: Context, path: String, view: ImageView, placeholderRes: Int) {
        Glide.with(context).load(resolveUrl(path))
            .apply(RequestOptions.b(k()))
            .a(placeholderRes).h().into(view)
    }

    /**
     * Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is not downsampled to the view size.
     */
    fun loadWithListenerAndPlaceholder(context: Context, path: String, view: ImageView, listener: RequestListener<Drawable?>) {
        Glide.with(context)
            .load(resolveUrl(path))
            .a(R.mipmap.belive_img_placeholder)
            .b(R.mipmap.belive_img_error)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .a(listener)
            .h()
            .into(view)
    }
}
