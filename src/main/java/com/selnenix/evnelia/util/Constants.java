/*
 * Holds the fixed settings that the screens read for this build: country and locale, the company
 * id and type sent to the backend, menu and layout switches, support contact details and policy
 * links.
 */
package com.selnenix.evnelia.util;

import java.util.Locale;

/**
 * Application global constants
 */
public class Constants {

    public static final String APP_NAME = "DELIVERON";

    public static final int COUNTRY_ID = 4; // United Kingdom
    public static final String COUNTRY_CODE = "gb"; // United Kingdom

    public static final Locale LOCALE = new Locale("en", "GB");

    public static final String COMPANY_TYPE = "PORTAL";
    /**
     * Passed as the company id to every customer and branch service call in the splash and cuisine
     * filter screens.
     */
    public static final int COMPANY_ID = 155;

    public static final Boolean MENU_ACTIVE = true;
    public static final Boolean MENU_ARCHIVE = false;

    public static final boolean NO_BANNER_BOTTOM = true; // Hide Banner in Bottom Screen
    public static final boolean IS_HIDE_POSTCODE = false; // Hide Postcode field when add address Screen

    /**
     * Used raw for the host activity's call-permission check and, with a tel: prefix, as dial data
     * in the contact dialog.
     */
    public static final String CALL_SUPPORT = "+441632960000";
    public static final String EMAIL_SUPPORT = "info@support.example";

    public static final String DELIVERY_ZONE_TYPE = "CITYPOLYGON";
    public static final String TERMS_AND_CONDITIONS = "http://www.shop.example/termsandconditions";
    public static final String PRIVACY_POLICY = "http://www.shop.example/privacypolicy";


}
