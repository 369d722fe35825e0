package com.selnenix.core.model;

/**
 * A city of the geodatabase, with its name in each of the app's three languages.
 */
public class City {

    private int id;
    private String city;
    /**
     * name1, name2 and name3 match MainActivity.intLanguage 1, 2 and 3; setCity falls back to
     * name1 for any other value.
     */
    private String name1;
    private String name2;
    private String name3;

    public String getCity() {
        return city;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }
}
