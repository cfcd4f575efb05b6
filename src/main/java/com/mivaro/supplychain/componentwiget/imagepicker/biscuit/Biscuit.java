/*
 * Compresses one image file into a new JPEG. A bounds-only decode reads the size, and the longer
 * side picks a power-of-two sample size. The bitmap is then decoded at that size, optionally
 * scaled down to maxSide, and written at the given quality. syncCompress works on the caller's
 * thread, while asyncCompress runs on one shared worker thread, so jobs from all instances run one
 * at a time in order, and it posts success or failure to the main thread.
 */
package com.mivaro.supplychain.componentwiget.imagepicker.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Image compressor: decodes a picture at a reduced sample size so its longer side is at most
 * maxSide, and writes it as a JPEG into targetDir. Usage:
 * Biscuit.with(context).path(path).targetDir(dir).listener(l).build().asyncCompress().
 */
public class Biscuit {
    /**
     * Compress types: SAMPLE only subsamples on decode; SCALE also scales to exactly maxSide.
     */
    public static final int SAMPLE = 0;
    public static final int SCALE = 1;

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String path;
    private final String targetDir;
    private final int quality;
    private final int maxSide;
    private final int compressType;
    private final CompressListener listener;

    private Biscuit(Builder builder) {
        context = builder.context;
        path = builder.path;
        // With no target directory set, the output goes to the app's cache directory.
        targetDir = builder.targetDir != null ? builder.targetDir : context.getCacheDir().getAbsolutePath();
        quality = builder.quality;
        maxSide = builder.maxSide;
        compressType = builder.compressType;
        listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Compresses on a worker thread and reports on the main thread.
     */
    public void asyncCompress() {
        // Created on the calling thread but bound to the main looper, so results land on the main
        // thread whichever thread made the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = syncCompress();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is checked at delivery time; with none set, the work
                            // still runs and the result is dropped.
                            if (listener != null) listener.onSuccess(result);
                        }
                    });
                } catch (final CompressException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Compresses on the calling thread and returns the path of the written JPEG.
     */
    public String syncCompress() throws CompressException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file BitmapFactory cannot read leaves the bounds not above zero, which is reported
        // before any pixel memory is spent.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new CompressException("Not an image: " + path, path);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size while a further halving would still leave the longer side at
        // least maxSide. Example: 4000 px with maxSide 1280 gives 4000/2 = 2000, which is at least
        // 1280, then 4000/4 = 1000, which is below it. So sampleSize is 2 and the decode is about
        // 2000 px.
        while (longer / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new CompressException("Can not decode " + path, path);
        }
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only SCALE shrinks further: the 2000 px side above becomes exactly 1280, and the other
        // side is scaled by the same ratio of 0.64. SAMPLE keeps the 2000 px bitmap.
        if (compressType == SCALE && decodedLonger > maxSide) {
            float ratio = maxSide / (float) decodedLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
            // The unscaled bitmap is freed at once so that only one full bitmap is held while
            // writing.
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new CompressException("Can not create " + targetDir, path);
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The name keeps the source name without its extension and adds the current milliseconds,
        // so IMG_1.png becomes IMG_1_<millis>.jpg. A name whose only dot is its first character is
        // kept whole.
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            throw new CompressException("Can not write " + out, path, e);
        } finally {
            // The bitmap is freed whether or not the write succeeded; the stream is closed last,
            // and a failure to close is ignored.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out.getAbsolutePath();
    }

    public static class Builder {
        private final Context context;
        private String path;
        private String targetDir;
        /**
         * Defaults are JPEG quality 66, a longer side of 1280 and sample-only compression.
         */
        private int quality = 66;
        private int maxSide = 1280;
        private int compressType = SAMPLE;
        private CompressListener listener;

        Builder(Context context) {
            // Keeps the application context when there is one, so a Builder or Biscuit held by the
            // worker thread does not hold an activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder targetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder maxSide(int maxSide) {
            this.maxSide = maxSide;
            return this;
        }

        public Builder compressType(@CompressType int compressType) {
            this.compressType = compressType;
            return this;
        }

        public Builder listener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
