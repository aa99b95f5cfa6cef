/*
 * Publishes the device location through one shared LiveData. startLocating registers a periodic
 * location request. Each callback posts the SDK result directly when it names both city and
 * province, and posts a no-argument Location when there is no result. Otherwise it resolves city,
 * province and country with the platform Geocoder on an IO coroutine before posting. Every update
 * goes through postValue, so observers receive it on the main thread.
 */
package com.selreria.common.livedata

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.selreria.common.data.entitys.location.Location
import com.selreria.common.utils.LogUtils
import com.selreria.theme.utils.AppLanUtil
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.alberio.muf.plugin.ModuleAnnotation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LocationLiveData private constructor() : MutableLiveData<Location>() {
    companion object {

        private var sInstance: LocationLiveData? = null

        /**
         * Synchronized so concurrent first calls cannot create two instances; the private
         * constructor leaves this as the only way to get one.
         */
        @Synchronized
        fun getInstance() =
            sInstance
                ?: LocationLiveData().also { sInstance = it }

        /**
         * 通过 onLocationChanged 回调拿到位置经纬度
         */
        private fun requestLocationUpdates(context: Context) {
            // Asks for administrative-area detail so that the result can carry the city and
            // province checked in the callback.
            val request =
                TencentLocationRequest.create()
                    .setInterval(1800000L) //30分钟定位一次
                    .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
            // Callbacks arrive on the main looper, which is why the blocking geocoding below is
            // moved off it.
            TencentLocationManager.getInstance(context).requestLocationUpdates(request, object :
                TencentLocationListener {
                override fun onLocationChanged(
                    location: TencentLocation?,
                    errorCode: Int,
                    errorDesc: String?
                ) {
                    LogUtils.i(
                        "onLocationChanged: error:" + errorCode + " reason:" + errorDesc + " city:" + location?.city + " latitude:" + location?.latitude + " longitude:" + location?.longitude
                    )
                    // Example: a non-blank city and province post Location(location); a non-blank
                    // city with a blank province falls to the else branch.
                    if (!location?.city.isNullOrBlank() && !location?.province.isNullOrBlank()) {
                        getInstance()
                            .postValue(
                                Location(location)
                            )
                    } else {
                        // With no result there are no coordinates to geocode, so a Location built
                        // with no arguments is posted and the callback ends.
                        if (location == null) {
                            getInstance()
                                .postValue(
                                    Location()
                                )
                            return
                        }
                        // Geocoder lookups block on I/O, so the lookup runs on the IO dispatcher;
                        // GlobalScope ties the work to no lifecycle.
                        GlobalScope.launch(Dispatchers.IO) {
                            val geocodedLocation = reverseGeocode(context, location.latitude, location.longitude)
                            getInstance().postValue(geocodedLocation)
                        }
                    }

                }

                override fun onStatusUpdate(
                    name: String?,
                    status: Int,
                    desc: String?
                ) {
                    LogUtils.i(
                        "onLocationChanged: name:" + name.toString() + " status:" + status + " desc:" + desc
                    )
                }
            }, Looper.getMainLooper())
        }

        /**
         * 反编码解析 经纬度
         */
        private fun reverseGeocode(
            context: Context,
            latitude: Double,
            longitude: Double
        ): Location {
            var addressProvince: String? = ""
            var addressCountry: String? = ""
            // Coordinates are set before the try, so a failed or empty lookup still returns a
            // Location carrying latitude and longitude.
            val location = Location()
            location.setLat(latitude)
            location.setLng(longitude)
            try {
                val geocoder = Geocoder(context, AppLanUtil.getAppLocale(context))
                // Requests at most one address; a null result, or one that is not an ArrayList,
                // leaves only the coordinates set.
                val addressList = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1
                ) as? ArrayList<Address> // 解析经纬度

                if (addressList != null && addressList.size > 0) {
                    Log.d("tsgooglemap", "addressList=$addressList")
                    Log.d(
                        "tsgooglemap",
                        "featureName=" + addressList[0].featureName
                    ) // 地址
                    Log.d("tsgooglemap", "locality=" + addressList[0].locality) // 城市
                    Log.d("tsgooglemap", "subAdminArea=" + addressList[0].subAdminArea) // 城市
                    Log.d("tsgooglemap", "adminArea=" + addressList[0].adminArea) // 省市区
                    Log.d(
                        "tsgooglemap",
                        "countryName=" + addressList[0].countryName
                    ) // 国家
                    Log.d(
                        "tsgooglemap",
                        "AddressLine=" + addressList[0].getAddressLine(0)
                    ) // 全部
                    var addressCity: String? = ""
                    // Takes the first non-blank value of locality, subAdminArea, adminArea and
                    // countryName, else an empty string. Example: a null locality, a blank
                    // subAdminArea and an adminArea of "Ontario" give the city "Ontario", and the
                    // province below is also "Ontario".
                    addressCity = if (!addressList[0].locality.isNullOrBlank()) {
                        addressList[0].locality
                    } else if (!addressList[0].subAdminArea.isNullOrBlank()) {
                        addressList[0].subAdminArea
                    } else if (!addressList[0].adminArea.isNullOrBlank()) {
                        addressList[0].adminArea
                    } else if (!addressList[0].countryName.isNullOrBlank()) {
                        addressList[0].countryName
                    } else {
                        ""
                    }

                    // Province and country are copied as returned and may be null, unlike the
                    // city.
                    addressProvince = addressList[0].adminArea
                    addressCountry = addressList[0].countryName
                    location.setLat(latitude)
                    location.setLng(longitude)
                    location.setCity(addressCity)
                    location.setProvince(addressProvince)
                    location.setCountry(addressCountry)
                }
            } catch (e: Exception) {
                // An exception from the lookup is printed and the coordinate-only Location is
                // still returned; other throwables are caught silently with the same result.
                e.printStackTrace()
            } catch (e: Throwable) {

            }
            return location
        }

        /**
         * 手动启动 地址定位
         */
        fun startLocating(context: Context) {
            // The registered listener keeps this context for as long as the request lives, so the
            // application context is passed instead of an Activity.
            val appContext = context.applicationContext
            requestLocationUpdates(appContext)

        }
    }
}
