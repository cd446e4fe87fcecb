/*
 * Holds a name, a path string and an optional thumbnail bitmap.
 */
package com.obmetra.globle.panaroma.classes;

import android.graphics.Bitmap;

public class MyWorkClass {
	public String   name  = "";
	public String   path  = "";
	public Bitmap thumb = null;
}
