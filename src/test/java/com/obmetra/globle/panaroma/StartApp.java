/*
 * Runs as a Robolectric test with no assertion, so its only output is what it prints: the launched
 * screen's class name, then its visible view tree.
 */
package com.obmetra.globle.panaroma;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command, not a test (the test run leaves it out): starts the promotion
 * stand-in with the apps of stubs/promo/apps.json, launches the app on its launcher activity, lets
 * its background work finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppRunner {

    @Test
    public void start() throws Exception {
        // The path is relative, so it is resolved against the directory the run starts in.
        startPromo(new String(Files.readAllBytes(Paths.get("stubs/promo/apps.json")), StandardCharsets.UTF_8));
        Activity screen = launch();
        settle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    /** Each shown view that has an id or a text, indented by its depth. */
    static void print(View view, String indent) {
        // A hidden view is skipped together with its children, which would not be shown either.
        if (!view.isShown()) {
            return;
        }
        // A view with no id has a non-positive getId and gets an empty name; positive ids are
        // looked up as resource entry names.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            // The space is added only when both id and text are present, as in home_txt_name
            // "Panorama".
            System.out.println(indent + id + (id.isEmpty() || text.isEmpty() ? "" : " ") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
