/*
 * Stand-in for the common SDK's server, which can't be reached from here: a small HTTP server on
 * loopback, at the port and path of QdConfig.UserPhoneUrl, that takes DeviceRequest's
 * phone-number post. It checks the ticket against the MD5 of comsdk_time, comsdk_token, data and
 * the key, built as DeviceRequest builds it, reads userInfo.phoneNumber from data and answers
 * {"code":N}: CODE_OK for a good ticket and a well-formed mobile number, CODE_BAD_TICKET when the
 * ticket does not match, CODE_BAD_PHONE for a malformed number.
 */
package com.obvifen.commonsdk.server;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.util.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UserPhoneServer {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_TICKET = 1;
    public static final int CODE_BAD_PHONE = 2;

    private static final String KEY = "YOUR_COMMSDK_VERIFY_KEY";
    private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");

    private static HttpServer server;

    /** Starts the server unless this process or another one already serves that port. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URL url = new URL(QdConfig.UserPhoneUrl);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext(url.getPath(), UserPhoneServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] reply = ("{\"code\":" + check(form) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static int check(Map<String, String> form) {
        String source = "comsdk_time=" + form.get("comsdk_time") + "&comsdk_token=" + form.get("comsdk_token")
                + "&data=" + form.get("data") + "&key=" + KEY;
        if (!Md5.md5Digest(source).equals(form.get("ticket"))) {
            return CODE_BAD_TICKET;
        }
        try {
            String phone = new JSONObject(form.get("data")).getJSONObject("userInfo").getString("phoneNumber");
            return MOBILE.matcher(phone).matches() ? CODE_OK : CODE_BAD_PHONE;
        } catch (JSONException e) {
            return CODE_BAD_PHONE;
        }
    }
}
