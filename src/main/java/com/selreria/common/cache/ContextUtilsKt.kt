package com.selreria.common.cache

import android.app.Activity
import android.content.Context

/**
 * Check if this context is still alive. For activities, this means
 * the activity has not been destroyed.
 */
fun Context.isContextAlive(): Boolean =
    this !is Activity || !this.isDestroyed
