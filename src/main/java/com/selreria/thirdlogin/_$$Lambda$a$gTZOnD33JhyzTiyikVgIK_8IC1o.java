/*
 * Bridges a Facebook Graph request's JSON callback to FaceBookLoginHelper.onGraphCompleted,
 * keeping the helper and the accessToken value given at construction so the static handler
 * receives both alongside the request's result.
 */
package com.selreria.thirdlogin;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

public final class _$$Lambda$a$gTZOnD33JhyzTiyikVgIK_8IC1o implements GraphRequest.GraphJSONObjectCallback {
    public final FaceBookLoginHelper helper;
    public final com.facebook.a_2 accessToken;

    /**
     * Passes the JSON object and the response through unchanged, followed by nothing else, so any
     * null or error handling happens in onGraphCompleted.
     */
    @Override
    public final void onCompleted(JSONObject object, GraphResponse response) {
        FaceBookLoginHelper.onGraphCompleted(helper, accessToken, object, response);
    }

    public _$$Lambda$a$gTZOnD33JhyzTiyikVgIK_8IC1o(FaceBookLoginHelper helper, com.facebook.a_2 accessToken) {
        this.helper = helper;
        this.accessToken = accessToken;
    }
}
