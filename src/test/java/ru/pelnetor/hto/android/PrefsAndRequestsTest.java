/*
 * Checks that SharedPrefs notifies listeners per key. Both request tests build the Volley request
 * from the stored IP pref and pass got::add as both the success listener and the error listener.
 * Whatever arrives first, a parsed DTO or a Volley error, lands in got, and awaitReply polls it.
 */
package ru.pelnetor.hto.android;

import com.android.volley.NoConnectionError;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.ResponseRulesDTO;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.requests.RulesGetRequest;
import ru.pelnetor.hto.android.volley.requests.StoreGetRequest;
import stub.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The prefs' key listeners, and the app's Gson requests over real HTTP. */
@RunWith(RobolectricTestRunner.class)
public class PrefsAndRequestsTest {

    /**
     * Synchronized because replies may be added from a thread other than the test thread that
     * polls the list.
     */
    private final List<Object> got = Collections.synchronizedList(new ArrayList<>());

    private void awaitReply() {
        // Uses a Screen built with null only for its polling waitFor, up to 15000 ms.
        assertTrue("no reply", new Screen(null).waitFor(() -> !got.isEmpty(), 15000));
    }

    @Test
    public void prefsPutNotifiesOnlyTheListenerOfThatKey() {
        List<String> heard = new ArrayList<>();
        SharedPrefs.get().addListener(SharedPrefs.USER_DATA, heard::add);
        // The UID write goes to another key, so only the user-data write below may reach the
        // listener.
        SharedPrefs.putUID("42");
        SharedPrefs.putUserData(new ResponseInitDTO());
        assertEquals(Collections.singletonList(SharedPrefs.USER_DATA), heard);
    }

    @Test
    public void rulesRequestDeliversParsedRulesForTheSession() throws Exception {
        List<String> queries = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back into the IP pref below.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/mobile/lang", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            byte[] body = "{\"rules\":[{\"title\":\"Ходы\",\"text\":\"По очереди\"}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            ResponseInitDTO user = new ResponseInitDTO();
            user.session = "s1";
            SharedPrefs.putUserData(user);
            // The request's host comes from the IP pref, so it must point at this server before
            // execute.
            SharedPrefs.putIP("127.0.0.1:" + http.getAddress().getPort());
            RulesGetRequest.get(got::add, got::add).execute();
            awaitReply();
        } finally {
            // stop(0) closes the server without a grace period, and runs even when the wait fails.
            http.stop(0);
        }
        // The session from the stored user data must travel as the sid query parameter, with
        // exactly one request made.
        assertEquals(Collections.singletonList("sid=s1"), queries);
        ResponseRulesDTO rules = (ResponseRulesDTO) got.get(0);
        assertEquals("Ходы", rules.rules[0].title);
        assertEquals("По очереди", rules.rules[0].text);
    }

    @Test
    public void refusedConnectionReachesErrorListenerAsNoConnectionError() throws Exception {
        int port;
        // Binding a free port and closing it at once leaves a port with nothing listening, so the
        // connect is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        SharedPrefs.putIP("127.0.0.1:" + port);
        StoreGetRequest.get(got::add, got::add).execute();
        awaitReply();
        // The refused connection must reach the error listener as a NoConnectionError, and the
        // message shows whatever arrived instead.
        assertTrue(String.valueOf(got.get(0)), got.get(0) instanceof NoConnectionError);
    }
}
