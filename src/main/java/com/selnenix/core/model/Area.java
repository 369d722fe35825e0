package com.selnenix.core.model;

/**
 * An area of a city, as the geodatabase areas endpoint returns it.
 */
public class Area {

    /**
     * No setter: only the response body fills this field.
     */
    private String area;

    public String getArea() {
        return area;
    }
}
