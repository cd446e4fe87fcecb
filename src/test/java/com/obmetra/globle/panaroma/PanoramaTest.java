/*
 * Drives the panorama flow end to end: frames from a simulated camera, stitching run by building
 * StitchingService by hand, the share screen, and the My Work gallery of saved JPEGs with its
 * zoom, share and delete dialogs. mountStorage starts an empty PromoServer for the home screen to
 * ask, marks external storage as mounted and sets the folder the app saves into. Tests that need
 * saved images write them there with saveImage.
 */
package com.obmetra.globle.panaroma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.apps.lightcycle.panorama.StitchingService;
import com.obmetra.globle.panaroma.classes.MyWorkClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest extends AppRunner {

    /**
     * The app's save folder on external storage, named by AppHelper.folder_name; panoramas are
     * written to it and listed from it.
     */
    File folder;

    @Before
    public void mountStorage() throws Exception {
        startPromo("[]");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), AppHelper.folder_name);
    }

    /** Plays the camera app: the capture control asks for a frame, the test hands back a bitmap. */
    static void takeFrame(PanoramaActivity panorama, int width, int height) {
        panorama.findViewById(R.id.panorama_capture_layout).performClick();
        // The capture control must have started an image capture for a result. The test answers
        // that same intent with RESULT_OK and the bitmap under the "data" extra that
        // PanoramaActivity reads.
        ShadowActivity.IntentForResult capture = shadowOf(panorama).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        shadowOf(panorama).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", frame));
    }

    /** Start on the home screen, frames of 40x30 and 60x50, Done, the stitching, the share screen. */
    ShareActivity makePanorama() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        home.findViewById(R.id.home_rel_start).performClick();
        PanoramaActivity panorama = (PanoramaActivity) follow(home);
        takeFrame(panorama, 40, 30);
        takeFrame(panorama, 60, 50);
        assertEquals("Frames taken: 2", ((TextView) panorama.findViewById(R.id.panorama_txt_count)).getText().toString());
        panorama.findViewById(R.id.panorama_done_layout).performClick();

        // Under Robolectric, Done only records the service intent. The test takes that intent and
        // runs one start command itself before following on to ShareActivity.
        Intent stitch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(StitchingService.class, stitch).create().startCommand(0, 1);
        ShareActivity share = (ShareActivity) follow(panorama);
        // Runs the work the share screen queued, so its image and the saved file are in place
        // before anything is checked.
        settle();
        return share;
    }

    /**
     * Writes a square JPEG, width by width pixels, into the save folder after making sure the
     * folder exists.
     */
    File saveImage(String name, int width) throws Exception {
        folder.mkdirs();
        File image = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    /**
     * The last started activity must be a chooser wrapping an ACTION_SEND of one JPEG given by a
     * content URI, the form that both the share screen and the zoom dialog use.
     */
    static void assertSharesAJpeg(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    MyWorkActivity openMyWork() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        home.findViewById(R.id.home_rel_mywork).performClick();
        return (MyWorkActivity) follow(home);
    }

    @Test
    public void framesAreStitchedShownAndSaved() throws Exception {
        ShareActivity share = makePanorama();

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_img_view)).getDrawable()).getBitmap();
        // Frames of 40x30 and 60x50 must give 100 by 50: the widths add, 40 + 60 = 100, and the
        // height is that of the taller frame.
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());
        File[] saved = folder.listFiles();
        // One panorama leaves exactly one entry in the folder, named panorama_ with a .jpg ending.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("panorama_.+\\.jpg"));
        assertEquals(100, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void shareHomeAndMyWorkButtons() throws Exception {
        ShareActivity share = makePanorama();

        share.findViewById(R.id.share_share_layout).performClick();
        assertSharesAJpeg(share);

        share.findViewById(R.id.share_mywork_layout).performClick();
        // My Work finishes the share screen, and the gallery it opens must list the one saved
        // panorama.
        assertTrue(share.isFinishing());
        MyWorkActivity myWork = (MyWorkActivity) follow(share);
        assertEquals(1, ((GridView) myWork.findViewById(R.id.mywork_images_grid)).getAdapter().getCount());

        // With the flag cleared and no service run, the share screen opens a dialog. Once that
        // dialog is cancelled and earlier intents are cleared, Share must start nothing.
        StitchingService.bool = false;
        share = (ShareActivity) start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(share).clearNextStartedActivities();
        share.findViewById(R.id.share_share_layout).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        // Home must finish the capture screen through its static handle, the My Work screen and
        // itself, and then start HomeActivity.
        share.findViewById(R.id.share_home_layout).performClick();
        assertTrue(PanoramaActivity.panorama_activity.isFinishing());
        assertTrue(myWork.isFinishing());
        assertTrue(share.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myWorkListsTheSavedImagesAndUpLeaves() throws Exception {
        saveImage("panorama_1.jpg", 30);
        // The 2048-pixel image shows that thumbnails are scaled: every grid item's thumb must be
        // at most 256 wide. The thumbnails folder must not be counted as an image.
        saveImage("panorama_2.jpg", 2048);
        new File(folder, "thumbnails").mkdirs();
        MyWorkActivity myWork = openMyWork();

        assertEquals("My Work", ((TextView) myWork.findViewById(R.id.toolbar_title)).getText().toString());
        ListAdapter grid = ((GridView) myWork.findViewById(R.id.mywork_images_grid)).getAdapter();
        assertEquals(2, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            MyWorkClass work = (MyWorkClass) grid.getItem(i);
            assertTrue(work.name, work.thumb.getWidth() <= 256);
        }
        assertEquals(View.GONE, myWork.findViewById(R.id.mywork_txt_no_data).getVisibility());
        // android.R.id.home is the toolbar's up arrow, and clicking it must finish the screen.
        shadowOf(myWork).clickMenuItem(android.R.id.home);
        assertTrue(myWork.isFinishing());
    }

    @Test
    public void emptyFolderOrNoStorageShowsTheNoDataText() throws Exception {
        folder.mkdirs();
        MyWorkActivity myWork = openMyWork();
        assertTrue(myWork.findViewById(R.id.mywork_txt_no_data).isShown());
        // An empty but mounted folder shows the no-data text and no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With storage removed, even an image on disk is not listed. The screen toasts the SD card
        // error and shows the no-data text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        saveImage("panorama_1.jpg", 30);
        myWork = openMyWork();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertTrue(myWork.findViewById(R.id.mywork_txt_no_data).isShown());
    }

    @Test
    public void viewShareAndDeleteASavedImage() throws Exception {
        saveImage("panorama_1.jpg", 30);
        saveImage("panorama_2.jpg", 40);
        MyWorkActivity myWork = openMyWork();
        GridView grid = (GridView) myWork.findViewById(R.id.mywork_images_grid);
        String tapped = ((MyWorkClass) grid.getAdapter().getItem(0)).path;

        // Tapping the first item opens a zoom dialog with the full image, as wide as the tapped
        // file decodes.
        grid.performItemClick(null, 0, 0);
        Dialog zoom = ShadowDialog.getLatestDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.zoom_main_image)).getDrawable()).getBitmap();
        assertEquals(BitmapFactory.decodeFile(tapped).getWidth(), shown.getWidth());
        zoom.findViewById(R.id.zoom_share_layout).performClick();
        assertSharesAJpeg(myWork);

        zoom.findViewById(R.id.zoom_delete_layout).performClick();
        // No on the delete confirmation keeps the file and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_no).performClick();
        assertTrue(new File(tapped).exists());
        assertNull(shadowOf(myWork).getNextStartedActivity());

        zoom.findViewById(R.id.zoom_delete_layout).performClick();
        // Yes deletes the file and starts My Work again, and that screen must list the one image
        // left.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertFalse(new File(tapped).exists());
        myWork = (MyWorkActivity) follow(myWork);
        assertEquals(1, ((GridView) myWork.findViewById(R.id.mywork_images_grid)).getAdapter().getCount());
    }

    @Test
    public void noAdLoadsSoEveryBackPathGoesOnAtOnce() throws Exception {
        ShareActivity share = makePanorama();
        // With no ad loaded, back on the share screen starts HomeActivity at once, and back on My
        // Work finishes it, with nothing shown in between.
        share.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        MyWorkActivity myWork = openMyWork();
        myWork.onBackPressed();
        assertTrue(myWork.isFinishing());
    }

    @Test
    public void doneWithNoFrameStartsNothing() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        home.findViewById(R.id.home_rel_start).performClick();
        PanoramaActivity panorama = (PanoramaActivity) follow(home);

        // Done with no frame must show the toast and start neither StitchingService nor another
        // screen.
        panorama.findViewById(R.id.panorama_done_layout).performClick();
        assertEquals("Take at least one frame first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(panorama).getNextStartedActivity());
    }
}
