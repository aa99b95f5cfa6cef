/*
 * Sets up the measurement service. It creates and stores the service on the frontend, works out
 * the dynamite module version to report, and sends InitializationParams with the wall-clock time
 * captured at construction. Every exception is caught and reported inside execute, so run's own
 * catch and onFailure are not reached from here.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.measurement.internal.ContextReader;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2337047377d62ec063b449fc29389c726c03b06c")
final class InitializeTask extends ServiceTask {
    final ScionFrontend frontend;
    final String appId;
    final String appInstanceId;
    final Context context;
    final Bundle extras;

    InitializeTask(ScionFrontend scionFrontend, String str, String str2, Context context, Bundle bundle) {
        super(scionFrontend, true);
        this.frontend = scionFrontend;
        this.appId = str;
        this.appInstanceId = str2;
        this.context = context;
        this.extras = bundle;
    }

    @Override
    public final void execute() {
        try {
            String appId;
            String appInstanceId;
            String tag;
            // App id, instance id and tag are sent only when shouldPassIds accepts them; otherwise
            // all three go as null.
            if (ScionFrontend.shouldPassIds(this.frontend, this.appId, this.appInstanceId)) {
                appInstanceId = this.appInstanceId;
                appId = this.appId;
                tag = ScionFrontend.getTag(this.frontend);
            } else {
                tag = null;
                appId = null;
                appInstanceId = null;
            }
            Preconditions.checkNotNull(this.context);
            ScionFrontend frontend = this.frontend;
            // The service is stored first because the null check and the initialize call below
            // both read it back through getService.
            ScionFrontend.setService(frontend, frontend.createService(this.context, true));
            if (ScionFrontend.getService(this.frontend) == null) {
                Log.w(ScionFrontend.getTag(this.frontend), "Failed to connect to measurement client.");
                return;
            }
            int localVersion = DynamiteModule.getLocalVersion(this.context, "com.google.android.gms.measurement.dynamite");
            int remoteVersion = DynamiteModule.getRemoteVersion(this.context, "com.google.android.gms.measurement.dynamite");
            // The larger of the two versions is reported, and remoteIsOlder marks the case where
            // the local copy is newer. For example, local 5 and remote 3 give 5 and true, while
            // local 3 and remote 5 give 5 and false.
            int max = Math.max(localVersion, remoteVersion);
            boolean remoteIsOlder = remoteVersion < localVersion;
            InitializationParams initializationParams = new InitializationParams(42097L, max, remoteIsOlder, tag, appId, appInstanceId, this.extras, ContextReader.read(this.context));
            Preconditions.checkNotNull(ScionFrontend.getService(this.frontend)).initialize(ObjectWrapper.wrap(this.context), initializationParams, this.startTime);
        } catch (Exception e) {
            // Reported with different flags from the ones run uses, and no onFailure follows.
            ScionFrontend.reportException(this.frontend, e, true, false);
        }
    }
}
