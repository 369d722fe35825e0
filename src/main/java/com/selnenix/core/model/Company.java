/*
 * Holds a company's delivery zone type, readable only through its getter.
 */
package com.selnenix.core.model;

public class Company {

    private String deliveryZoneType;

    public String getDeliveryZoneType() {
        return deliveryZoneType;
    }
}
