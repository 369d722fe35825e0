package com.selnenix.core.model;

import java.util.Collection;

/**
 * A restaurant of the company, with the cuisines it serves.
 */
public class Branch {

    private String name;
    /**
     * The cuisine filter counts branches per cuisine from this collection.
     */
    private Collection<CuisineType> cuisineTypes;

    public String getName() {
        return name;
    }

    public Collection<CuisineType> getCuisineTypes() {
        return cuisineTypes;
    }
}
