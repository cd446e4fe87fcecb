/*
 * Shows the images saved in the app's folder on external storage as a grid, and lets the user open
 * one full screen to share it or delete it. onCreate builds the screen through setView, which sets
 * up the toolbar and the ads, then calls FillData to read the folder into array_my_work and hand
 * that list to MyWorkAdapter. A grid tap stores the index in selected_img_position, which
 * zoomImage and DeleteProcess both read; zoomImage also leaves the decoded bitmap in image_bitmap
 * for ShareImage. Deleting restarts the screen so the folder is read again, and each way back goes
 * through BackPressedAd, which may show an interstitial first.
 */
package com.obmetra.globle.panaroma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obmetra.globle.panaroma.adapter.MyWorkAdapter;
import com.obmetra.globle.panaroma.classes.MyWorkClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class MyWorkActivity extends ActionBarActivity {

    String TAG = "MyWorkActivity ::";

    /**
     * Static handle to the live instance, set in setView, so that this class and ShareActivity can
     * finish it before opening another screen.
     */
    public static Activity my_work_activity;
    Dialog delete_dialog;
    TextView delete_dialog_txt_header, delete_dialog_txt_message, txt_no_data;
    Button delete_dialog_btn_yes, delete_dialog_btn_no;
    String delete_dialog_message;


    GridView grid_images;
    /**
     * Rows backing the grid, in the order listFiles returned them; a grid position indexes
     * straight into this list.
     */
    ArrayList<MyWorkClass> array_my_work = new ArrayList<>();


    MyWorkAdapter mywork_adapter;
    private File[] listFile;
    /**
     * Stays null when storage is not mounted, and FillData checks for that before listing
     * anything.
     */
    File file;

    /**
     * Full-size bitmap of the image open in the zoom dialog; ShareImage sends this one, not the
     * small grid thumbnail.
     */
    Bitmap image_bitmap;
    /**
     * Grid index of the last tapped image; it is set before zoomImage runs, so a later delete acts
     * on the image shown in the dialog.
     */
    int selected_img_position;
    MyWorkClass my_work_data;

    Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;

    //admob banner and interstitial ad
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstial_adRequest;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView();
    }

    private void setView() {
        setContentView(R.layout.activity_my_work);
        // Registered first, so MyWorkScreen and ShareActivity can finish this instance.
        my_work_activity = this;
        // Loaded before setupActionbar and the text views use it; ConfirmDeleteDialog later
        // replaces it with AppHelper.font_path.
        font_type = Typeface.createFromAsset(getAssets(), AppHelper.app_font_path);

        setupActionbar();
        LoadAd();

        txt_no_data = (TextView) findViewById(R.id.mywork_txt_no_data);
        // Hidden at first; FillData shows it only when the folder gives no images.
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        grid_images = (GridView) findViewById(R.id.mywork_images_grid);

        // Must run after grid_images and txt_no_data are found, because it either sets the grid
        // adapter or shows the empty text.
        FillData();

        grid_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected_img_position = position;
                zoomImage();
            }
        });
    }

    private void zoomImage() {
        // A full-screen light dialog with no title, built fresh on each tap.
        Dialog dialog = new Dialog(MyWorkActivity.this, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_zoomdialog);

        ImageView imageview = (ImageView) dialog.findViewById(R.id.zoom_main_image);
        // Decodes the whole file from the path at the tapped position, not the thumbnail. If
        // decoding fails, image_bitmap is null and sharing does nothing.
        String image_path = array_my_work.get(selected_img_position).path.trim();
        image_bitmap = BitmapFactory.decodeFile(image_path);
        imageview.setImageBitmap(image_bitmap);
        dialog.show();

        // The buttons are wired after show, from the dialog's own layout.
        RelativeLayout rel_share = (RelativeLayout) dialog.findViewById(R.id.zoom_share_layout);
        RelativeLayout rel_home = (RelativeLayout) dialog.findViewById(R.id.zoom_home_layout);
        RelativeLayout rel_delete = (RelativeLayout) dialog.findViewById(R.id.zoom_delete_layout);

        rel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareImage();
            }
        });
        rel_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the whole screen through the same ad path as the back key, not just this
                // dialog.
                BackPressedAd();
            }
        });
        rel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDeleteDialog();
            }
        });
    }

    public void ConfirmDeleteDialog() {
        // A new dialog is built on each delete tap and kept in the field so the button listeners
        // can dismiss it.
        delete_dialog = new Dialog(MyWorkActivity.this, R.style.TransparentBackground);
        delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delete_dialog.setContentView(R.layout.dialog_conform_clear);

        delete_dialog_btn_yes = (Button) delete_dialog.findViewById(R.id.dialog_clear_btn_yes);
        delete_dialog_btn_no = (Button) delete_dialog.findViewById(R.id.dialog_clear_btn_no);
        delete_dialog_txt_header = (TextView) delete_dialog.findViewById(R.id.dialog_clear_txt_header);
        delete_dialog_txt_message = (TextView) delete_dialog.findViewById(R.id.dialog_clear_txt_message);

        // Switches the shared font field to AppHelper.font_path for the dialog's buttons and
        // texts.
        font_type = Typeface.createFromAsset(getAssets(), AppHelper.font_path);
        delete_dialog_btn_yes.setTypeface(font_type);
        delete_dialog_btn_no.setTypeface(font_type);
        delete_dialog_txt_header.setTypeface(font_type);
        delete_dialog_txt_message.setTypeface(font_type);

        delete_dialog_message = "Are you sure you want to delete this image?";

        delete_dialog_txt_header.setText("Delete");
        delete_dialog_txt_message.setText(delete_dialog_message);

        delete_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is removed and the screen restart is started before this dismiss runs.
                DeleteProcess();
                delete_dialog.dismiss();
            }
        });

        delete_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_dialog.dismiss();
            }
        });
        delete_dialog.show();
    }

    protected void DeleteProcess() {
        // Uses the index from the last grid tap, so the file removed is the one open in the zoom
        // dialog.
        String image_path = array_my_work.get(selected_img_position).path.trim();
        File file = new File(image_path);
        // The list and grid are not edited here; MyWorkScreen reloads them from disk instead.
        file.delete();
        MyWorkScreen();
    }

    protected void MyWorkScreen() {
        // my_work_activity normally points at this instance, so this finishes the current screen.
        // The newly started instance runs FillData again, and the deleted file no longer appears
        // in it.
        if (MyWorkActivity.my_work_activity != null) {
            MyWorkActivity.my_work_activity.finish();
        }
        Intent i = new Intent(MyWorkActivity.this, MyWorkActivity.class);
        startActivity(i);
        finish();
        // Slide transition, applied right after the finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void ShareImage() {
        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        // Declares JPEG content, which matches the compression getImageUri uses.
        sharingIntent.setType("image/jpeg");
        // Nothing is shared when the image could not be decoded or the gallery refused it.
        Uri image_uri = getImageUri(getApplicationContext(), image_bitmap);
        if (image_uri == null) return;
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, image_uri);
        startActivity(Intent.createChooser(sharingIntent, "Share image using"));
    }

    /**
     * Turns a bitmap into a content Uri that can be shared by inserting it into MediaStore images
     * with the title "Title". Each call adds a new gallery entry, so sharing the same image twice
     * stores it twice.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // null when there is no image, or when the gallery refuses it
        if (inImage == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new entry's content URI as a string, or null when the insert
        // fails.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    private void FillData() {
        // Cleared first so that a rerun does not add duplicate rows.
        array_my_work.clear();

        // When storage is not mounted, only a toast is shown and file keeps its value, which is
        // null on a fresh screen, so the list ends up empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            Toast.makeText(MyWorkActivity.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        else {
            Log.e("in else of sd card found", "else");
            // The same folder path that ShareActivity.SaveImage writes into.
            file = new File(Environment.getExternalStorageDirectory() + File.separator + AppHelper.folder_name);
        }
        // read the saved images from the app folder, skipping the thumbnails folder
        if (file != null && file.isDirectory()) {
            Log.i("in if of isdirectory", "if");

            listFile = file.listFiles();
            // Every entry is added except one named thumbnails, including any other subfolder or
            // non-image file; decoding such an entry gives a null thumb.
            for (int i = 0; i < listFile.length; i++) {
                if (!listFile[i].getName().equals("thumbnails")) {
                    my_work_data = new MyWorkClass();

                    my_work_data.name = listFile[i].getName();
                    my_work_data.path = listFile[i].getAbsolutePath();
                    // Each file is decoded scaled down, its shorter side to about 256 pixels, so a
                    // grid of full-size images does not run out of memory.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions into outWidth and outHeight,
                    // without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(my_work_data.path, options);
                    // Example: a 4000x3000 image gives 3000 / 256 = 11. An image under 256 pixels
                    // on its shorter side gives 0, which the decoder treats as 1, so it is not
                    // scaled.
                    options.inSampleSize = Math.min(options.outWidth, options.outHeight) / 256;
                    options.inJustDecodeBounds = false;
                    Bitmap bmp = BitmapFactory.decodeFile(my_work_data.path, options);
                    my_work_data.thumb = bmp;
                    array_my_work.add(my_work_data);
                }

            }
        }
        // The adapter is created only when there is at least one row; otherwise the grid keeps no
        // adapter and the empty text shows.
        if (array_my_work.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
            mywork_adapter = new MyWorkAdapter(MyWorkActivity.this, R.layout.mywork_images_row, array_my_work);
            grid_images.setAdapter(mywork_adapter);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }

    //setup toolbar / Actionbar
    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("My Work");

        // Must come before getSupportActionBar, which returns this toolbar's action bar.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The platform title is hidden because the custom toolbar_title view shows the text. The
        // up arrow reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    //load and show banner and interstitial ads
    private void LoadAd() {
        //banner ad
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        // The banner loads on its own, and nothing here depends on its result.
        admob_banner_view.loadAd(banner_adRequest);

        //interstitial ad
        admob_interstitial = new InterstitialAd(MyWorkActivity.this);
        admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad calls BackPressedAd again, so the screen is left after the ad
                // instead of in place of it.
                BackPressedAd();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is requested once per screen. If it has not loaded when the user goes
        // back, BackPressedAd leaves at once.
        admob_interstitial.loadAd(adRequest);
    }

    //menu in actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu resource just so the toolbar has a menu; the only item handled is the up
        // arrow.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    //event on press of back icon in actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        switch (item_id) {
            //back button pressed in actionbar
            case android.R.id.home:
                // After BackPressedAd, control still falls through to the superclass call below.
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
        // Replaces the default back behaviour, so the back key also passes through the ad check.
        BackPressedAd();
    }

    //Display Interstitial ad and perform back button functionality after ad has been closed
    private void BackPressedAd() {
        // The ad is shown only when it has finished loading; in every other case the screen is
        // left immediately.
        if (admob_interstitial != null) {
            //check if admob interstitial ad is loaded or not
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else { //if not back press functionality
                BackScreen();
            }
        } else { //if ad instance not found, execute back event directly
            BackScreen();
        }
    }

    //back press functionality
    private void BackScreen() {
        // Finishes without starting anything, so the previous screen on the stack shows again with
        // the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
