// Stand-in for SVGAPlayer-Android (served by no registry reachable here): downloads an animation (or reads
// it from SVGACache or the app's assets) on a worker thread and hands an SVGAVideoEntity to the completion on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final SVGAParser SHARED = new SVGAParser();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        SVGACache.dir = new File(context.getCacheDir(), "svga");
        SVGACache.dir.mkdirs();
    }

    public void decodeFromURL(URL url, ParseCompletion completion) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try {
                File cached = SVGACache.file(SVGACache.buildCacheKey(url));
                byte[] data;
                if (cached != null && cached.isFile()) {
                    data = Files.readAllBytes(cached.toPath());
                } else {
                    try (InputStream in = url.openStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        data = out.toByteArray();
                    }
                    if (cached != null) {
                        try (FileOutputStream fo = new FileOutputStream(cached)) {
                            fo.write(data);
                        }
                    }
                }
                if (data.length > 0) entity = new SVGAVideoEntity(data);
            } catch (Exception ignored) {
            }
            SVGAVideoEntity result = entity;
            main.post(() -> {
                if (result != null) completion.onComplete(result);
                else completion.onError();
            });
        }, "stand-in-svga").start();
    }

    public void decodeFromAssets(String name, ParseCompletion completion) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = context.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                if (out.size() > 0) entity = new SVGAVideoEntity(out.toByteArray());
            } catch (Exception ignored) {
            }
            SVGAVideoEntity result = entity;
            main.post(() -> {
                if (result != null) completion.onComplete(result);
                else completion.onError();
            });
        }, "stand-in-svga").start();
    }
}
