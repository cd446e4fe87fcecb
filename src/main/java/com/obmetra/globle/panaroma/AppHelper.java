/*
 * Holds shared constants as public static fields: image size, font asset names, an ad unit id,
 * store and promotion URLs and a folder name.
 */
package com.obmetra.globle.panaroma;

import android.app.Application;

/**
 * Application helper class for setup important string value etc..
 */
public class AppHelper extends Application{
	public static int REQUIRED_IMG_SIZE=250;
	public static String font_path="Roboto-Regular.ttf";
	public static String roboto_font_path="Roboto-Regular.ttf";
	public static String app_font_path="milonga.regular.ttf";
	public static String admob_interstial_ad_unit="ca-app-pub-0000000000000000/0000000000";

	/**
	 * Store page prefix; the header click handler in HomeActivity appends a trimmed package name
	 * to it to form the full link.
	 */
	public static String rate_url="https://play.google.com/store/apps/details?id=";
	public static String more_url="https://play.google.com/store/apps/developer?id=SAMPLE+STUDIO";
	public static String home_static_url="https://promo.example/apps/homestatic.php";
	public static String market_app_url="https://promo.example/apps/panorama/hometop_right.php";
	public static String folder_name="panoramas";


}
