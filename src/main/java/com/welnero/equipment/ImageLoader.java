/*
 * Shows remote photos in ImageViews. DisplayImage records which url each view wants and either
 * sets a cached bitmap at once or starts a thread that downloads, decodes, caches and posts the
 * bitmap to handler on the main looper. The handler sets it only if the view still wants that url,
 * so a view reused for another photo never shows a stale one. cache and wanted are shared with the
 * download threads, which is why both are synchronized maps.
 */
package com.welnero.equipment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads photos into ImageViews: downloads on a background thread, decodes scaled down to about the
 * given size, keeps the bitmaps in memory by url, and sets them on the main thread.
 */
public class ImageLoader {
    private final int width;
    private final int height;
    /**
     * Keeps every bitmap this loader has fetched, keyed by url; nothing removes entries.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /** The url each view shows last; a recycled view may have moved on while its photo loaded. */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /** what 0: obj holds the view, its url and the decoded bitmap. */
    Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so setImageBitmap is only ever called on the main thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Object[] loaded = (Object[]) msg.obj;
                    ImageView imageView = (ImageView) loaded[0];
                    // Example: a view asks for A, then B; if A finishes after that, wanted holds
                    // B, so A is not shown but stays cached.
                    if (loaded[1].equals(wanted.get(imageView))) {
                        imageView.setImageBitmap((Bitmap) loaded[2]);
                    }
                    break;
            }
        }
    };

    public ImageLoader(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, so a later call on the same view overrides any load still running for
        // it.
        wanted.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the old photo while this one loads; if the download fails nothing is posted and
        // the view stays empty.
        imageView.setImageDrawable(null);
        // One thread per uncached call; two calls for the same url both download it.
        new Thread() {
            public void run() {
                Bitmap bitmap = download(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = new Object[] { imageView, url, bitmap };
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Returns null on any exception, and also when the bytes do not decode as an image.
     */
    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The whole body is buffered because it is decoded twice: once for size, once for
            // pixels.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                InputStream is = connection.getInputStream();
                byte[] b = new byte[1024];
                int charb;
                while ((charb = is.read(b)) != -1) {
                    out.write(b, 0, charb);
                }
                is.close();
            } finally {
                connection.disconnect();
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled; no bitmap is built.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Halves while the photo stays at least as large as the wanted size.
            int scale = 1;
            // Example: a 4000x3000 photo for 1000x700 gives scale 2 (2000x1500), then 4
            // (1000x750), and stops at 8 because 500 < 1000, so it decodes at about 1000x750.
            while (options.outWidth / (scale * 2) >= width && options.outHeight / (scale * 2) >= height) {
                scale *= 2;
            }
            // A fresh Options, so inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
