/*
 * Shows an image you can pan and zoom under a dark mask with a clear rectangle, circle or square
 * hole centred in the view, and saves the part of the image under that hole to a file. XML
 * attributes set the shape and size, and refreshType and initPath turn them into
 * shadeWidth/shadeHeight, the centred offsets, the hole rectangle, padding and the corner-mark
 * path, which onDraw then paints. setImagePath loads the bitmap through Glide and records its
 * suffix and JPEG flag. startCropImage runs cropImg on an IO coroutine, which maps the hole onto
 * bitmap pixels, compresses the result and writes it under the public Pictures directory. Because
 * shadeWidth and shadeHeight are shared by drawing, layout and cropping, a zero in either turns
 * off both the mask and a meaningful crop.
 */
package com.selreria.common.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Environment
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.selreria.common.R
import com.selreria.common.utils.BitmapUtil

import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 图片裁剪控件
 */
class PhotosCropView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : PhotoView(context, attr, defStyle) {
    /**
     * Only 0, 1 and 2 have branches in refreshType; any other value leaves the shade sizes as they
     * were.
     */
    private var corpType = 0        //0:矩形 1:圆形 2正方形（还有什么需要再加type）
    private var circleRadius = 0    //圆形的半径（corpType==1）
    private var squareSide = 0      //正方形的边长（corpType==2）
    private var rectangleWidthHeightRatio = 0f  //矩形宽高比（corpType==0）
    private var rectangleWidthParentRatio = 0f     //矩形宽占父布局比例（corpType==0）
    private var rectangleHeightParentRatio = 0f     //矩形高占父布局比例（corpType==0）
    private var rectangleWidth = 0     //预设矩形宽（corpType==0）
    private var rectangleHeight = 0    //预设矩形高（corpType==0）
    private var markBorderSize = 0  //标记线宽度
    /**
     * Colour of the corner marks. The attribute default is -1, the ARGB int for opaque white.
     */
    private var markColor = -0
    private var markWidth = 0
    private var markHeight = 0
    private var showMark = false    //是否显示裁剪标记线
    /**
     * One Paint serves both the mask fill and the mark stroke, so onDraw sets style, width, colour
     * and xfermode again before each use.
     */
    private lateinit var paint : Paint
    /**
     * Corner-mark path, built only for non-circle types once initPath has non-zero sizes.
     */
    private var mPath: Path? = null
    /**
     * Hole rectangle in view coordinates, symmetric about the view centre.
     */
    private var rectF : RectF?= null
    private var xfermode: PorterDuffXfermode? = null
    private var angle = 0
    private var bitmap: Bitmap? = null
    private var isJpg = false
    /**
     * Hole width in view pixels; a width or height of zero turns off the mask in onDraw.
     */
    var shadeWidth = 0
        private set
    var shadeHeight = 0
        private set
    /**
     * Offsets of the hole from the view's left and top, recomputed by initPath whenever the size
     * changes.
     */
    var shadeLeft = 0
    var shadeTop = 0
    /**
     * File extension with its leading dot, as returned by extSuffix.
     */
    internal var suffix: String? = null
    /**
     * Output path chosen by the latest startCropImage call.
     */
    internal var savePath: String? = null

    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.PhotosCropView, defStyle, 0)
        initView(array)
    }

    /**
     * Reads every attribute and recycles the array, so it can consume a TypedArray only once.
     * refreshType runs here before the view has a size; parent-ratio rectangles are sized later in
     * initPath.
     */
    protected fun initView(ta: TypedArray) {
        corpType = ta.getInt(R.styleable.PhotosCropView_mcv_corp_type, 0)
        circleRadius = ta.getDimensionPixelSize(R.styleable.PhotosCropView_mcv_circle_radius, 200)
        squareSide = ta.getDimensionPixelSize(R.styleable.PhotosCropView_mcv_square_side, 200)
        rectangleWidthHeightRatio = ta.getFloat(R.styleable.PhotosCropView_mcv_rectangle_width_height_ratio, 0F)
        rectangleWidthParentRatio = ta.getFloat(R.styleable.PhotosCropView_mcv_rectangle_width_parent_ratio, 0F)
        rectangleHeightParentRatio = ta.getFloat(R.styleable.PhotosCropView_mcv_rectangle_height_parent_ratio, 0F)
        rectangleWidth = ta.getDimensionPixelSize(R.styleable.PhotosCropView_mcv_rectangle_width, 0)
        rectangleHeight = ta.getDimensionPixelSize(R.styleable.PhotosCropView_mcv_rectangle_height, 0)
        markBorderSize = ta.getDimensionPixelSize(R.styleable.PhotosCropView_mcv_mark_border_size, 2)
        markColor = ta.getColor(R.styleable.PhotosCropView_mcv_mark_color, -1)
        markWidth = ta.getDimensionPixelSize(R.styleable.PhotosCropView_mcv_mark_width, 10)
        markHeight = ta.getDimensionPixelSize(R.styleable.PhotosCropView_mcv_mark_height, 10)
        showMark = ta.getBoolean(R.styleable.PhotosCropView_mcv_show_mark, true)
        ta.recycle()

        refreshType()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        //擦除
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        // Caps PhotoView zoom at twice the fitted size.
        maximumScale = 2f
    }

    /**
     * Draws nothing at all, not even the image, while no live bitmap is loaded. Otherwise it
     * composites the mask in an offscreen layer and then strokes the corner marks on top.
     */
    override fun onDraw(canvas: Canvas) {
        bitmap?.let { it ->
            if (it.isRecycled) return@let
            super.onDraw(canvas)

            if (shadeWidth == 0 || shadeHeight == 0) return

            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0f
            // Black with alpha 0xcc, about 80% opaque.
            paint.color = Color.parseColor("#cc000000")

            //保存当前画布
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(),height.toFloat(), paint,
                Canvas.MATRIX_SAVE_FLAG or
                        Canvas.CLIP_SAVE_FLAG or
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG or
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG)
            //画底部黑色
            canvas.drawRect(0f, 0f, width.toFloat(),height.toFloat(), paint)
            // SRC_OUT keeps the source only where the layer is empty; a transparent source
            // therefore clears the black wherever the shape is drawn, punching the hole.
            paint.xfermode = xfermode
            paint.color = Color.TRANSPARENT
            //画边框
            if (corpType == 1) {
                // The circle uses half of shadeWidth as its radius, and refreshType sets
                // shadeWidth to twice circleRadius, so a circleRadius of 200px draws a hole 400px
                // across (radius 200).
                canvas.drawCircle(width/2f, height/2f, (shadeWidth/2).toFloat(), paint)
            }else {
                rectF?.let { it ->
                    canvas.drawRect(it, paint)
                }
            }
            // Cleared so the mark stroke below draws normally rather than erasing.
            paint.xfermode = null
            //恢复画布
            canvas.restoreToCount(saveCount)
            // Marks are drawn after the layer is restored, so they sit above the mask and are not
            // touched by the erase mode.
            mPath?.let {
                if (corpType != 1) {
                    paint.color = markColor
                    paint.strokeWidth = markBorderSize.toFloat()
                    paint.style = Paint.Style.STROKE
                    canvas.drawPath(it, paint)
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initPath(w, h)
    }

    /**
     * Example for a rectangle: w=1080, h=1920, width ratio 0.8, width/height ratio 1.5 and no
     * preset size give shadeWidth 864 and shadeHeight 576, so shadeLeft=(1080-864)/2=108,
     * shadeTop=(1920-576)/2=672 and rectF=(108,672,972,1248).
     */
    private fun initPath(w: Int, h: Int) {
        if (w == 0 || h == 0) return
        //矩形
        if (corpType == 0) {
            // Resets to the preset sizes first, so parent ratios are measured against the new w
            // and h instead of keeping values from an earlier size.
            refreshType()
            if (shadeWidth == 0 && rectangleWidthParentRatio > 0)
                shadeWidth = (w * rectangleWidthParentRatio).toInt()
            if (shadeHeight == 0 && rectangleHeightParentRatio > 0)
                shadeHeight = (h * rectangleHeightParentRatio).toInt()

            // The aspect ratio fills in the height only when neither a preset height nor a height
            // ratio gave one.
            if (shadeWidth > 0 && rectangleWidthHeightRatio > 0 && shadeHeight == 0)
                shadeHeight = (shadeWidth / rectangleWidthHeightRatio).toInt()
        }

        if (shadeWidth == 0 || shadeHeight == 0)
            return


        shadeLeft =((w - shadeWidth) / 2f).toInt()
        shadeTop = ((h - shadeHeight) / 2f).toInt()
        // When the hole is larger than the view, the offset clamps to 0 and rectF covers the whole
        // view, but shadeWidth/shadeHeight keep the larger value that cropImg uses.
        shadeLeft = shadeLeft.coerceAtLeast(0)
        shadeTop = shadeTop.coerceAtLeast(0)

        // Built from the offsets rather than shadeWidth, so an odd remainder widens it by one
        // pixel: w=1081 with shadeWidth 864 gives shadeLeft 108 and a width of 865.
        rectF = RectF(shadeLeft.toFloat(), shadeTop.toFloat(), (w-shadeLeft).toFloat(), (h- shadeTop).toFloat())
        // Padding equal to the offsets makes ImageView and PhotoView lay the image out inside the
        // hole area, so the fitted image lines up with it.
        setPadding(shadeLeft, shadeTop, shadeLeft, shadeTop)

        // A circle gets no corner marks.
        if (corpType == 1)
            return

        // Four L-shaped corners, each markWidth across and markHeight down, shifted outward by
        // half the stroke width so the stroke sits just outside the hole edge.
        mPath = Path().apply {
            //左上
            moveTo(shadeLeft-markBorderSize/2f, (shadeTop+markHeight).toFloat())
            lineTo(shadeLeft-markBorderSize/2f, shadeTop-markBorderSize/2f)
            lineTo((shadeLeft+markWidth)-markBorderSize/2f, shadeTop-markBorderSize/2f)
            //右上
            moveTo((w-(shadeLeft+ markWidth))+markBorderSize/2f, shadeTop-markBorderSize/2f)
            lineTo((w-shadeLeft)+markBorderSize/2f, shadeTop - markBorderSize/2f)
            lineTo((w-shadeLeft)+markBorderSize/2f, shadeTop+markHeight- markBorderSize/2f)
            //右下
            moveTo((w-shadeLeft)+markBorderSize/2f, h-shadeTop-markHeight+ markBorderSize/2f)
            lineTo((w-shadeLeft)+markBorderSize/2f, h-shadeTop+ markBorderSize/2f)
            lineTo((w-shadeLeft)+markBorderSize/2f-markWidth, h-shadeTop+ markBorderSize/2f)
            //左下
            moveTo(shadeLeft-markBorderSize/2f+markWidth, h-shadeTop+ markBorderSize/2f)
            lineTo(shadeLeft-markBorderSize/2f, h-shadeTop+ markBorderSize/2f)
            lineTo(shadeLeft-markBorderSize/2f, h-shadeTop-markHeight+ markBorderSize/2f)
        }
    }

    /**
     * Sets the shade size from the shape's preset attributes. For a circle the side is twice the
     * radius, so a radius of 200px gives a 400x400 shade.
     */
    private fun refreshType() {
        //矩形
        if (corpType == 0) {
            shadeWidth = rectangleWidth
            shadeHeight = rectangleHeight
            if (shadeHeight == 0 && rectangleWidthHeightRatio > 0 && shadeWidth > 0)
                shadeHeight = (shadeWidth / rectangleWidthHeightRatio).toInt()
        }else if (corpType == 1) {   //圆形
            shadeWidth = circleRadius * 2
            shadeHeight = shadeWidth
        }else if (corpType == 2) {   //正方形
            shadeWidth = squareSide
            shadeHeight = shadeWidth
        }
    }

    /**
     * Decodes only the header to read the MIME type, so "image/png" becomes ".png". If decoding
     * fails, reading outMimeType throws, the exception is caught, and ".jpg" is returned.
     */
    fun extSuffix(filePath: String?): String {
        var suffix = ".jpg"
        try {
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, o)
            suffix = o.outMimeType.replace("image/",".")
            return suffix
        } catch (ignore: Exception) {
        }

        return suffix
    }

    /**
     * Builds a name of the form corp_img plus the current millisecond time, with ".jpg" when the
     * suffix is null or empty.
     */
    internal fun getUserPicPath(suffix: String?) : String {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/corp_img"+System.currentTimeMillis() + if (TextUtils.isEmpty(suffix)) ".jpg" else suffix
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it recomputes sizes, hole and padding
     * from the current view size, asks the PhotoView attacher to fit the image again and redraws.
     */
    fun setCorpType(corpType: Int) {
        if (this.corpType == corpType) {
            return
        }
        this.corpType = corpType
        refreshType()
        initPath(width, height)
        attacher?.update()
        this.invalidate()
    }

    fun setImagePath(imgPath: String?){
        // The old bitmap is released first. Until Glide delivers the new one, bitmap stays null
        // and onDraw draws nothing.
        bitmap?.let { it ->
            if (!it.isRecycled) {
                setImageBitmap(null)
                this.bitmap = null
            }
        }
        // An empty path clears the image and resets every per-image field, so a later crop takes
        // the PNG branch with no bitmap.
        if (TextUtils.isEmpty(imgPath)) {
            setImageBitmap(null)//这个会触发清空
            angle = 0
            bitmap = null
            suffix = null
            isJpg = false
        }else{
            suffix = extSuffix(imgPath)
            angle = BitmapUtil.getImageAngle(imgPath)
            isJpg = BitmapUtil.isJpg(imgPath)
            // Glide is asked for a bitmap fitting 1080x1920, so cropImg works on this resized
            // bitmap rather than the file's full resolution.
            Glide.with(context).asBitmap().load(imgPath).into(object : SimpleTarget<Bitmap>(1080, 1920) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?)  {
                    this@PhotosCropView.bitmap = resource
                    this@PhotosCropView.bitmap?.let {
                        setImageBitmap(it)
                    }
                }
            })
        }
    }

    /**
     * Nothing runs when callback is null. onStart and onFinished are both called on the IO thread,
     * so callers must switch to the main thread before touching views.
     */
    fun startCropImage(callback: CropCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            callback?.let {
                it.onStart()
                // A JPEG source keeps its own extension; everything else is saved as ".png".
                val path = getUserPicPath(if (isJpg) suffix else ".png")
                savePath = path
                it.onFinished(cropImg(path), savePath)
            }
        }
    }

    /**
     * 裁剪
     */
    internal suspend fun cropImg(path: String): Boolean {
        // Offsets of the hole inside the displayed image are divided by the zoom scale and then
        // multiplied by bitmapShowScale to reach bitmap pixels. Example: scale 2, displayRect.left
        // -300 and top -100, shade 864x576 and a 1080x1440 bitmap give bitmapShowScale min(1.25,
        // 2.5)=1.25, left 187.5, top 62.5 and a 540x360 crop.
        try {
            val displayRect = displayRect
            //获得屏幕上裁剪框left距离图片left的距离，即屏幕上裁剪框距离图片的距离
            val displayOffLeft = Math.abs(displayRect.left) / scale
            //获得屏幕上裁剪框top距离图片top的距离(如果图片没有被拖动displayRect.top就是图片顶部在屏幕上的位置)
            val displayOffTop = Math.abs(displayRect.top) / scale
            //获得屏幕上裁剪框宽高，即屏幕上裁剪框的宽高
            val displayCorpW = shadeWidth / scale
            val displayCorpH = shadeHeight / scale

            bitmap?.let {
                val bitmapShowScale = Math.min(it.width/ shadeWidth.toFloat(), it.height / shadeHeight.toFloat())
                var left = (displayOffLeft * bitmapShowScale)
                var top = (displayOffTop * bitmapShowScale)
                var corpW = displayCorpW * bitmapShowScale
                var corpH = displayCorpH * bitmapShowScale
                //控制裁剪边界在图片内部
                if (left + corpW > it.width) {
                    corpW = it.width - left
                }
                if (top + corpH > it.height) {
                    corpH = it.height - top
                }

                var bp = it
                //裁剪
                if (left != 0f || top != 0f || corpW != it.width.toFloat() || corpH != it.height.toFloat()) {
                    bp = Bitmap.createBitmap(it, left.toInt(), top.toInt(), corpW.toInt(), corpH.toInt())
                }

                var out = ByteArrayOutputStream()
                if (isJpg) {
                    var quality: Int = 80
                    //循环判断如果压缩后图片是否大于150kb,大于继续压缩
                    do {
                        out.reset()
                        bp.compress(Bitmap.CompressFormat.JPEG, quality, out)
                        quality = if (quality > 5) quality-5 else 1
                    }while (out.size() > maxSize && quality != 1)
                    Log.e("crop", "JPG采样率："+quality)
                } else {
                    //采取压缩
                    val quality = 50
                    out.reset()
                    // PNG is lossless, so Android ignores the quality argument here.
                    bp.compress(Bitmap.CompressFormat.PNG, quality, out)
                    Log.e("crop", "PNG采样率："+quality)
                }

                var fos: FileOutputStream? = null
                // True is returned only after the write and flush succeed. The finally block
                // closes both streams either way.
                try {
                    fos = FileOutputStream(path)
                    fos.write(out.toByteArray())
                    fos.flush()
                    return true
                }catch (e: Exception) {
                    e.printStackTrace()
                }finally {
                    try {
                        out.close()
                        fos?.close()
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Reached when no bitmap is loaded or the file write failed.
            return false
        }catch (e: Exception) {
            e.printStackTrace()
            return false
        }


    }

    /**
     * onStart fires before the crop and onFinished receives the result and the output path; both
     * run on the IO thread.
     */
    interface CropCallback{
        fun onStart()
        fun onFinished(success: Boolean, path: String?)
    }

    companion object {
        private const val TAG = "PhotosCropView"
        /**
         * Size target, in bytes, for the JPEG quality loop.
         */
        private const val maxSize = 150*1024//图片压缩后如果大于150k还继续压缩
        private const val maxPngSize = 500*1024
    }
}
