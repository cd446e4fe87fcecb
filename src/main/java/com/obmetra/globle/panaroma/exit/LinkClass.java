/*
 * Wraps AdData, a plain holder for one advertised app's name, description, package and icon URL,
 * together with two static lists of entries shared across the process. ExitActivity fills
 * instances from the server's JSON and points arrAdDataExit at its own list.
 */
package com.obmetra.globle.panaroma.exit;

import java.util.ArrayList;

public class LinkClass {
	public static class AdData {
		String                           app_name         = "";
		String                           app_desc         = "";
		String                           package_name = "";
		String                           app_icon         = "";
		/**
		 * The static setters replace the list reference rather than copying, so callers share the
		 * list they pass in.
		 */
		public static ArrayList<AdData> arrAdDataExit   = new ArrayList<AdData>();
		public static ArrayList<AdData> arrAdData = new ArrayList<AdData>();

		public static ArrayList<AdData> getArrAdData() {
			return arrAdData;
		}

		public static void setArrAdData(
				ArrayList<AdData> arrAdData) {
			AdData.arrAdData = arrAdData;
		}

		public static ArrayList<AdData> getArrAdDataExit() {
			return arrAdDataExit;
		}

		public static void setArrAdDataExit(
				ArrayList<AdData> arrAdDataExit) {
			AdData.arrAdDataExit = arrAdDataExit;
		}

		public String getApp_name() {
			return app_name;
		}

		public String getApp_desc() {
			return app_desc;
		}

		public String getPackage_name() {
			return package_name;
		}

		public String getApp_icon() {
			return app_icon;
		}

		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}

		public void setApp_desc(String app_desc) {
			this.app_desc = app_desc;
		}

		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}

		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}
	}
}
