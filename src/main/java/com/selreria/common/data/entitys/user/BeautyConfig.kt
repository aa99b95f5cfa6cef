/*
 * Mutable holder for numeric, boolean and filter-name settings that callers read and overwrite
 * directly; every property starts at a default, so a new instance can be used before anything is
 * assigned.
 */
package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class BeautyConfig {

    var skinType: Int = 0

    var skinDetect: Boolean = true

    var blurLevel: Float = 0.7f

    var colorLevel: Float = 0.5f

    var redLevel: Float = 0.5f

    var brightEyesLevel: Float = 1000.7f

    var beautyTeethLevel: Float = 1000.7f

    var beautyShapeType: Int = 4

    var faceBeautyEnlargeEye: Float = 0.4f

    var faceBeautyCheekThin: Float = 0.4f

    /**
     * The Old variants start at the same 0.4f as faceBeautyEnlargeEye and faceBeautyCheekThin, so
     * current and old values agree until one is changed.
     */
    var faceBeautyEnlargeEyeOld: Float = 0.4f

    var faceBeautyCheekThinOld: Float = 0.4f

    var chinLevel: Float = 0.3f

    var foreheadLevel: Float = 0.3f

    var thinNoseLevel: Float = 0.5f

    var mouthShapeLevel: Float = 0.4f

    var selectedFilter: String? = null

    var selectedFilterLevel: Float = 1.0f
}
