package com.bradezo.streamingillimite.connection;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import okhttp3.Credentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebClientTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean alwaysDeny;
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            requests.add(ex.getRequestURI() + " " + auth);
            byte[] body = ("reply " + requests.size()).getBytes("UTF-8");
            ex.sendResponseHeaders(auth == null || alwaysDeny ? 401 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/x";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void encodesParametersAndReturnsStatusAndBodyWithoutAuth() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "a b&c");
        params.put("n", "é/1");
        WebResponse response = new WebClient().getRequest(url, params, false);

        assertEquals(401, response.getCode());
        assertEquals("reply 1", response.getData());
        assertEquals(1, requests.size());
        String[] request = requests.get(0).split(" ");
        assertEquals("null", request[1]);
        String[] uri = request[0].split("\\?", 2);
        assertEquals("/api/x", uri[0]);
        assertEquals(new HashSet<>(Arrays.asList("q=a+b%26c", "n=%C3%A9%2F1")), new HashSet<>(Arrays.asList(uri[1].split("&"))));
    }

    @Test
    public void basicAuthAnswersA401AndGivesUpAfterThreeResponses() throws Exception {
        WebResponse response = new WebClient().getRequest(url, null, true);
        assertEquals(200, response.getCode());
        assertEquals("reply 2", response.getData());
        String credentials = Credentials.basic("YOUR_API_USERNAME", "YOUR_API_PASSWORD");
        assertEquals(Arrays.asList("/api/x null", "/api/x " + credentials), requests);

        requests.clear();
        alwaysDeny = true;
        response = new WebClient().getRequest(url, null, true);
        assertEquals(401, response.getCode());
        assertEquals("reply 3", response.getData());
        assertEquals(3, requests.size());
    }
}
