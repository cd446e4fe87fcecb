/*
 * Stand-in for the panorama stitching library's StitchingService, which can't be had here. It
 * does not match or blend frames: it draws them side by side, left to right, into one bitmap as
 * wide as all of them and as tall as the tallest, and saves that as a JPEG in the cache folder.
 */
package com.google.android.apps.lightcycle.panorama;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StitchingService extends Service {

    /** The frame files to stitch, in order, as a string array list extra. */
    public static final String EXTRA_FRAMES = "frames";

    /** True once imgpath holds the stitched image. */
    public static boolean bool;
    public static String imgpath;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<Bitmap> frames = new ArrayList<>();
        int width = 0, height = 0;
        for (String path : intent.getStringArrayListExtra(EXTRA_FRAMES)) {
            Bitmap frame = BitmapFactory.decodeFile(path);
            frames.add(frame);
            width += frame.getWidth();
            height = Math.max(height, frame.getHeight());
        }
        Bitmap panorama = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(panorama);
        int left = 0;
        for (Bitmap frame : frames) {
            canvas.drawBitmap(frame, left, 0, null);
            left += frame.getWidth();
        }
        File out = new File(getCacheDir(), "panorama.jpg");
        try (FileOutputStream fOut = new FileOutputStream(out)) {
            panorama.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (IOException e) {
            e.printStackTrace();
            return START_NOT_STICKY;
        }
        imgpath = out.getAbsolutePath();
        bool = true;
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
