/*
 * Collects panorama frames and starts the stitching. Each tap on the capture control asks the
 * camera app for a picture. onActivityResult writes the returned bitmap to the cache folder and
 * appends its path to frame_paths, and the counter shows the list's size. Done passes that list to
 * StitchingService and opens ShareActivity at once, without waiting for the service.
 */
package com.obmetra.globle.panaroma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.lightcycle.panorama.StitchingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Capture screen: takes frames, left to right, with the device's camera app and hands them to
 * StitchingService once Done is tapped.
 */
public class PanoramaActivity extends Activity {

    static final int REQUEST_FRAME = 1;

    /**
     * Static handle so ShareActivity can finish this screen.
     */
    public static Activity panorama_activity;

    /**
     * Paths in capture order; the list's size also numbers the next file, so frames are named
     * frame_0.jpg, frame_1.jpg and so on.
     */
    ArrayList<String> frame_paths = new ArrayList<>();
    TextView txt_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);
        panorama_activity = this;

        txt_count = (TextView) findViewById(R.id.panorama_txt_count);
        txt_count.setText(getString(R.string.frames_taken, 0));

        findViewById(R.id.panorama_capture_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FRAME);
            }
        });

        findViewById(R.id.panorama_done_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoneProcess();
            }
        });
    }

    /**
     * Keeps the camera app's bitmap as the next frame, a JPEG file in the cache folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or a result with no data adds no frame and
        // leaves the counter unchanged.
        if (requestCode != REQUEST_FRAME || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap frame = (Bitmap) data.getExtras().get("data");
        File frame_file = new File(getCacheDir(), "frame_" + frame_paths.size() + ".jpg");
        try {
            FileOutputStream fOut = new FileOutputStream(frame_file);
            frame.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            // The path is added only after the file is written and closed. A failed write
            // therefore leaves the list and the counter as they were.
            frame_paths.add(frame_file.getAbsolutePath());
            txt_count.setText(getString(R.string.frames_taken, frame_paths.size()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void DoneProcess() {
        // With no frame there is nothing to stitch, so a toast is shown and neither the service
        // nor the share screen is started.
        if (frame_paths.isEmpty()) {
            Toast.makeText(this, R.string.no_frames, Toast.LENGTH_SHORT).show();
            return;
        }
        // The static flag is cleared before every start, so a value left by an earlier run is not
        // seen by this one.
        StitchingService.bool = false;
        Intent stitch = new Intent(this, StitchingService.class);
        stitch.putStringArrayListExtra(StitchingService.EXTRA_FRAMES, frame_paths);
        startService(stitch);

        startActivity(new Intent(this, ShareActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
