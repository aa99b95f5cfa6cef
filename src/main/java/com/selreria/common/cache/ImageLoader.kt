/*
 * Builds image addresses and drives Glide loads into ImageView targets for the app's common image
 * cases. Relative paths go through buildUri, which prefixes the public domain (or the boss
 * domain), so every loader works on absolute URIs. Each view loader first checks that the view's
 * context is still alive, so nothing starts for a destroyed activity. It then chains Glide options
 * such as placeholders, crops, rounded corners or blur. Other helpers preload into Glide's cache,
 * block for a drawable, or look up the disk cache directly by the same URI string the loaders use.
 */
package com.selreria.common.cache

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.EmptySignature
import com.selreria.common.R
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.utils.LogUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import jp.wasabeef.glide.transformations.BlurTransformation
import java.io.IOException

object ImageLoader {
    /**
     * 构建 Uri，支持空字符串和协议补全
     */
    fun buildUri(path: String?, isBoss: Boolean = false): Uri? {
        return try {
            // Null or empty input returns Uri.EMPTY straight out of the function, so the log in
            // the also block runs only for non-empty input.
            if (path == null || path.isEmpty()) {
                return Uri.EMPTY
            } else {
                var uri = Uri.parse(path)
                // A path with no scheme gets the domain and a slash prefixed, so "avatar/1.png"
                // becomes "<public url>/avatar/1.png"; a path that already has a scheme is
                // returned as parsed.
                if (uri.scheme.isNullOrEmpty()) {
                    uri = if(isBoss){
                        Uri.parse("${AppConfigHolder.domainConfig.getBossPublicUrl()}/$uri")
                    }else{
                        Uri.parse("${AppConfigHolder.domainConfig.getPublicUrl()}/$uri")
                    }
                }
                uri
            }
        } catch (e: Exception) {
            // A parse failure is logged and turned into Uri.EMPTY, which callers hand to Glide
            // like any other URI.
            LogUtils.e(e)
            Uri.EMPTY
        }.also {
            LogUtils.i("ImageLoader-> original path:$path  url:$it")
        }
    }
    /**
     * 构建 第三方游戏 Url，支持空字符串和协议补全
     */
    fun buildThirdGameUrl(url: String?, domainUrl: String?): String? {
        return try {
            // Null or empty input returns an empty string directly, skipping the log below.
            if (url.isNullOrEmpty()) {
                return ""
            } else {
                val uri = Uri.parse(url)
                if (uri.scheme.isNullOrEmpty()) "$domainUrl$url" else url
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            ""
        }.also {
            LogUtils.i("ImageLoader-> urlThirdGame path:$url  url:$it")
        }
    }

    fun loadGuardIcon(guardType: String?, imageView: ImageView?) {
        // A blank type or "0" hides the view; any other type shows it and loads the icon mapped
        // for that type, and a type with no entry loads Uri.EMPTY.
        if(guardType.isNullOrBlank() || guardType == "0"){
            imageView?.visibility = View.GONE
        } else {
            imageView?.visibility = View.VISIBLE
            loadImage(AppConfigHolder.globalConfig?.guardIconMap?.get(guardType), imageView)
        }
    }

    fun loadCurrencyIcon(imageView: ImageView?) {
        loadImage(AppConfigHolder.globalConfig?.currency?.icon, imageView)
    }

    fun loadImage(url: String?, imageView: ImageView?) {
        // The test is != false, so a null view or context still passes; the let below then skips a
        // null view, and only a destroyed activity stops the load.
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let { Glide.with(it).load(buildUri(url)).into(it) }
        }
    }


