/*
 * Generic holder pairing a nullable group_id with a nullable msg_body of type T.
 */
package com.selreria.common.data.entitys.ws

class BaseWSData<T> {
    var group_id: String? = null
    var msg_body: T? = null
}
