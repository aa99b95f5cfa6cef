/*
 * Holds an origin string, which is empty when none is given.
 */
package com.selreria.common.data.entitys.main

class PublicIPBean(val origin:String="") {

}
