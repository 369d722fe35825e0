/*
 * Serves as the base of API service classes. Each instance owns one RestTemplate with 60-second
 * connect and read timeouts, while the bearer token and the event type are static and shared by
 * all instances. When a token is set, getRestTemplate installs a fresh two-interceptor chain: the
 * first adds authorization and identification headers, and the second logs the request and
 * response through Timber. setJwt must run before requests that need authorization. requestDelete
 * sends a DELETE through a separate Apache client that skips this chain.
 */
package com.selnenix.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.selnenix.evnelia.util.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.Assert;
import org.springframework.web.client.RestTemplate;

import timber.log.Timber;

public class GenericRestTemplate {

    /**
     * Stored with the "Bearer " prefix that setJwt adds, and shared by every instance.
     */
    private static String jwt;
    private final RestTemplate restTemplate;
    /**
     * The interceptor reads this at send time, not when it is built, so a request carries
     * whichever event type the latest getRestTemplate call stored.
     */
    private static String eventType = "";

    public GenericRestTemplate() {
        HttpComponentsClientHttpRequestFactory httpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        httpRequestFactory.setReadTimeout(60000);
        httpRequestFactory.setConnectTimeout(60000);
        // Buffering is needed because traceResponse reads the whole response body; without it the
        // stream would already be consumed when RestTemplate converts the body into the result.
        restTemplate = new RestTemplate(new BufferingClientHttpRequestFactory(httpRequestFactory));
    }


    public RestTemplate getRestTemplate() {
        eventType = "";
        // Each call replaces the interceptor list with new interceptors holding the current token.
        // With no token set, the existing list is left as it is.
        if (jwt != null && !jwt.isEmpty()) {
            List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
            interceptors.add(new JWTAuthorizationInterceptor(jwt));
            interceptors.add(new LoggingRequestInterceptor());
            restTemplate.setInterceptors(interceptors);
        }
        return restTemplate;
    }

    /**
     * Stores eventType for the interceptor; null or empty means no X-Event-Type header is sent.
     */
    public RestTemplate getRestTemplate(String eventType) {
        GenericRestTemplate.eventType = eventType;
        if (jwt != null && !jwt.isEmpty()) {
            List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
            interceptors.add(new JWTAuthorizationInterceptor(jwt));
            interceptors.add(new LoggingRequestInterceptor());
            restTemplate.setInterceptors(interceptors);
        }
        return restTemplate;
    }

    /**
     * Because this uses its own Apache client, no interceptor runs: nothing is logged and
     * X-Company-ID is not sent. Authorization is the stored, already prefixed token.
     */
    public HttpResponse requestDelete(String restURL) throws IOException {
        HttpClient hc = HttpClientBuilder.create().build();
        HttpDelete del = new HttpDelete(restURL);
        del.setHeader("Content-Type", "application/json");
        del.setHeader("Authorization", getJwt());
        del.setHeader("X-Device-Type", "ANDROID_ORDERING");

        return hc.execute(del);
    }

    public static void setJwt(String jwt) {
        // For token "abc" the stored value is "Bearer abc", the exact Authorization header value
        // that getJwt also returns.
        GenericRestTemplate.jwt = "Bearer " + jwt;
    }

    public static String getJwt() {
        return jwt;
    }

    /**
     * It is registered after the authorization interceptor, so the headers it logs already include
     * the ones that interceptor added.
     */
    public static class LoggingRequestInterceptor implements ClientHttpRequestInterceptor {
        @Override
        public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
                throws IOException {
            traceRequest(request, body);
            ClientHttpResponse response = execution.execute(request, body);
            traceResponse(response);
            return response;
        }

        private void traceRequest(HttpRequest request, byte[] body) throws IOException {
            // Keep the bearer token out of the log
            HttpHeaders loggedHeaders = new HttpHeaders();
            loggedHeaders.putAll(request.getHeaders());
            loggedHeaders.remove("Authorization");
            Timber.d("===========================request begin================================================");
            Timber.d("URI         : %s", request.getURI());
            Timber.d("Method      : %s", request.getMethod());
            Timber.d("Headers     : %s", loggedHeaders);
            Timber.d("Request body: %s", new String(body, "UTF-8"));
            Timber.d("==========================request end================================================");
        }

        private void traceResponse(ClientHttpResponse response) throws IOException {
            StringBuilder inputStringBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getBody(), "UTF-8"));
            String line = bufferedReader.readLine();
            while (line != null) {
                inputStringBuilder.append(line).append('\n');
                line = bufferedReader.readLine();
            }
            Timber.d("============================response begin==========================================");
            Timber.d("Status code  : %s", response.getStatusCode());
            Timber.d("Status text  : %s", response.getStatusText());
            Timber.d("Headers      : %s", response.getHeaders());
            // Newlines and every space are stripped, even inside values: a body of {"a": "b c"} is
            // logged as {"a":"bc"}.
            Timber.d("Response body: %s",inputStringBuilder.toString().replace("\n", "").replace(" ",""));
            Timber.d("=======================response end=================================================");
        }

    }

    private static class JWTAuthorizationInterceptor implements ClientHttpRequestInterceptor {
        private final String jwt;

        public JWTAuthorizationInterceptor(String jwt) {
            // Throws IllegalArgumentException on null or empty; getRestTemplate builds this only
            // with a non-empty token.
            Assert.hasLength(jwt, "jwt must not be empty");
            this.jwt = jwt;
        }

        @Override
        public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
                throws IOException {
            // set replaces any value the caller gave, while the optional headers below use add,
            // which appends to existing values.
            request.getHeaders().set("Authorization", jwt);
            request.getHeaders().set("X-Device-Type", "ANDROID_ORDERING");
            request.getHeaders().set("X-Company-ID", String.valueOf(Constants.COMPANY_ID));

            // An empty HeaderUtil field means unset, and its header is left out.
            if (!HeaderUtil.CUSTOMER_ID.equals("")) {
                request.getHeaders().add("X-Customer-ID", HeaderUtil.CUSTOMER_ID);
            }

            if (!HeaderUtil.CLEVER_TAP_ID.equals("")) {
                request.getHeaders().add("X-CleverTap-Object-ID", HeaderUtil.CLEVER_TAP_ID);
            }

            if (!HeaderUtil.FCM_DEVICE_TOKEN.equals("")) {
                request.getHeaders().add("X-Device-Token", HeaderUtil.FCM_DEVICE_TOKEN);
            }

            if (eventType != null && !eventType.equals("")) {
                request.getHeaders().add("X-Event-Type", eventType);
            }

            return execution.execute(request, body);
        }
    }
}
