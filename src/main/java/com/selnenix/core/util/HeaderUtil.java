/*
 * Builds identification headers: company ID and device type always, then customer ID, device token
 * and CleverTap ID from the static fields when they are non-empty, plus the event type from the
 * argument. The static fields are shared state that GenericRestTemplate's interceptor also reads.
 */
package com.selnenix.core.util;

import com.selnenix.evnelia.util.Constants;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

public class HeaderUtil {

    /**
     * Empty means unset and the header is omitted. These must not be null, because both builders
     * and the interceptor call equals on them.
     */
    public static String CUSTOMER_ID = "";
    public static String FCM_DEVICE_TOKEN = "";
    public static String CLEVER_TAP_ID = "";

    public static HttpEntity getHeaderEntity(String type) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("X-Company-ID", String.valueOf(Constants.COMPANY_ID));
        headers.add("X-Device-Type", "ANDROID_ORDERING");

        if (!HeaderUtil.CUSTOMER_ID.equals("")) {
            headers.add("X-Customer-ID", HeaderUtil.CUSTOMER_ID);
        }

        if (!HeaderUtil.FCM_DEVICE_TOKEN.equals("")) {
            headers.add("X-Device-Token", HeaderUtil.FCM_DEVICE_TOKEN);
        }

        if (!HeaderUtil.CLEVER_TAP_ID.equals("")) {
            headers.add("X-CleverTap-Object-ID", HeaderUtil.CLEVER_TAP_ID);
        }

        if (type != null && !type.equals("")) {
            headers.add("X-Event-Type", type);
        }

        // Wraps the headers in an HttpEntity that has no body.
        return new HttpEntity<>(headers);
    }

    public static HttpHeaders getHeader(String type) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("X-Company-ID", String.valueOf(Constants.COMPANY_ID));
        headers.add("X-Device-Type", "ANDROID_ORDERING");

        if (!HeaderUtil.CUSTOMER_ID.equals("")) {
            headers.add("X-Customer-ID", HeaderUtil.CUSTOMER_ID);
        }

        if (!HeaderUtil.FCM_DEVICE_TOKEN.equals("")) {
            headers.add("X-Device-Token", HeaderUtil.FCM_DEVICE_TOKEN);
        }

        if (!HeaderUtil.CLEVER_TAP_ID.equals("")) {
            headers.add("X-CleverTap-Object-ID", HeaderUtil.CLEVER_TAP_ID);
        }

        if (type != null && !type.equals("")) {
            headers.add("X-Event-Type", type);
        }
        return headers;
    }

}
