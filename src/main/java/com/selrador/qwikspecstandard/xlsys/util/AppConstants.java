/*
 * Gathers app-wide static values: log tags, the app name, brand and feature switches, numeric type
 * codes and two arrays of drawable resources. The fields are public and most are not final, so any
 * code can read them directly and the non-final ones can be reassigned at run time.
 */
package com.selrador.qwikspecstandard.xlsys.util;

import com.selrador.qwikspecstandard.R;

public class AppConstants {

    public static String fcmTag = "QwikSpec_FCM";
    public static class BrandFlags {
        /**
         * Each client flag tests a fixed string for a substring it does not contain, so all four
         * are false when the class loads.
         */
        public static boolean isClientA = "http://app.example".contains("clienta");
        public static boolean isClientB = "http://app.example".contains("clientb");
        public static boolean isClientC = "http://app.example".contains("clientc");
        public static boolean isClientD = "http://app.example".contains("clientd");
        /**
         * No initializer, so both start at the default false; nothing in this class sets them.
         */
        public static boolean isBrandOneServer, isBrandTwoServer;
        // Brand switches read by the UI; off in this build, like the flags above.
        public static boolean isAlternateBrand, isCustomFlavor, isCustomBuild;

    }

    // Build switch: confirm a task with a comment only. Off in this build.
    public static class Flags {
        public static boolean commentOnlyConfirmation;
    }

    /**
     * The codes are declared out of order: typeThree comes last but holds 3.
     */
    public static class Codes {
        public static int typeOne = 1;
        public static int typeTwo = 2;
        public static int typeFour = 4;
        public static int typeFive = 5;
        public static int typeThree = 3;
    }
    public static String appName = "QwikSpec";

    public static String imageDownloadTag = "QwikSpec_imageDownload";

    /**
     * Six drawable resource ids. The backup array lists the same six ids in the same order. Being
     * final fixes only the array reference, so the elements can still be changed.
     */
    public static final int[] statusBackgrounds ={R.drawable.bg_cr_5_new_red, R.drawable.bg_cr_5_new_bs, R.drawable.bg_cr_5_new_grey,R.drawable.bg_cr_5_d2ddbb,R.drawable.bg_cr_5_87ceeb,R.drawable.bg_cr_5_grey};
    public static final int[] statusBackgroundsBackup = {R.drawable.bg_cr_5_new_red, R.drawable.bg_cr_5_new_bs, R.drawable.bg_cr_5_new_grey,R.drawable.bg_cr_5_d2ddbb,R.drawable.bg_cr_5_87ceeb,R.drawable.bg_cr_5_grey};

}
