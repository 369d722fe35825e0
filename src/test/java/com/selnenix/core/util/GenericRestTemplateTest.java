package com.selnenix.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnenix.core.service.api.v2.CustomerService;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

import stub.backend.BackendServer;
import timber.log.Timber;

public class GenericRestTemplateTest {

    @BeforeClass
    public static void signIn() throws Exception {
        BackendServer.start();
        new CustomerService().authenticateTemporaryToken("127.0.0.1", "app", 155);
    }

    @After
    public void clearIds() {
        // The plain-call test expects no X-Customer-ID, which holds only while this id is empty
        // again.
        HeaderUtil.CUSTOMER_ID = "";
        HeaderUtil.FCM_DEVICE_TOKEN = "";
        HeaderUtil.CLEVER_TAP_ID = "";
        Timber.uprootAll();
    }

    /** Sends a GET through the template and returns the headers that left it. */
    private static HttpHeaders send(RestTemplate template) {
        // A one-element array lets the lambda hand back the captured headers, because a lambda
        // cannot assign a local variable.
        HttpHeaders[] sent = new HttpHeaders[1];
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>(template.getInterceptors());
        // Appended after the template's own interceptors, so it sees the headers they have already
        // added.
        interceptors.add((request, body, execution) -> {
            sent[0] = request.getHeaders();
            return execution.execute(request, body);
        });
        template.setInterceptors(interceptors);
        // Asks for String.class so the response body is not mapped to a model.
        template.getForObject(APIURL_V2.APIV1_AREA_WS_URL_NEW + "?companyID=155&cityID=1", String.class);
        return sent[0];
    }

    @Test
    public void signedInCallCarriesTheHeaderSetAndTheLogHidesTheToken() {
        HeaderUtil.CUSTOMER_ID = "42";
        HeaderUtil.FCM_DEVICE_TOKEN = "device-token";
        HeaderUtil.CLEVER_TAP_ID = "clever-tap";
        List<String> log = new ArrayList<>();
        // Collects every logged message, so the test can check what the request logging reveals.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });

        HttpHeaders sent = send(new GenericRestTemplate().getRestTemplate("ORDER"));

        assertEquals(GenericRestTemplate.getJwt(), sent.getFirst("Authorization"));
        HttpHeaders expected = HeaderUtil.getHeader("ORDER");
        // The ORDER set from HeaderUtil has exactly six entries, and each of them must arrive with
        // the same values.
        assertEquals(6, expected.size());
        for (Map.Entry<String, List<String>> header : expected.entrySet()) {
            assertEquals(header.getKey(), header.getValue(), sent.get(header.getKey()));
        }
        assertEquals(expected, HeaderUtil.getHeaderEntity("ORDER").getHeaders());
        // getJwt carries a "Bearer " prefix. The bare token after it must never show up in the
        // log, even though header names such as X-Customer-ID do.
        String token = GenericRestTemplate.getJwt().substring("Bearer ".length());
        assertTrue(log.stream().anyMatch(line -> line.contains("X-Customer-ID")));
        assertFalse(log.stream().anyMatch(line -> line.contains(token)));
    }

    @Test
    public void plainCallDropsTheEventTypeAndTheEmptyIds() {
        // Builds an ORDER template first, to show that its event type does not carry over to a
        // later plain template.
        new GenericRestTemplate().getRestTemplate("ORDER");

        HttpHeaders sent = send(new GenericRestTemplate().getRestTemplate());

        assertNull(sent.get("X-Event-Type"));
        assertNull(sent.get("X-Customer-ID"));
        assertEquals("155", sent.getFirst("X-Company-ID"));
        assertFalse(HeaderUtil.getHeader(null).containsKey("X-Event-Type"));
    }

    @Test
    public void requestDeleteSendsItsThreeHeaders() throws Exception {
        Headers[] received = new Headers[1];
        // Port 0 makes the server pick any free port, which the request URL reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestHeaders();
            // A length of -1 sends the 204 with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            int status = new GenericRestTemplate().requestDelete("http://127.0.0.1:" + server.getAddress().getPort()
                    + "/addresses/1").getStatusLine().getStatusCode();
            assertEquals(204, status);
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port held.
            server.stop(0);
        }

        assertEquals("application/json", received[0].getFirst("Content-Type"));
        assertEquals(GenericRestTemplate.getJwt(), received[0].getFirst("Authorization"));
        assertEquals("ANDROID_ORDERING", received[0].getFirst("X-Device-Type"));
    }
}
