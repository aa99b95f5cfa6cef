/*
 * Runs Google sign-in through an Activity. configure builds a GoogleSignInClient that asks for an
 * ID token for the given client ID and for the email; signIn launches its intent with request code
 * 1001. The host turns the result for that code into a Task and passes it to handleSignInResult,
 * which reports either the account or the ApiException status code to the listener. configure has
 * to run before signIn, because the client is lateinit.
 */
package com.selreria.thirdlogin

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("849a4e210a549c745af4dc04486c31df404258db")
/**
 *  Google登录流程
 */
class GoogleLoginHelper(private val activity: Activity,
                        private var mGoogleLoginListener: GoogleLoginListener)  {

    /**
     * Reading this before configure throws UninitializedPropertyAccessException.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    fun signIn() {
        //开启 google登录窗口
        val signInIntent = mGoogleSignInClient.signInIntent
        // The host must match 1001 when it receives the activity result.
        activity.startActivityForResult(signInIntent, 1001)
    }

    fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed task as ApiException, which the catch below handles.
            val account: GoogleSignInAccount = completedTask.getResult(ApiException::class.java)

            mGoogleLoginListener.googleLoginSuccess(account)

            LogUtils.d("signInResult account ${account.id}")

        } catch (e: ApiException) {
            // The message includes the numeric status code from the exception.
            mGoogleLoginListener.googleLoginFail("Google Login Failed erroCode = ${e.statusCode}")
            LogUtils.d("signInResult account ${e.status}")

        }
    }

    fun configure(clientID: String){
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientID)
            .requestEmail()
            .build()
        // Replaces any client from an earlier configure call.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    interface GoogleLoginListener{
        fun googleLoginSuccess(account: GoogleSignInAccount?)
        fun googleLoginFail(message: String)
    }

}
