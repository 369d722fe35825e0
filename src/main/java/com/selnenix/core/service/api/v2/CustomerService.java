package com.selnenix.core.service.api.v2;

import com.selnenix.core.model.Customer;
import com.selnenix.core.util.APIURL_V2;
import com.selnenix.core.util.GenericRestTemplate;

import java.util.HashMap;
import java.util.Map;

public class CustomerService extends GenericRestTemplate {

    /**
     * Signs the customer in; the token that comes back authorises every later call.
     */
    public Customer authenticateCustomer(String username, String password, int companyID) {
        // The body goes out as JSON with these three keys.
        Map<String, Object> credentials = new HashMap<>();
        credentials.put("email", username);
        credentials.put("password", password);
        credentials.put("companyID", companyID);
        return authenticate(APIURL_V2.CUSTOMER_WS_URL + "/authenticate", credentials);
    }

    /**
     * Gets a guest token for this device, for use before any customer signs in.
     */
    public Customer authenticateTemporaryToken(String ipAddress, String source, int companyID) {
        Map<String, Object> device = new HashMap<>();
        device.put("ipAddress", ipAddress);
        device.put("source", source);
        device.put("companyID", companyID);
        return authenticate(APIURL_V2.CUSTOMER_WS_URL + "/temporarytoken", device);
    }

    /**
     * Posts the body and keeps the returned token; if the post throws, the current token stays as
     * it was.
     */
    private Customer authenticate(String url, Map<String, Object> body) {
        Customer customer = getRestTemplate().postForObject(url, body, Customer.class);
        // The JWT is static state, so this token authorises later calls from any
        // GenericRestTemplate, as the tests rely on.
        setJwt(customer.getToken());
        return customer;
    }
}
