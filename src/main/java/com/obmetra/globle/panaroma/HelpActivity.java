/*
 * Shows the help layout and draws its text in the app font loaded from AppHelper.app_font_path.
 */
package com.obmetra.globle.panaroma;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows how to make a panorama and find it again in My Work.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView txt_help = (TextView) findViewById(R.id.help_txt);
        // This must follow setContentView; before the layout is inflated, findViewById would find
        // no view.
        txt_help.setTypeface(Typeface.createFromAsset(getAssets(), AppHelper.app_font_path));
    }
}
