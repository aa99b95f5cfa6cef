/*
 * Reports that an update finished or failed with an exception.
 */
package com.selreria.update

interface UpdateCallback {
    fun onComplete()
    fun onError(error : Exception)
}
