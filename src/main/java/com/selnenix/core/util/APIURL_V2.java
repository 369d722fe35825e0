/*
 * Holds the service endpoint URLs as string constants, each one the shared base followed by a
 * resource path, and service classes append query strings to them as AreaService and CityService
 * do. Interface fields are implicitly public, static and final. Because the base comes from
 * System.getProperty, they are not compile-time constants. They are computed once, when the
 * interface is first initialized, so rest.ws.url must be set before any of them is first read;
 * setting it later changes nothing.
 */
package com.selnenix.core.util;

public interface APIURL_V2 {

    /**
     * Every constant below is built from this value; it has no trailing slash, and each path
     * starts with one. The system property rest.ws.url overrides it.
     */
    String REST_WS_URL = System.getProperty("rest.ws.url", "https://api.backend.example/api/v2");

    /**
     * With rest.ws.url set to a base B this yields B/addresses; without the property the built-in
     * default base is used.
     */
    String ADDRESS_WS_URL = REST_WS_URL + "/addresses";
    String AREA_WS_URL_NEW = REST_WS_URL + "/areas";
    String BRANCH_WS_URL_NEW = REST_WS_URL + "/branches";
    String CITY_WS_URL_NEW = REST_WS_URL + "/cities";
    String BUSINESSCATEGORY_WS_URL = REST_WS_URL + "/businesscategories";
    String BUSINESSSUBCATEGORY_WS_URL = REST_WS_URL + "/businesssubcategories";
    String COMPANY_WS_URL = REST_WS_URL + "/companies";
    String MENU_WS_URL = REST_WS_URL + "/menus";
    String PRODUCT_WS_URL = REST_WS_URL + "/products";
    String REVIEW_WS_URL = REST_WS_URL + "/reviews";

    // ============= Begin geodatabase WS URLS =====================
    String APIV1_CITY_WS_URL_NEW = REST_WS_URL + "/geodatabase/cities";
    /**
     * AreaService appends companyID and cityID query parameters to this URL.
     */
    String APIV1_AREA_WS_URL_NEW = REST_WS_URL + "/geodatabase/areas";

    // ============= End geodatabase WS URLS =====================

    String BRANCH_WS_URL = REST_WS_URL + "/branches";
    /**
     * This is only a path suffix with no base, so on its own it is not a usable URL; it has to be
     * appended to another URL.
     */
    String BRANCH_SERVICES = "/services";

    // ============ Customer URLs ==========================
    String CUSTOMER_WS_URL = REST_WS_URL + "/customers";
    // ============ End Customer URLs ==========================

    // ============ Customer Order URLs ==========================
    String CUSTOMERORDER_WS_URL = REST_WS_URL + "/customerorders";

    String REST_OPTION_WS_URL = REST_WS_URL + "/options";

    String REST_ALLERGY_WS_URL = REST_WS_URL + "/allergies";

    String REST_PROMOCODEDISCOUNTRULE_WS_URL = REST_WS_URL + "/discounts";

    String REST_POSTCODEANYWHERE_WS_URL = REST_WS_URL + "/postcodes/validate";

    String REST_STRIPEUSER_WS_URL = REST_WS_URL + "/stripeuser";

    String REST_ORDERDISCOUNTRULE_WS_URL = REST_WS_URL + "/orderdiscount-rule";

    String REST_DELIVERYZONE_WS_URL = REST_WS_URL + "/deliveryzones";

    String REST_PAYMENTMETHODRULE_WS_URL = REST_WS_URL + "/paymentmethodrules";

    String REST_PAYMENTMETHOD_WS_URL = REST_WS_URL + "/paymentmethods";

    String REST_PREORDERING_WS_URL = REST_WS_URL + "/preorderings";

    String REST_IDEMPOTENCYKEY_WS_URL = REST_WS_URL + "/idempotencykeys";

    String REST_TRANSACTION_SEQUENCE_WS_URL = REST_WS_URL + "/transactionsequences";

    String REST_APPLICATIONVERSION_WS_URL = REST_WS_URL + "/applicationversions";

    String CUSTOMERPASSWORDRESETTOKEN_WS_URL = REST_WS_URL + "/customerpasswordresettokens";

    String REST_PAYPALPAYMENT_WS_URL = REST_WS_URL  + "/paypal";

    String REST_PROMOCODERULETRANSACTION_WS_URL = REST_WS_URL  + "/promocodediscountruletransactions";

    String REST_PAYSAFE_WS_URL = REST_WS_URL  + "/paysafe";

    String REST_ONESIGNALCREDENTIALS_WS_URL = REST_WS_URL + "/onesignalcredentials";

    String REST_STRIPE_WS_URL = REST_WS_URL + "/stripe";
}
