package com.selnenix.core.service.api.v2;

import static org.junit.Assert.assertEquals;

import com.selnenix.core.model.Area;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stub.backend.BackendServer;

public class AreaServiceTest {

    @Test
    public void listsTheAreasOfTheCompanyInTheCity() throws Exception {
        BackendServer.start();
        // authenticate stores the guest token through setJwt before the area request is made.
        new CustomerService().authenticateTemporaryToken("127.0.0.1", "app", 155);

        List<String> names = new ArrayList<>();
        for (Area area : new AreaService().getAreasFromCompanyAndCity(155, 1)) {
            names.add(area.getArea());
        }

        assertEquals(List.of("Camden", "Soho"), names);
    }
}
