package com.bradezo.streamingillimite.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bradezo.streamingillimite.activites.LoginActivity;
import com.bradezo.streamingillimite.models.Account;
import com.bradezo.streamingillimite.models.LoginResponse;
import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.models.Rubric;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static volatile String reply;

    private static String list(String items) {
        return "{\"data\":{\"data\":[" + items + "]}}";
    }

    @Test
    public void parsersKeepWhatTheyReadAndDefaultMissingValues() throws Exception {
        List<String> labels = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (Rubric r : new RubricListParser().startParsing(list("{\"rub_id\":3,\"rub_label\":\"Charlie\"},"
                + "{\"rub_label\":\"null\"},{\"rub_id\":2,\"rub_label\":\"beta\"},{\"rub_id\":1,\"rub_label\":\"Alpha\"},7,"
                + "{\"rub_id\":9,\"rub_label\":\"Aaa\"}"))) {
            labels.add(r.getLabel());
            ids.add(r.getId());
        }
        assertEquals("[, Alpha, beta, Charlie]", labels.toString());
        assertEquals("[-1, 1, 2, 3]", ids.toString());
        assertNull(new Parser().getBoolean(new JSONObject("{}"), "subscribed"));

        ArrayList<Movie> movies = new MovieListParser().startParsing(list("{\"ctt_id\":7,\"ctt_rub\":[1],\"ctt_cover_url\":[\"c7\"]},"
                + "{\"ctt_id\":8,\"ctt_rub\":[2],\"ctt_cover_url\":[]},\"x\",{\"ctt_id\":9,\"ctt_rub\":[2],\"ctt_cover_url\":[\"c9\"]}"));
        assertEquals(2, movies.size());
        assertEquals("c7", movies.get(0).getCoverUrl());
        assertEquals(8, movies.get(1).getId());
        assertNull(movies.get(1).getCoverUrl());

        Movie movie = new MovieDetailParser().startParsing(list("{\"ctt_id\":7,\"ctt_label\":\"T\",\"vod_duration\":90,"
                + "\"ctt_description\":\"S\",\"ctt_cover_url\":[\"c\"],\"ctt_delivery_url\":{\"default.m3u8\":\"d\"}}"));
        assertEquals("T", movie.getTitle());
        assertEquals(90, movie.getLength());
        assertEquals(-1, movie.getProductionYear());
        assertEquals("", movie.getDirectors());
        assertEquals("S", movie.getSynopsis());
        assertNull(movie.getCoverUrl());
        assertNull(movie.getDeliveryUrl());
    }

    @Test
    public void loginAndAccountParsersReadTheServiceReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).get();
        try {
            reply = "{\"code\":200,\"error\":0,\"data\":{\"user_id\":\"abc\"}}";
            LoginResponse login = new LoginParser(activity, url + "login", null).getLogin();
            assertEquals(1100, login.getError());

            reply = "{\"code\":201,\"error\":5}";
            login = new LoginParser(activity, url + "login", null).getLogin();
            assertEquals(5, login.getError());
            assertEquals(0, login.getUserId());

            reply = "{\"code\":200}";
            assertNull(new AccountParser(url + "account", null).getAccount());
            reply = "{\"data\":[]}";
            assertNull(new AccountParser(url + "account", null).getAccount());
            reply = "{\"data\":[{\"email\":\"e@x\"},{\"email\":\"f@x\",\"subscribed\":true}]}";
            Account account = new AccountParser(url + "account", null).getAccount();
            assertEquals("e@x", account.getMailUser());
            assertEquals("", account.getFirstNameUser());
            assertFalse(account.isSubscribed());
        } finally {
            server.stop(0);
        }
    }
}
