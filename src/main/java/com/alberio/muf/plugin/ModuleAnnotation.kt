package com.alberio.muf.plugin

/**
 * Marks a declaration with the id of the module it belongs to; the kit engine reads [value] by reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FILE,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD,
    AnnotationTarget.CONSTRUCTOR
)
annotation class ModuleAnnotation(val value: String)
