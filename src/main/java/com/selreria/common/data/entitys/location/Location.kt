/*
 * Location holds a mutable latitude, longitude, city, province and country. Each is read once from
 * the optional TencentLocation when the object is built, and all start null when none is given.
 * Getters and setters expose each field on its own, with no checks, so callers must handle null
 * for every value.
 */
package com.selreria.common.data.entitys.location

import com.tencent.map.geolocation.TencentLocation
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Location(tencentLocation: TencentLocation?=null){
     private var lat:Double?=tencentLocation?.latitude
     private var lng :Double? = tencentLocation?.longitude
     private var city :String?=tencentLocation?.city
     private var province:String? = tencentLocation?.province
     /**
      * Country takes the Tencent nation value.
      */
     private var country:String? = tencentLocation?.nation
    fun city():String?{
        return this.city;
    }
    fun country():String?{
       return this.country;
    }
    fun lat():Double?{
        return this.lat;
    }
    fun lng():Double?{
        return this.lng;
    }
    fun province():String?{
        return this.province;
    }
    fun setCity(city:String?){
        this.city = city;
    }
    fun setCountry(country:String?){
        this.country= country;
    }
    fun setLat(lat:Double?){
        this.lat = lat;
    }
    fun setLng(lng:Double?){
        this.lng = lng;
    }
    fun setProvince(province:String?){
        this.province =province;
    }


}
