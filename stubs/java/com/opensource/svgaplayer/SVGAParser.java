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
import java.util.concurrent.Callable;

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
        decode(() -> {
            File cached = SVGACache.file(SVGACache.buildCacheKey(url));
            if (cached != null && cached.isFile()) {
                return Files.readAllBytes(cached.toPath());
            }
            byte[] data;
            try (InputStream in = url.openStream()) {
                data = readAll(in);
            }
            if (cached != null) {
                try (FileOutputStream fo = new FileOutputStream(cached)) {
                    fo.write(data);
                }
            }
            return data;
        }, completion);
    }

    public void decodeFromAssets(String name, ParseCompletion completion) {
        decode(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                return readAll(in);
            }
        }, completion);
    }

    private void decode(Callable<byte[]> source, ParseCompletion completion) {
        // Each call starts its own thread, and the bytes are kept as they are, unlike SVGAPlayer,
        // which parses them into the animation's shapes and images.
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try {
                byte[] data = source.call();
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

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
