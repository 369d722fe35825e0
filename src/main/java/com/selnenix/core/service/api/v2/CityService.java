/*
 * Fetches one company's cities in one country from the geodatabase cities endpoint.
 */
package com.selnenix.core.service.api.v2;

import com.selnenix.core.model.City;
import com.selnenix.core.util.APIURL_V2;
import com.selnenix.core.util.GenericRestTemplate;

import java.util.Arrays;
import java.util.Collection;

public class CityService extends GenericRestTemplate {

    public Collection<City> getCitiesFromCountryAndCompany(int countryID, int companyID) {
        // For countryID 44 and companyID 7 the query string is ?countryID=44&companyID=7.
        String url = APIURL_V2.APIV1_CITY_WS_URL_NEW + "?countryID=" + countryID + "&companyID=" + companyID;
        City[] cities = getRestTemplate().getForObject(url, City[].class);
        // The list is fixed-size and backed by the array.
        return Arrays.asList(cities);
    }
}
