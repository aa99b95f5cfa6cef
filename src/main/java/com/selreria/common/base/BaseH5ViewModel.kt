/*
 * Runs GET and POST requests against arbitrary URLs through ApiService and hands the page every
 * outcome as a JSON string on onResponse. Each request runs in viewModelScope: the blocking call
 * happens on the IO dispatcher, then the body is parsed as a JSON object and tagged with an
 * "interface" field holding the URL's path. Any exception thrown along the way, including the
 * blank-body check and parsing, is caught in launch and turned by handleException into a JSON
 * payload with msg, code and interface. Observers tell results from errors only by the payload's
 * contents.
 */
package com.selreria.common.base

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.selreria.common.R
import com.selreria.common.api.ApiService
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class BaseH5ViewModel : BaseViewModel() {

    /**
     * Shared by successes and errors; every assignment is made on the Main dispatcher.
     */
    val onResponse = EnhanceMutableLiveData<String>()

    private fun getInterface(url: String?) = if (url.isNullOrBlank()) {
        ""
    } else {
        val uri = Uri.parse(url)
        uri.path.toString()
    }

    // Reports the failure to the page as a JSON payload with msg, code and interface
    private suspend fun handleException(exception: Exception, url: String) {
        LogUtils.e(exception)
        var msg = exception.message
        // Exceptions not matched below keep code -1 and their own message.
        var code = "-1"
        when (exception) {
            is ConnectException,
            is SocketTimeoutException,
            is UnknownHostException,
            is retrofit2.HttpException,
            is SocketException -> {
                msg = ResUtils.string(R.string.common_network_request_failed)
                // Connection, timeout, DNS, socket and HTTP-status failures all share one message
                // and code -2.
                code = "-2"
            }
            is JsonParseException -> {
                msg = ResUtils.string(R.string.common_api_data_parse_error)
            }
            is ErrorCodeException -> {
                msg = exception.message
                code = exception.code
            }
        }
        withContext(Dispatchers.Main) {
            // msg and interface are quoted and escaped via JsonPrimitive, but code is inserted
            // raw, so "-2" yields "code":-2.
            onResponse.value = "{\"msg\":${JsonPrimitive(msg.toString())},\"code\":${code},\"interface\":${JsonPrimitive(getInterface(url))}}"
        }
    }

    private fun launch(block: suspend () -> Unit, url: String) {
        viewModelScope.launch {
            try {
                // Errors thrown inside block are reported here rather than crashing the scope.
                block()
            } catch (exception: Exception) {
                handleException(exception, url)
            }
        }
    }

    private fun refactorData(url: String, response: String): String {
        val interfaceName = getInterface(url)
        // A non-JSON body throws JsonParseException and is reported as a parse error; a JSON array
        // fails asJsonObject and falls back to code -1.
        val jsonObject = JsonParser.parseString(response).asJsonObject
        // Overwrites any "interface" field already sent by the server.
        jsonObject.addProperty("interface", interfaceName)
        LogUtils.i("BaseH5ViewModel -> Interface:${interfaceName} JsonObject:${jsonObject}")
        return jsonObject.toString()
    }

    fun get(url: String) {
        launch({
            val responseBody = withContext(Dispatchers.IO) {
                ApiService.getApi().fetchRawByUrl(url)
                    .execute().body()?.string()
            }
            // A missing or blank body is raised as an error so the page still gets a payload, with
            // code -1.
            if (responseBody.isNullOrBlank()) {
                throw RuntimeException("Response is null")
            }
            withContext(Dispatchers.Main) {
                onResponse.value = refactorData(url, responseBody)
            }
        }, url)
    }

    fun post(url: String, json: String) {
        launch({
            // The json text is sent unchanged as the request body.
            val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
            val responseBody = withContext(Dispatchers.IO) {
                ApiService.getApi().postRawByUrl(url, requestBody)
                    .execute().body()?.string()
            }
            if (responseBody.isNullOrBlank()) {
                throw RuntimeException("Response is null")
            }
            withContext(Dispatchers.Main) {
                onResponse.value = refactorData(url, responseBody)
            }
        }, url)
    }
}
