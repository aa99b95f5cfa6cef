/*
 * Keeps one loader per Uri that reads "key"/"value" rows through a ContentResolver and caches them
 * as a string map. The factory a(resolver, uri) looks up or creates instances in the static map b
 * under the class lock, and each constructor registers an observer. a() loads the cache on first
 * use, and on a change the observer calls d(), which drops the cache, calls gm.c() and notifies
 * the ft listeners. The static c() unregisters every observer and empties b.
 */
package com.google.android.gms.internal.h;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@ModuleAnnotation("")
public final class fs implements fw {
    /**
     * Shared across threads only under the fs.class lock, which both the factory and c() take.
     */
    private static final Map<Uri, fs> b = new ArrayMap();
    /**
     * The query projection; b() reads index 0 as the key and index 1 as the value.
     */
    public static final String[] a = {"key", "value"};
    private final ContentObserver e = new fq(this, null);
    /**
     * Volatile so that the unlocked first read in a() sees a map that another thread finished
     * publishing; null means "not loaded yet".
     */
    private volatile Map<String, String> g;
    private final Object f = new Object();
    private final List<ft> h = new ArrayList<>();
    private final ContentResolver c;
    private final Uri d;

    private fs(ContentResolver resolver, Uri uri) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(uri);
        this.c = resolver;
        this.d = uri;
        resolver.registerContentObserver(uri, false, this.e);
    }

    public static fs a(ContentResolver resolver, Uri uri) {
        // If the constructor throws SecurityException while registering its observer, this returns
        // null and caches nothing, so a later call tries again.
        synchronized (fs.class) {
            Map map = b;
            fs contentProvider = (fs) map.get(uri);
            if (contentProvider == null) {
                try {
                    fs contentProvider2 = new fs(resolver, uri);
                    try {
                        map.put(uri, contentProvider2);
                    } catch (SecurityException e) {
                        contentProvider = contentProvider2;
                        return contentProvider;
                    }
                    return contentProvider2;
                } catch (SecurityException e2) {
                    return contentProvider;
                }
            }
            return contentProvider;
        }
    }

    static void c() {
        synchronized (fs.class) {
            for (fs configurationContentLoader : b.values()) {
                configurationContentLoader.c.unregisterContentObserver(configurationContentLoader.e);
            }
            b.clear();
        }
    }

    @Override
    public final Object a(String key) {
        // Returns null when the key is absent or the load failed, because the fallback is an empty
        // map.
        return (String) a().get(key);
    }

    public final Map<String, String> a() {
        Map map = this.g;
        if (map == null) {
            // Double-checked: the second read under f keeps two threads from both querying the
            // provider.
            synchronized (this.f) {
                map = this.g;
                if (map == null) {
                    // Loading reads from disk, so StrictMode disk reads are allowed here and the
                    // old policy is restored in finally even if the load throws.
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        map = (Map) fu.a(new fp(this));
                    } catch (SecurityException | SQLiteException | IllegalStateException e) {
                        Log.e("ConfigurationContentLoader", "PhenotypeFlag unable to load ContentProvider, using default values");
                        // A failed load stores null, so the next call to a() retries instead of
                        // keeping the empty fallback.
                        map = null;
                    } finally {
                        StrictMode.setThreadPolicy(oldPolicy);
                    }
                    this.g = map;
                }
            }
        }
        if (map != null) {
            return map;
        }
        return Collections.emptyMap();
    }

    public final Map b() {
        // The query may return null, which is treated as having no rows.
        Cursor query = this.c.query(this.d, a, null, null, null);
        if (query == null) {
            return Collections.emptyMap();
        }
        Map hashMap;
        try {
            int count = query.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            // Small results go into an ArrayMap; larger ones go into a HashMap with load factor
            // 1.0, so 300 rows get capacity 512 and no rehashing is needed. A duplicate key keeps
            // the value from the last row.
            if (count <= 256) {
                hashMap = new ArrayMap(count);
            } else {
                hashMap = new HashMap(count, 1.0f);
            }
            while (query.moveToNext()) {
                hashMap.put(query.getString(0), query.getString(1));
            }
            return hashMap;
        } finally {
            // Runs on every path after the cursor exists, including the early return for zero
            // rows.
            query.close();
        }
    }

    public final void d() {
        // The cache is cleared before listeners run, so a listener that calls a() reloads current
        // rows.
        synchronized (this.f) {
            this.g = null;
            gm.c();
        }
        synchronized (this) {
            for (ft listener : this.h) {
                listener.a();
            }
        }
    }
}
