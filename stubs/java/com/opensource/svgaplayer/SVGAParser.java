// Stand-in for the SVGA player library (not served): parses nothing, it downloads the file into
// the cache and hands back an entity holding its bytes. Only the members the app calls.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final SVGAParser SHARED = new SVGAParser();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        SVGACache.init(context);
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new Thread(() -> {
            try {
                String key = SVGACache.buildCacheKey(url);
                File file = SVGACache.file(key);
                byte[] data;
                if (file != null && file.exists()) {
                    data = java.nio.file.Files.readAllBytes(file.toPath());
                } else {
                    try (InputStream in = url.openStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                        data = out.toByteArray();
                    }
                    if (file != null) {
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(data);
                        }
                    }
                }
                final SVGAVideoEntity entity = new SVGAVideoEntity(data);
                main.post(() -> callback.onComplete(entity));
            } catch (Exception e) {
                main.post(callback::onError);
            }
        }).start();
    }
}
