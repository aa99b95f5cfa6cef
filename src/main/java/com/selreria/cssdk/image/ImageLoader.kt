/*
 * Loads images into ImageView targets with Glide, first turning each path into a URL string
 * through resolveUrl. init replaces Glide's GlideUrl-to-InputStream loader with one built on the
 * shared OkHttp client, so it must run before network loads for them to use that client. The
 * public load methods differ only in their placeholder, error image, size, crop, cache and
 * listener options.
 */
package com.selreria.cssdk.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import com.selreria.cssdk.R
import com.selreria.cssdk.SdkConfig
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.selreria.cssdk.network.OkHttpHolder
import com.alberio.muf.plugin.ModuleAnnotation

import java.io.File
import java.io.InputStream

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object ImageLoader {

    // Paths that are neither local files nor carry a scheme are taken as relative to the chat URL.
    private fun resolveUrl(path: String): String {
        // The file check runs first, so an existing local path is never prefixed even though it
        // has no scheme.
        val url = if (File(path).exists()) {
            path
        } else {
            val uri = Uri.parse(path)
            if (uri.scheme.isNullOrEmpty()) {
                "${SdkConfig.chatUrl}/$path"
            } else {
                path
            }
        }
        Log.d("Belive", "image url : $url")
        return url
    }

    fun init(context: Context) {
        Glide.get(context).registry
            .replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(OkHttpHolder.client))
    }

    fun clear(context: Context, view: ImageView) {
        // Cancels any pending request for the view and releases the resource Glide set on it.
        Glide.with(context).clear(view)
    }

    fun load(context: Context, path: String, view: ImageView) {
        // Passes placeholder resource 0 and keeps the general error image.
        loadWithPlaceholder(context, path, view, 0)
    }

    fun loadWithPlaceholder(context: Context, path: String, view: ImageView, placeholderRes: Int) {
        Glide.with(context)
            .load(resolveUrl(path))
            .placeholder(placeholderRes)
            .error(R.mipmap.belive_img_error)
            .dontAnimate()
            .into(view)
    }

    fun loadWithListener(context: Context, path: String, view: ImageView, listener: RequestListener<Drawable?>) {
        // Int.MIN_VALUE in both dimensions is Glide's Target.SIZE_ORIGINAL, so the image is
        // decoded at full size rather than fitted to the view, and the listener is told of success
        // or failure.
        Glide.with(context)
            .load(resolveUrl(path)).placeholder(R.mipmap.belive_img_placeholder)
            .error(R.mipmap.belive_img_video_error).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(Int.MIN_VALUE, Int.MIN_VALUE).dontAnimate()
            .listener(listener).into(view)
    }

    fun loadDefault(context: Context, path: String, view: ImageView) {
        load(context, path, view)
    }

    fun loadCircle(context: Context, path: String, view: ImageView, placeholderRes: Int) {
        Glide.with(context).load(resolveUrl(path))
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(placeholderRes).dontAnimate().into(view)
    }

    fun loadWithListenerAndPlaceholder(context: Context, path: String, view: ImageView, listener: RequestListener<Drawable?>) {
        // Like loadWithListener, but with the general error image and no explicit disk cache
        // strategy.
        Glide.with(context)
            .load(resolveUrl(path))
            .placeholder(R.mipmap.belive_img_placeholder)
            .error(R.mipmap.belive_img_error)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .listener(listener)
            .dontAnimate()
            .into(view)
    }
}
