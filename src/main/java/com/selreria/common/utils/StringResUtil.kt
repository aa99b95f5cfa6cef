/*
 * Looks up a string resource through the app-wide context, filling in format arguments.
 */
package com.selreria.common.utils

import androidx.annotation.StringRes
import com.selreria.common.app.AppContext

object StringResUtil {

    fun string(@StringRes id: Int,vararg any: Any?): String =
        AppContext.context.getString(id,*any)

}
