/*
 * Checks the home screen from launch onward: its title and buttons, the promotion grid and header
 * that settle fills from the local PromoServer, the store and help links, and what happens offline
 * or when the server answers badly or not at all. Every test starts a server first, because the
 * home screen requests AppHelper's URLs as it opens.
 */
package com.obmetra.globle.panaroma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppRunner {

    /**
     * Reads the label of a button laid out as a ViewGroup whose first child is its TextView; any
     * other layout fails the casts.
     */
    static String word(View button) {
        return ((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString();
    }

    @Test
    public void startShowsTheHomeScreenWithItsButtons() throws Exception {
        startPromo("[]");
        // No settle here, because the button texts do not wait on the background requests.
        HomeActivity home = (HomeActivity) launch();

        TextView title = (TextView) home.findViewById(R.id.home_txt_name);
        assertTrue(title.isShown());
        assertEquals("Panorama", title.getText().toString());
        assertEquals("Start", word(home.findViewById(R.id.home_rel_start)));
        assertEquals("My Work", word(home.findViewById(R.id.home_rel_mywork)));
        assertEquals("Help", word(home.findViewById(R.id.home_rel_help)));
        assertEquals("Rate Us", word(home.findViewById(R.id.home_rel_rateus)));
        assertTrue(home.findViewById(R.id.home_rel_rateus).isShown());
    }

    @Test
    public void gridShowsTwoOtherAppsAndYesOpensTheStore() throws Exception {
        startPromo(APPS);
        HomeActivity home = (HomeActivity) launch();
        settle();

        assertTrue(home.findViewById(R.id.staticlink_lay).isShown());
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        ListAdapter apps = grid.getAdapter();
        // Four apps are served but the grid holds two, both from OTHERS and different from each
        // other. This app's own entry must therefore be left out, and no app may repeat.
        assertEquals(2, apps.getCount());
        String first = ((TapToStartActivity.AdData) apps.getItem(0)).getPackage_name();
        String second = ((TapToStartActivity.AdData) apps.getItem(1)).getPackage_name();
        assertTrue(OTHERS.contains(first) && OTHERS.contains(second));
        assertNotEquals(first, second);

        // A click with a null view still reaches the item click listener, which opens a confirm
        // dialog. Yes must start the market link for the first app and close the dialog.
        grid.performItemClick(null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertEquals("market://details?id=" + first, shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(confirm.isShowing());

        // No closes the dialog and starts nothing, so there is no next started activity.
        grid.performItemClick(null, 1, 1);
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void headerShowsAnOtherAppAndOpensItsStorePage() throws Exception {
        startPromo(APPS);
        HomeActivity home = (HomeActivity) launch();
        settle();

        View header = home.findViewById(R.id.home_topapp_layout);
        assertTrue(header.isShown());
        // Once the data has loaded, the header's app icon must have an animation set.
        assertNotNull(home.findViewById(R.id.home_img_appicon).getAnimation());
        header.performClick();
        String opened = shadowOf(home).getNextStartedActivity().getDataString();
        // The part of the link after rate_url must be one of OTHERS; the whole link is the failure
        // message.
        assertTrue(opened, OTHERS.contains(opened.substring(AppHelper.rate_url.length())));
        assertTrue(opened.startsWith(AppHelper.rate_url));
    }

    @Test
    public void offlineMakesNoRequestAndKeepsTheHeaderHidden() throws Exception {
        startPromo(APPS);
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes isOnline false, so the screen must make no request and
        // keep the header gone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = (HomeActivity) launch();
        settle();

        assertEquals(0, promo.requests());
        assertEquals(View.GONE, home.findViewById(R.id.home_topapp_layout).getVisibility());
    }

    @Test
    public void rateUsOpensThisAppsStorePage() throws Exception {
        startPromo("[]");
        HomeActivity home = (HomeActivity) launch();

        home.findViewById(R.id.home_rel_rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // rate_url followed by this app's package, as RateApp builds it.
        assertEquals(AppHelper.rate_url + OWN_PACKAGE, rate.getDataString());
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        startPromo("[]");
        HomeActivity home = (HomeActivity) launch();

        home.findViewById(R.id.home_rel_help).performClick();
        HelpActivity help = (HelpActivity) follow(home);
        TextView text = (TextView) help.findViewById(R.id.help_txt);
        assertTrue(text.isShown());
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
    }

    /**
     * Both the grid container and the header must be GONE, not merely empty.
     */
    static void assertNoPromotions(HomeActivity home) {
        assertEquals(View.GONE, home.findViewById(R.id.staticlink_lay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_topapp_layout).getVisibility());
    }

    @Test
    public void anEmptyMalformedOrFailedAnswerLeavesNoPromotions() throws Exception {
        // One pass serves an empty array and the next serves text that is not JSON. Each launch
        // still makes both of its requests, counted on that pass's fresh server, and shows no
        // promotions.
        for (String apps : new String[] {"[]", "not json"}) {
            startPromo(apps);
            HomeActivity home = (HomeActivity) launch();
            settle();
            assertEquals(2, promo.requests());
            assertNoPromotions(home);
            promo.stop();
        }

        // The last server is already stopped, so this launch meets a failed connection and must
        // still show no promotions.
        HomeActivity home = (HomeActivity) launch();
        settle();
        assertNoPromotions(home);
    }
}