    fun loadResId(res: Int?, imageView: ImageView?) {
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let { Glide.with(it).load(res).into(it) }
        }
    }

    fun loadUserBadge(userType: Int?, usergrade: String?, imageView: ImageView?) {
        if (imageView?.context?.isContextAlive() != false) {
            when (userType) {
                // Anchors get the bundled anchor drawable; other users get their grade's icon from
                // the VIP map, and a blank grade leaves the view's current image as it is.
                UserTypeEnum.ANCHOR.value() -> {
                    loadResId(R.drawable.common_ic_anchor, imageView)
                }

                else -> {
                    if (!usergrade.isNullOrBlank()) {
                        loadImage(
                            AppConfigHolder.globalConfig?.vipMap?.get(usergrade)?.icon_uri,
                            imageView
                        )
                    }
                }
            }
        }
    }

    fun loadWithPlaceholder(url: String?, imageView: ImageView?, res: Int) {
        if (imageView?.context?.isContextAlive() != false) {
            // The same resource covers the loading, failed and null-model states.
            imageView?.let { Glide.with(it).load(buildUri(url)).placeholder(res).error(res).fallback(res).into(it) }
        }
    }

    fun loadWithCorner(url: String?, imageView: ImageView?, radiusDp: Float) {
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let {
                // CenterCrop runs before RoundedCorners, so the corners are cut from the already
                // cropped bitmap; the radius is given in dp and converted to pixels.
                Glide.with(it).load(buildUri(url))
                    .transform(CenterCrop(), RoundedCorners(SmartUtil.dp2px(radiusDp)))
                    .into(it)
            }
        }
    }

    fun loadImageWithPlaceholder(url: String?, imageView: ImageView?, placeholder:Int? = null ) {
        // A null url stays null instead of going through buildUri, while an empty one becomes
        // Uri.EMPTY.
        val uri = if (url != null) buildUri(url) else null
        loadCircleUri(uri, imageView, placeholder)
    }

    fun loadCircleUri(imgUrl: Uri?, imageView: ImageView?, placeholder: Int?) {
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let {
                // The placeholder resource is loaded as its own circle-cropped request and serves
                // both as the thumbnail shown while the main image loads and as the error image.
                val placeholderRequest = Glide.with(it.context)
                    .load(placeholder)
                    .transform(CircleCrop())
                Glide.with(it).load(imgUrl)
                    .thumbnail(placeholderRequest)
                    .error(placeholderRequest)
                    .transform(CircleCrop())
                    .into(it)
            }
        }
    }

    fun loadBossImage(url: String?, imageView: ImageView?, placeholder:Int) {
        loadWithPlaceholderAndRadius(url, imageView, placeholder, 0f, true)
    }

    fun loadWithPlaceholderAndRadius(
        url: String?,
        imageView: ImageView?,
        placeholder: Int = 0,
        radiusDp: Float = 0f,
        isBoss: Boolean = false
    ) {
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let {
                if(isBoss){
                    LogUtils.i("ImageLoader-> original loadPlaceHolder-isBoss-path:$url")
                }
                val builder = Glide.with(it)
                    .load(buildUri(url, isBoss))
                // With a radius of 0 or less, no crop or corner transform is added.
                if (radiusDp > 0) {
                    builder.transform(CenterCrop(), RoundedCorners(SmartUtil.dp2px(radiusDp)))
                }
                builder
                    .placeholder(placeholder)
                    .into(it)
            }
        } else {
            // For a destroyed activity the placeholder resource is set directly without starting
            // Glide.
            imageView?.setImageResource(placeholder)
        }
    }

    fun preload(url: String?, listener: RequestListener<Drawable>? = null) {
        // Uses the application context, so the preload is tied to no view or activity lifecycle
        // and only fills Glide's caches; a null url becomes Uri.EMPTY.
        Glide.with(AppContext.application)
            .load(buildUri(url ?: ""))
            .addListener(listener)
            .preload()
    }

    fun loadCircleFIS(
        url: String?, imageView: ImageView?,
        placeholder: Int?,
        isBoss: Boolean
    ) {
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let {
                val placeholderRequest = Glide.with(it.context)
                    .load(placeholder)
                    .transform(CircleCrop())

                // Same circle flow as loadCircleUri, but the address is built with buildUri's
                // boss-domain switch.
                Glide.with(it)
                    .load(buildUri(url, isBoss))
                    .thumbnail(placeholderRequest)
                    .error(placeholderRequest)
                    .transform(CircleCrop())
                    .into(it)
            }
        }
    }

    fun loadImageWithListener(
        url: String?,
        imageView: ImageView?,
        requestListener: RequestListener<Drawable>
    ) {
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let {
                Glide.with(it)
                    .load(buildUri(url))
                    .listener(requestListener).into(it)
            }
        }
    }

    fun clear(imageView: ImageView?) {
        // Cancels any pending load for the view and frees the resources Glide held for it.
        imageView?.let { Glide.with(it).clear(it) }
    }

    fun isCached(url: String?): Boolean {
        // A null or empty url gives Uri.EMPTY, whose string form is looked up like any other key.
        val uriUrl = buildUri(url)?.toString()
        LogUtils.i("ImageLoader-> isCached-url:$uriUrl")
        // The size limit is 250 MiB (262,144,000 bytes). The lookup key is the built URI string
        // with an empty signature, so only entries stored under that same string count as cached.
        // The cache is opened for this one lookup, so it reads what Glide has stored since, and
        // closed after it, so no journal stays open; a failed read counts as not cached.
        val cacheFile = try {
            DiskLruCache.open(Glide.getPhotoCacheDir(AppContext.application), 1, 1, 1024L * 1024 * 250)
                .use { it.get(SafeKeyGenerator().getSafeKey(SignatureKey(uriUrl, EmptySignature.obtain())))?.getFile(0) }
        } catch (e: IOException) {
            null
        }
        LogUtils.i("ImageLoader-> isCached-localFile:$cacheFile")


        // True only when an entry exists for the key; the cached file itself is not read.
        return cacheFile != null
    }

    fun getDrawable(context: Context?, url: String?): Drawable? {
        return try {
            if (context == null || url.isNullOrBlank()) {
                null
            } else {
                val futureTarget = Glide.with(context)
                    .asDrawable()
                    .load(buildUri(url))
                    .submit()

                // get() blocks the calling thread until the load finishes or fails; any exception
                // from it, or from building the request, is logged and gives null.
                try {
                    futureTarget.get()
                } finally {
                    // Clearing hands the target back to Glide once the load has ended.
                    Glide.with(context).clear(futureTarget)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    fun loadBlur(url: String?, imageView: ImageView?, placeholder: Int = 0) {
        if (imageView?.context?.isContextAlive() != false) {
            imageView?.let {
                // BlurTransformation takes the blur radius (25) and the factor the image is
                // downsampled by before blurring (3).
                val options = RequestOptions.bitmapTransform(BlurTransformation(25, 3))
                Glide.with(it)
                    .load(buildUri(url))
                    .apply(options)
                    .placeholder(placeholder)
                    .into(it)
            }
        } else {
            // For a destroyed activity the placeholder is set directly without Glide.
            imageView?.setImageResource(placeholder)
        }
    }
}
