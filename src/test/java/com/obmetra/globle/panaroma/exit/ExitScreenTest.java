/*
 * Checks the exit screen that back on the home screen opens: its list of other apps from the local
 * PromoServer, the question asked before the store opens, Cancel and Exit, and the offline and
 * failed-answer cases. openExit leaves home, takes the intent it started and builds ExitActivity
 * through showExit. showExit sets exitlink before setup so that the screen's request reaches the
 * server.
 */
package com.obmetra.globle.panaroma.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetra.globle.panaroma.AppRunner;
import com.obmetra.globle.panaroma.HomeActivity;
import com.obmetra.globle.panaroma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest extends AppRunner {

    /** Back on the home screen, then the exit screen as the host starts it, reading its list here. */
    ExitActivity openExit(String apps) throws Exception {
        startPromo(apps);
        HomeActivity home = (HomeActivity) launch();
        settle();
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Back on the home screen must start ExitActivity, and that same intent is used to build
        // the exit screen.
        assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
        return showExit(next);
    }

    /** Creates the exit screen with its exitlink pointed at the promotion stand-in. */
    ExitActivity showExit(Intent intent) {
        ActivityController<ExitActivity> exit = Robolectric.buildActivity(ExitActivity.class, intent);
        // exitlink is an instance field, so it is set on the built activity before it is created.
        // setup then runs onCreate, which reads the new value.
        exit.get().exitlink = promo.url("/exitlink.php");
        exit.setup();
        settle();
        return exit.get();
    }

    @Test
    public void exitScreenListsEveryOtherAppAndAsksBeforeTheStore() throws Exception {
        ExitActivity exit = openExit(APPS);

        ListView list = (ListView) exit.findViewById(R.id.listView1);
        ListAdapter apps = list.getAdapter();
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < apps.getCount(); i++) {
            listed.add(((LinkClass.AdData) apps.getItem(i)).getPackage_name());
        }
        // All three of OTHERS must be listed and this app's own package must not be. Comparing
        // sets means the order does not matter.
        assertEquals(new HashSet<>(OTHERS), listed);
        LinkClass.AdData first = (LinkClass.AdData) apps.getItem(0);
        // getView builds the row directly, so its name and description can be checked without a
        // layout pass.
        View row = apps.getView(0, null, list);
        assertEquals(first.getApp_name(), ((TextView) row.findViewById(R.id.appname)).getText().toString());
        assertEquals(first.getApp_desc(), ((TextView) row.findViewById(R.id.appdescription)).getText().toString());

        list.performItemClick(null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to open " + first.getApp_name() + " in Play Store?",
                shadowOf(ask).getMessage().toString());
        // The positive button opens the market link; settle runs anything it queued before the
        // started activity is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=" + first.getPackage_name(),
                shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelGoesBackToTheHomeScreen() throws Exception {
        ExitActivity exit = openExit(APPS);

        exit.findViewById(R.id.btnlay_cancel).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitEndsTheProcess() throws Exception {
        ExitActivity exit = openExit(APPS);

        // Exit must call System.exit(0). A SecurityManager that refuses exit turns that call into
        // a SecurityException carrying the status, and it allows every other permission so the run
        // can go on.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.findViewById(R.id.btnlay_exit).performClick();
            fail("the process went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is put back whatever happened, so later tests run without the
            // refusal.
            System.setSecurityManager(host);
        }
        // Besides the exit call, the process must be recorded as killed by its own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void offlineShowsTheConnectionMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no network the screen must show its connection alert, set no adapter and make no
        // request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ExitActivity exit = openExit(APPS);

        assertEquals("Please Check Internet Connection!!!!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(((ListView) exit.findViewById(R.id.listView1)).getAdapter());
        assertEquals(0, promo.requests());
    }

    @Test
    public void malformedOrFailedAnswersLeaveTheExitListEmpty() throws Exception {
        ExitActivity exit = openExit("not json");
        // Three requests on one server: the two from home and the exit link, all answered with
        // text that is not JSON. The list gets no adapter.
        assertEquals(3, promo.requests());
        assertNull(((ListView) exit.findViewById(R.id.listView1)).getAdapter());

        promo.stop();
        // With the server stopped, the exit link fails to connect and the list must still have no
        // adapter.
        exit = showExit(new Intent(RuntimeEnvironment.getApplication(), ExitActivity.class));
        assertNull(((ListView) exit.findViewById(R.id.listView1)).getAdapter());
    }
}
