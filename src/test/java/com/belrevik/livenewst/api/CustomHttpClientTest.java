/*
 * Tests the static HTTP helpers against a JDK HttpServer on a free loopback port, which is created
 * before and stopped after each test. The handler chooses its answer from the query string alone.
 * A query starting with "fail" gets status 500, one starting with "loc" gets a JSON array of two
 * location objects, and any other query is echoed back. Each helper is called with base plus a
 * query and judged by the string it returns or the exception it throws.
 */
package com.belrevik.livenewst.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CustomHttpClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when building base; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // getQuery is null for a URL without a query, which would make this line throw, so
            // every call here appends a query after base.
            int status = query.startsWith("fail") ? 500 : 200;
            byte[] body = query.startsWith("loc")
                    ? "[{\"location\":\"Main Road, Pune\"},{\"location\":\"second\"}]".getBytes(StandardCharsets.UTF_8)
                    : ("echo " + query).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Because base ends with "?", a test only appends the query: base + "opr=x" requests
        // "/page.jsp?opr=x".
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.jsp?";
    }

    @After
    public void stopServer() {
        // Delay 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getReturnsTheBodyAndFailsOnAnErrorStatus() throws Exception {
        // Both variants must return the body unchanged, so "opr=x" comes back as "echo opr=x".
        assertEquals("echo opr=x", CustomHttpClient.executeHttpGet(base + "opr=x"));
        assertEquals("echo regId=1", CustomHttpClient.executeHttpGet1(base + "regId=1"));
        try {
            // The body still echoes here and only the status differs, so the helper must look at
            // the status code to throw.
            CustomHttpClient.executeHttpGet(base + "fail");
            fail("a 500 answer must throw");
        } catch (Exception expected) {
        }
    }

    @Test
    public void reverseGeocodeReadsTheFirstLocationOrSaysNA() {
        assertEquals("Main Road, Pune", ReverseGeocode.getFromLocation(base + "loc"));
        // "echo opr=notjson" is not JSON, and the helper must answer "N/A" rather than throw.
        assertEquals("N/A", ReverseGeocode.getFromLocation(base + "opr=notjson"));
        // With the server gone the connection fails, and the helper must still return "N/A".
        server.stop(0);
        assertEquals("N/A", ReverseGeocode.getFromLocation(base + "loc"));
    }
}
