/*
 * Produces a device identifier that stays the same across calls and restarts. It tries, in order,
 * a memory cache, a JSON file in the app's files directory, the Android ID, the IMEI, an
 * advertising ID fetched earlier, and finally a random UUID. Whichever source wins is written back
 * to the cache and the file, so later calls return the same value. The advertising ID is only
 * available if prefetchAdId has already run. That task binds to the Google Play services
 * identifier service, blocks a background thread on a one-slot queue until the binder arrives,
 * then reads the ID with a raw Parcel transaction.
 */
package com.alberio.muf.misc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.alberio.muf.Utils;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class DeviceId {

    /**
     * Shared by getGuid and saveGuid; once it is non-empty, getGuid returns it without touching
     * the file.
     */
    private static String cachedGuid;
    /**
     * Written only by the prefetchAdId task and read once per getGuid call; it stays null until
     * that task finishes, so an earlier getGuid skips the advertising ID step.
     */
    private static final AtomicReference<String> cachedAdId = new AtomicReference<>();

    public static String getGuid(Context context, String defvalue) {
        LogFacade.logInDebug("getGUID");

        // A null context falls back to the application found by reflection; if that also fails,
        // the caller's default is returned and nothing is cached.
        if (context == null) {
            Application application = Utils.getApplicationByReflection();
            if (application != null) {
                context = application.getApplicationContext();
            }
        }
        if (context == null) {
            return defvalue;
        }

        if (!TextUtils.isEmpty(cachedGuid)) {
            LogFacade.logInDebug("缓存ID " + cachedGuid);
            return cachedGuid;
        }
        // Overwrites the cache with null when the file is missing or has no "uuid" key, which is
        // harmless because the cache was empty to get here.
        cachedGuid = readGuidFile(context);
        if (!TextUtils.isEmpty(cachedGuid)) {
            // Rewrites the same value; saveGuid merges it into the existing JSON, so other keys in
            // the file are kept.
            saveGuid(context, cachedGuid);
            LogFacade.logInDebug("本地ID " + cachedGuid);
            return cachedGuid;
        }

        String androidId = getAndroidId(context, null);
        // Values of 10 characters or fewer are rejected; a typical 16-character Android ID passes.
        if (!TextUtils.isEmpty(androidId) && androidId.length() > 10) {
            saveGuid(context, androidId);
            LogFacade.logInDebug("AndroidID " + androidId);
            return androidId;
        }

        String imei = getImei(context, null);
        if (!TextUtils.isEmpty(imei) && imei.length() > 10) {
            saveGuid(context, imei);
            LogFacade.logInDebug("IMEI " + imei);
            return imei;
        }

        // Non-null only if prefetchAdId completed before this call; a failed fetch or the ""
        // returned on the main thread fails the length check.
        String adId = cachedAdId.get();
        if (!TextUtils.isEmpty(adId) && adId.length() > 10) {
            saveGuid(context, adId);
            LogFacade.logInDebug("广告ID " + adId);
            return adId;
        }

        // Last resort; a fresh UUID is 36 characters and becomes stable only because it is saved
        // here.
        String uuid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(uuid)) {
            saveGuid(context, uuid);
            LogFacade.logInDebug("随机ID " + uuid);
            return uuid;
        }
        return defvalue;
    }

    /**
     * Updates the cache first, so even if the file write fails this process keeps returning the
     * same value until it restarts.
     */
    private static void saveGuid(Context context, String uuid) {
        cachedGuid = uuid;

        File installation = null;
        String installationPath = context.getFilesDir() + "/ws_installation";
        installation = new File(installationPath);
        try {
            // Ensures the file exists so the read-modify-write below can run on a first save; a
            // failed create is only logged.
            if (!installation.exists()) {
                if (!installation.createNewFile()) {
                    LogFacade.logError("save guid error.");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (installation.exists() && installation.isFile()) {
            try {
                // read!
                StringBuilder content = new StringBuilder();
                BufferedReader buffRead = new BufferedReader(new FileReader(installation));
                try {
                    String temp = null;
                    while ((temp = buffRead.readLine()) != null) {
                        content.append(temp);
                    }
                } finally {
                    buffRead.close();
                }

                // modify
                JSONObject json = null;
                // An empty or malformed file fails to parse and is replaced by an empty object,
                // e.g. a newly created file gives {} and then {"uuid":...}.
                try {
                    json = new JSONObject(content.toString());
                } catch (Throwable e) {
                }
                if (json == null) {
                    json = new JSONObject();
                }
                // Replaces any earlier uuid while keeping the file's other keys.
                json.put("uuid", uuid);
                // save!
                FileWriter out = new FileWriter(installation);
                try {
                    out.write(json.toString());
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                LogFacade.logError("read or save ws_installation file error");
            }
        }
    }

    /**
     * Returns TelephonyManager.getSimOperator(), or defvalue when READ_PHONE_STATE is not granted,
     * the value is empty, or the call throws.
     */
    public static String getImsi(Context context, String defvalue) {
        if (!Utils.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            return defvalue;
        }

        return readImsi(context, defvalue);
    }

    private static String readImsi(Context context, String defvalue) {
        try {
            String imsi = Utils.getTelephonyManager(context).getSimOperator();
            if (TextUtils.isEmpty(imsi)) {
                return defvalue;
            }
            return imsi;
        } catch (Throwable t) {
            LogFacade.logError("get imsi error " + t.getMessage());
        }
        return defvalue;
    }

    /**
     * readImei already returns defvalue on failure; this wrapper maps an empty result to defvalue
     * as well.
     */
    public static String getImei(Context context, String defvalue) {
        String imei = readImei(context, defvalue);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return defvalue;
    }

    private static String readImei(Context context, String defvalue) {
        if (context == null) {
            return defvalue;
        }

        if (!Utils.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            return defvalue;
        }

        String deviceId = null;

        try {
            // API 26 and later use getImei(), older releases getDeviceId(); any Throwable, such as
            // a SecurityException, is logged and leaves deviceId null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = Utils.getTelephonyManager(context).getImei();
            } else {
                deviceId = Utils.getTelephonyManager(context).getDeviceId();
            }
        } catch (Throwable t) {
            LogFacade.logError("get imei error " + t.getMessage());
        }

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return defvalue;
    }


    /**
     * Needs a non-null context, which getGuid guarantees; an empty value or the one listed
     * constant yields defvalue.
     */
    private static String getAndroidId(Context context, String defvalue) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(android_id) && !"9774d56d682e549c".equals(android_id)) {
            return android_id;
        }

        return defvalue;
    }


    /**
     * Runs fetchAdId on the common pool because fetchAdId refuses the main thread; call this
     * before getGuid for the advertising ID step to apply. Failures, such as a missing Play Store
     * package, are printed and leave the cache unchanged.
     */
    public static void prefetchAdId(final Context context) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cachedAdId.set(fetchAdId(context));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the file's "uuid" string, or null when the file is absent, unreadable, malformed or
     * lacks the key.
     */
    private static String readGuidFile(Context context) {
        File installation = null;
        String installationPath = context.getFilesDir() + "/ws_installation";
        installation = new File(installationPath);
        if (installation.exists() && installation.isFile()) {
            try {
                StringBuilder content = new StringBuilder();
                BufferedReader buffRead = new BufferedReader(new FileReader(installation));
                String temp = null;
                while ((temp = buffRead.readLine()) != null) {
                    content.append(temp);
                }
                buffRead.close();

                JSONObject json = null;
                try {
                    json = new JSONObject(content.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    json = new JSONObject();
                }
                // The has check keeps a missing key as null instead of optString's empty-string
                // default.
                return json.has("uuid") ? json.optString("uuid") : null;
            } catch (IOException e) {
                e.printStackTrace();
                LogFacade.logError("read ws_installation file error");
            }
        }
        return null;
    }


    /**
     * Passes the binder from the connection callback to the thread waiting in getBinder through a
     * one-element blocking queue.
     */
    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    private static final class AdIdServiceConnection implements ServiceConnection {

        boolean bound = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public IBinder getBinder() throws InterruptedException {
            // Single use: a second call throws IllegalStateException. The take() below waits with
            // no timeout until onServiceConnected delivers a binder.
            if (bound) throw new IllegalStateException();
            bound = true;
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Wakes the thread blocked in getBinder.
                this.binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Hand-written binder client: each call writes the interface token, sends a transaction code,
     * rethrows any remote exception from the reply, then reads the result.
     */
    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    private static final class AdIdProxy implements IInterface {
        private IBinder binder;

        public AdIdProxy(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Sends the flag as 1 or 0 with transaction code 2; a non-zero reply int maps to true.
         */
        public boolean setLimitAdTracking(boolean limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(limit ? 1 : 0);
                binder.transact(2, data, reply, 0);
                // Must run before reading the result so that a remote failure surfaces as an
                // exception rather than a garbage value.
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Transaction code 1 with no arguments; the reply carries the ID as a string.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static String fetchAdId(Context context) throws Exception {
        // getBinder blocks until the service connects, so this refuses the main thread and returns
        // "", which getGuid's length check rejects.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LogFacade.logError("Cannot call in the main thread, You must call in the other thread.");
            return "";
        }
        // throws if the Play Store is not installed
        context.getPackageManager().getPackageInfo("com.android.vending", 16384);
        AdIdServiceConnection adIdServiceConnection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If binding fails, no binder will ever arrive, so getBinder is not called and "" is
        // returned.
        if (context.bindService(intent, adIdServiceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                AdIdProxy adIdProxy = new AdIdProxy(adIdServiceConnection.getBinder());
                return adIdProxy.getId();
            } finally {
                // Unbinds even when getId throws, so the connection is always released after a
                // successful bind.
                context.unbindService(adIdServiceConnection);
            }
        }
        return "";
    }
}
