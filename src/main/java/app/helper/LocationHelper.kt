/*
 * Wraps a high-accuracy AMap location client, polling every 2000 ms, that reports fixes to
 * optional success and error callbacks. create configures the client and its listener, but setup
 * ends by stopping the client, so no fixes arrive until restartLocation is called. After destroy
 * clears the client, restartLocation only runs the GPS check. onSuccess receives the helper
 * itself, so a caller can destroy it from inside the callback.
 */
package app.helper

import android.content.Context
import android.location.LocationManager
import app.common.helpers.showToast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import androidx.core.location.LocationManagerCompat
import com.blankj.utilcode.util.Utils

class LocationHelper {

    var client: AMapLocationClient? = null

    companion object {
        fun create(
            onSuccess: ((LocationHelper, AMapLocation) -> Unit) ? = null,
            onError: ((String) -> Unit) ? = null
        ): LocationHelper {
            val helper = LocationHelper()
            helper.startLocation(onSuccess, onError)
            return helper
        }

        /**
         * This only warns with a toast when system location is off; it neither blocks nor returns
         * a result.
         */
        fun checkGpsEnabled() {
            val systemService = Utils.getApp().getSystemService(Context.LOCATION_SERVICE)
            val locationManager = systemService as LocationManager
            if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
                showToast("请先打开GPS定位服务！")
            }
        }
    }

    fun destroy() {
        client?.onDestroy()
        client = null
    }

    private fun startLocation(
        onSuccess: ((LocationHelper, AMapLocation) -> Unit) ? = null,
        onError: ((String) -> Unit) ? = null
    ) {
        client = AMapLocationClient(Utils.getApp())
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.interval = 2000 //设置发送定位请求的时间间隔

        client?.setLocationOption(option)
        client?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                if (location != null) {
                    // Error code 0 goes to onSuccess and any other code sends errorInfo to
                    // onError; a null location is dropped without calling either.
                    if (location.errorCode == 0) {
                        onSuccess?.invoke(this@LocationHelper, location)
                    } else {
                        onError?.invoke(location.errorInfo)
                    }
                }
            }
        })

        client?.stopLocation()
    }

    fun restartLocation() {
        if (client != null) {
            client?.stopLocation()
            client?.startLocation()
        }
        checkGpsEnabled()
    }
}
