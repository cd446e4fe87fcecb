/*
 * Waits for the stitching run to finish, shows the stitched panorama, saves a copy into the app's
 * folder, and offers buttons for home, share and my work. setView loads the ads, opens a progress
 * dialog and posts timedTask, which checks StitchingService.bool once a second. Once that flag is
 * set, it decodes StitchingService.imgpath, displays the image and calls SaveImage.
 * finale_image_bitmap is shared by the display, SaveImage and ShareScreen, and it stays null until
 * stitching is done. Screens change by finishing the other activities through their static handles
 * and then starting the target. Going back shows a ready interstitial and then always goes to
 * HomeActivity.
 */
package com.obmetra.globle.panaroma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.lightcycle.panorama.StitchingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareActivity extends Activity {

    String TAG = "ShareActivity ::";

    static boolean homeclick = true;
    public static Activity share_activity;

    /**
     * Name of the last saved file: panorama_ followed by AppClass.GetCurrentDateTime and then
     * .jpg. It is static, so every instance shares it.
     */
    public static String TEMP_PHOTO_FILE;

    String save_location;

    //get final image path and bitmap
    String finale_image_path;
    /**
     * Stays null until timedTask sees the stitching finish; ShareScreen does nothing while it is
     * null.
     */
    Bitmap finale_image_bitmap;

    //initialization
    ImageView img_final;
    RelativeLayout rel_home, rel_share, rel_my_work;
    ProgressDialog pDialog;

    Typeface font_type;
    ActionBar actionBar;

    //zoom

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int mode = NONE;

    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    float d = 0f;
    float newRot = 0f;
    float[] lastEvent = null;

    /**
     * Full path of the copy written by SaveImage, which is decoded again right after writing.
     */
    String save_image_path;

    //admob banner and interstitial ad
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstial_adRequest;
    InterstitialAd admob_interstitial;

    TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView() {
        setContentView(R.layout.activity_share);
        share_activity = this;
        font_type = Typeface.createFromAsset(getAssets(), AppHelper.app_font_path);

        LoadAd();

        img_final = (ImageView) findViewById(R.id.share_img_view);

        rel_home = (RelativeLayout) findViewById(R.id.share_home_layout);
        rel_share = (RelativeLayout) findViewById(R.id.share_share_layout);
        rel_my_work = (RelativeLayout) findViewById(R.id.share_mywork_layout);

        // Dark progress dialog that stays open until the poll sees the stitching service done.
        pDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        pDialog.setTitle("Please Wait..Making your Panorama Image");
        pDialog.setIcon(R.drawable.icon_64);
        pDialog.show();
        // Runs the first check on the main thread's queue; each later check reposts itself.
        handler.post(timedTask);

        rel_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackPressedAd();
            }
        });

        rel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareScreen();
            }
        });

        rel_my_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWorkScreen();
            }
        });
    }

    protected void HomeScreen() {
        // Each registered screen is finished if its handle is set, so the new HomeActivity ends up
        // as the only one of these screens.
        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }

        if (MyWorkActivity.my_work_activity != null) {
            MyWorkActivity.my_work_activity.finish();
        }

        if (PanoramaActivity.panorama_activity != null) {
            PanoramaActivity.panorama_activity.finish();
        }

        Intent i = new Intent(ShareActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    protected void SaveImage() {
        OutputStream fOut;

        try {
            Bitmap bitmap = finale_image_bitmap;

            String date_time = AppClass.GetCurrentDateTime() ;
            // Built from the current date and time, so two saves with the same timestamp would
            // write to the same file name.
            TEMP_PHOTO_FILE = "panorama_" + date_time + ".jpg";

            //check for Folder and Create if no folder exists
            save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +AppHelper.folder_name;
            File folder_file = new File(save_location);
            // mkdirs also creates any missing parent folders; the existence check skips it when
            // the folder is already there.
            if(!folder_file.exists()){
                folder_file.mkdirs();
            }

            File pictureFile = new File(folder_file, TEMP_PHOTO_FILE);
            save_image_path = pictureFile.toString();

            fOut = new FileOutputStream(pictureFile);
            // Quality 100 is passed for the JPEG, and flush and close follow before the file is
            // read back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();
            fOut.close();

            // The image on screen is replaced by the one decoded back from the saved file, so
            // later shares send the saved copy.
            finale_image_bitmap = BitmapFactory.decodeFile(save_image_path);
            img_final.setImageBitmap(finale_image_bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so posted runnables run where views can be
     * touched.
     */
    Handler handler = new Handler();

    // polls every second until the stitching service has finished, then shows the result
    Runnable timedTask = new Runnable() {
        @Override
        public void run() {
            if (!StitchingService.bool) {
                // Not finished yet, so check again in 1000 ms. A run that finishes after 4.5 s is
                // picked up by the check near the 5 s mark.
                handler.postDelayed(timedTask, 1000);
            } else {
                pDialog.dismiss();
                // The result path comes from the service's static field, read only after bool
                // turns true.
                finale_image_path = StitchingService.imgpath;
                finale_image_bitmap = BitmapFactory.decodeFile(finale_image_path);
                img_final.setImageBitmap(finale_image_bitmap);
                SaveImage();
                // Clears any pending copy of the task; this branch does not repost, so polling
                // stops here.
                handler.removeCallbacks(timedTask);
            }
        }
    };

    // Stops the polling, so a finished screen is never touched again.
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timedTask);
        super.onDestroy();
    }

    protected void ShareScreen() {
        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        // Nothing is shared before a stitched image is shown, or when the gallery refused it.
        Uri image_uri = getImageUri(getApplicationContext(), finale_image_bitmap);
        if (image_uri == null) return;
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, image_uri);
        startActivity(Intent.createChooser(sharingIntent, "Share image using"));
    }

    /**
     * Finishes any registered MyWork and Panorama screens, then opens a fresh MyWorkActivity. Its
     * FillData lists the folder again, including the file SaveImage wrote.
     */
    protected void MyWorkScreen(){
        if (MyWorkActivity.my_work_activity != null) {
            MyWorkActivity.my_work_activity.finish();
        }

        if (PanoramaActivity.panorama_activity != null) {
            PanoramaActivity.panorama_activity.finish();
        }

        Intent i = new Intent(ShareActivity.this, MyWorkActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Inserts the bitmap into MediaStore images under the title "Title" and returns its content
     * Uri. It returns null for a null bitmap or a failed insert, and each call adds a new gallery
     * entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // null when there is no image, or when the gallery refuses it
        if (inImage == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    private void LoadAd(){
        //banner ad
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        //interstitial ad
        admob_interstitial = new InterstitialAd(ShareActivity.this);
        admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
        admob_interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial always leads home, not back to the previous screen.
                HomeScreen();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Requested once per screen; BackPressedAd shows it only if it is ready by then.
        admob_interstitial.loadAd(adRequest);
    }


    //menu in actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    //event on press of back icon in actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        switch (item_id)
        {
            //back button pressed in actionbar
            case android.R.id.home:
                // Then falls through to the superclass call.
                BackPressedAd();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //event on press of back key of device
    @Override
    public void onBackPressed() {
        // The back key never returns to the previous screen; it always ends in HomeScreen.
        BackPressedAd();
    }

    //Display Interstitial ad and perform back button functionality after ad has been closed
    private void BackPressedAd() {
        if (admob_interstitial != null) {
            //check if admob interstitial ad is loaded or not
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else { //if not back press functionality
                // Without a ready ad, the user goes home directly.
                HomeScreen();
            }
        } else { //if ad instance not found, execute back event directly
            HomeScreen();
        }
    }
}
