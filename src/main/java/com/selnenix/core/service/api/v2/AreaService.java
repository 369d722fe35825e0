/*
 * Fetches one company's areas in one city from the geodatabase areas endpoint.
 */
package com.selnenix.core.service.api.v2;

import com.selnenix.core.model.Area;
import com.selnenix.core.util.APIURL_V2;
import com.selnenix.core.util.GenericRestTemplate;

import java.util.Arrays;
import java.util.Collection;

public class AreaService extends GenericRestTemplate {

    public Collection<Area> getAreasFromCompanyAndCity(int companyID, int cityID) throws Exception {
        String url = APIURL_V2.APIV1_AREA_WS_URL_NEW + "?companyID=" + companyID + "&cityID=" + cityID;
        // The no-argument getRestTemplate clears the event type, so no X-Event-Type header is
        // sent.
        Area[] area = getRestTemplate().getForObject(url, Area[].class);
        return Arrays.asList(area);
    }
}
