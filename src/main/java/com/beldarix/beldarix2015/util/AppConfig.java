/*
 * Static app-wide settings: in-app product IDs, a mutable index, and the local database name and
 * version.
 */
package com.beldarix.beldarix2015.util;

public class AppConfig {
    public static final String[] inAppProductIds = {"com.beldarix.nations.noads_2021"};
    public static int currentIndex = 0;



    public static String databaseName = "nations_202021.db";
    public static int databaseVersion = 1;

}
