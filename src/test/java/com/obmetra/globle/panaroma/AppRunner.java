/*
 * Base class for the Robolectric tests. Each test starts a local PromoServer with startPromo,
 * which points AppHelper's home URLs at it, and then launches screens with launch, follow or
 * start. AsyncTask work goes to a paused executor, so nothing runs in the background until settle
 * drains it. After each test the server is stopped and the executor is shut down.
 */
package com.obmetra.globle.panaroma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import promo.PromoServer;

/**
 * What the tests and the start command share: the promotion stand-in, the launch from the
 * manifest's launcher, and the host's background work run to its end.
 */
public abstract class AppRunner {

    protected static final String OWN_PACKAGE = "com.obmetra.globle.panaroma";
    /** Other apps' packages, and a list of them with this app's own among them. */
    protected static final List<String> OTHERS =
            Arrays.asList("com.example.one", "com.example.two", "com.example.three");
    /**
     * A JSON array of four apps, with this app's own package second, so tests can check that only
     * the three in OTHERS ever appear.
     */
    protected static final String APPS = "[" + app("One", OTHERS.get(0)) + "," + app("Self", OWN_PACKAGE) + ","
            + app("Two", OTHERS.get(1)) + "," + app("Three", OTHERS.get(2)) + "]";

    protected final PausedExecutorService background = new PausedExecutorService();
    protected PromoServer promo;

    @Before
    public void runBackgroundWorkOnDemand() {
        // This runs before any screen launches, so every AsyncTask the screens start queues on
        // background instead of running by itself.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopPromo() {
        if (promo != null) {
            promo.stop();
        }
        background.shutdownNow();
    }

    /** Starts the promotion stand-in with these apps and points AppHelper's URLs at it. */
    protected PromoServer startPromo(String apps) throws IOException {
        promo = new PromoServer(apps);
        AppHelper.home_static_url = promo.url("/homestatic.php");
        AppHelper.market_app_url = promo.url("/hometop_right.php");
        return promo;
    }

    protected static String app(String name, String packageName) {
        return String.format("{\"app_name\":\"%s\",\"app_desc\":\"About %s\",\"package_name\":\"%s\","
                + "\"app_icon\":\"%s.png\"}", name, name, packageName, name);
    }

    /** Launches the manifest's launcher activity, as the host does. */
    protected static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the given one asked for last. */
    protected static Activity follow(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so the screen it
        // returns is laid out and shown.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the queued background work, and what it posts to the main thread, until none is left. */
    protected void settle() {
        // Each pass idles the main looper and then runs every queued background task. The loop
        // repeats while a pass ran any task, so results posted back to the main thread, and tasks
        // those results start, are handled too.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }
}
