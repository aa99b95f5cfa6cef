/*
 * Runs Facebook login for one Activity and turns a successful login into a FaceBookLoginInfoBean
 * for a listener. initialize sets the app ID, initialises the SDK and registers a callback on the
 * LoginManager tied to this helper's CallbackManager; logIn then starts a read-permission login.
 * The host activity has to pass its activity results to the CallbackManager returned by
 * getCallbackManager for that callback to run. On success the access token drives a Graph "me"
 * request whose fields are copied into one shared bean; cancel, error or a failed request go to
 * onLoginFailed instead.
 */
package com.selreria.thirdlogin

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.selreria.common.data.entitys.user.FaceBookLoginInfoBean
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("849a4e210a549c745af4dc04486c31df404258db")
class FaceBookLoginHelper(activity: Activity,
                          private var mFaceBookLoginListener: FaceBookLoginListener) {

    /**
     * Readable from outside but set only by the constructor.
     */
    var activity: Activity = activity
        private set

    //用来判断登录情况的参数
    private val successCode by lazy { 1002 }
    /**
     * These codes go to Activity.setResult so the activity's caller can tell success (1002),
     * cancel (1003) and error (1004) apart.
     */
    private val cancelCode by lazy { 1003 }
    private val failureCode by lazy { 1004 }

    //FaceBook账号登录信息
    private val loginInfo by lazy { FaceBookLoginInfoBean() }

    // The SDK must be initialised (initialize) before its LoginManager exists.
    private val loginManager: LoginManager by lazy { LoginManager.getInstance() }
    /**
     * Created at construction, so this same instance is both registered in registerCallback and
     * returned by getCallbackManager.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val permissions = listOf("email","user_link", "user_photos","public_profile")

    private fun registerCallback() {
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                activity.setResult(cancelCode)
                mFaceBookLoginListener?.onLoginFailed("login_cancel")
            }

            override fun onSuccess(result: LoginResult) {
                activity.setResult(successCode)
                val accessToken = result.accessToken
                accessToken?.let { requestUserProfile(it) }
            }

            // The message carries failureCode (1004), not the exception text.
            override fun onError(error: FacebookException?) {
                activity.setResult(failureCode)
                mFaceBookLoginListener?.onLoginFailed("FaceBook Login Failed Code = $failureCode")
            }
        })
    }

    private fun requestUserProfile(accessToken: AccessToken){
        // The lambda runs later, when the asynchronous Graph request completes.
        val request = GraphRequest.newMeRequest(accessToken) { JsonObject, response ->
            if (JsonObject == null || response?.error != null) {
                mFaceBookLoginListener?.onLoginFailed("FaceBook Login Failed Code = $failureCode")
                return@newMeRequest
            }
            // optString returns an empty string for an absent field, so a missing email or gender
            // arrives as "" rather than null.
            val id = JsonObject.optString("id")
            val name = JsonObject.optString("name")
            val gender = JsonObject.optString("gender")
            val email = JsonObject.optString("email")
            val picture = JsonObject.optJSONObject("picture")
            val data = picture.optJSONObject("data")
            val photoUrl = data.optString("url")
            val locale = JsonObject.optString("locale")

            // loginInfo is a single lazy instance, so a later login overwrites the fields of the
            // bean already passed to the listener.
            loginInfo.id = id
            loginInfo.name = name
            loginInfo.email = email
            loginInfo.gender = gender
            // picture and data are kept as JSON text, while photo holds only the extracted URL.
            loginInfo.picture = picture.toString()
            loginInfo.data = data.toString()
            loginInfo.photo = photoUrl
            loginInfo.locale = locale

            // The token comes from the AccessToken passed in, not from the JSON response.
            loginInfo.token = accessToken.token

            mFaceBookLoginListener?.onLoginSuccess(loginInfo)
        }

        val parameters = Bundle()
        // Several of these fields are requested but not read above.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name")
        request.parameters = parameters
        request.executeAsync()

    }

    /**
     * Call before logIn: the app ID is set before sdkInitialize, and registerCallback is the first
     * place loginManager is used.
     */
    fun initialize(app: Application, appID: String){
        //初始化必须输入才能使用的信息
        FacebookSdk.setApplicationId(appID)
        FacebookSdk.sdkInitialize(app)
        registerCallback()
    }

    /**
     * The outcome arrives through the callback registered in initialize.
     */
    fun logIn(){
        loginManager.logInWithReadPermissions(activity, permissions)
    }

    fun getCallbackManager(): CallbackManager {
        return callbackManager
    }

    interface FaceBookLoginListener{
        fun onLoginFailed(message: String)
        fun onLoginSuccess(infoBean: FaceBookLoginInfoBean)
    }
}
