package com.selnenix.core.model;

/**
 * The signed-in customer, or the guest of a temporary token; token is the JWT the backend issued.
 */
public class Customer {

    private String email;
    private String password;
    /**
     * Raw token; GenericRestTemplate.getJwt() returns it with "Bearer " in front.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
