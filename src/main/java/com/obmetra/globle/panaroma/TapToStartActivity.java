/*
 * Holds records of name, description, icon and package name strings in the nested AdData class.
 * Two static lists in that class are shared by the whole process. TapToStartActivity has no
 * members of its own besides that class.
 */
package com.obmetra.globle.panaroma;

import java.util.ArrayList;

public class TapToStartActivity {

    public static class AdData {

        /**
         * Static and mutable: every caller sees the same list, and the static setters replace the
         * reference instead of copying entries.
         */
        public static ArrayList<AdData> arrAdData = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<>();

        /**
         * Empty strings by default, so the getters return null only if a setter was given null.
         */
        String app_desc = "", package_name = "", app_icon = "", app_name = "";

        public String getApp_desc() {
            return app_desc;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public static ArrayList<AdData> getArrAdData() {
            return arrAdData;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdData(ArrayList<AdData> arrAdData) {
            AdData.arrAdData = arrAdData;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

        public void setApp_desc(String app_desc) {
            this.app_desc = app_desc;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }
    }
}
