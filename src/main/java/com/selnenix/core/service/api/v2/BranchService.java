package com.selnenix.core.service.api.v2;

import com.google.android.gms.maps.model.LatLng;
import com.selnenix.core.model.Branch;
import com.selnenix.core.util.APIURL_V2;
import com.selnenix.core.util.GenericRestTemplate;

import java.util.Arrays;
import java.util.Collection;

public class BranchService extends GenericRestTemplate {

    /**
     * Searches the company's branches; cuisines is a comma-separated list, and an empty value is
     * not filtered on. A null position sends none.
     */
    public Collection<Branch> findBranches(Integer companyID, String deliveryZoneType, String cuisines,
                                           String city, String area, LatLng latLng) {
        // RestTemplate expands and URL-encodes these variables, so an empty string goes out as an
        // empty parameter.
        String url = APIURL_V2.BRANCH_WS_URL_NEW + "?companyID={companyID}&deliveryZoneType={deliveryZoneType}"
                + "&cuisines={cuisines}&city={city}&area={area}";
        if (latLng != null) {
            // Appended as plain text rather than as template variables; doubles need no encoding.
            url += "&latitude=" + latLng.latitude + "&longitude=" + latLng.longitude;
        }
        // Variables bind by position, so their order must match the placeholders in url.
        Branch[] branches = getRestTemplate().getForObject(url, Branch[].class, companyID, deliveryZoneType,
                cuisines, city, area);
        // asList wraps the array, so the returned collection is fixed-size.
        return Arrays.asList(branches);
    }
}
