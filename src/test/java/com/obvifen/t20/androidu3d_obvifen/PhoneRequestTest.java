/*
 * Sends a phone number through DeviceRequest.doRequestSendPhoneNum and HttpRequestUtil.doRequest
 * to a local UserPhoneServer or to a recording HttpServer on the loopback address, then compares
 * the string each returns. That string is the server's code as text, or "false" when neither the
 * main URL nor the backup URL answers. Each test signs in first, which in QCentroSDK sets
 * CommonManger.uidS and the QdConfig time and token. Tests rewrite the static QdConfig URLs, so
 * the fields save them and restore() puts them back and stops the server after each test.
 */
package com.obvifen.t20.androidu3d_obvifen;

import static com.obvifen.t20.androidu3d_obvifen.UnityHost.signedIn;
import static org.junit.Assert.assertEquals;

import com.obvifen.commonsdk.HttpRequest.DeviceRequest;
import com.obvifen.commonsdk.HttpRequest.HttpRequestUtil;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.server.UserPhoneServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhoneRequestTest {
    /**
     * JUnit 4 builds a new instance for every test method, so these values are read before that
     * test changes the statics.
     */
    private final String phoneUrl = QdConfig.UserPhoneUrl;
    private final String backupUrl = QdConfig.UserPhoneUrl_backup;

    @After
    public void restore() {
        UserPhoneServer.stop();
        QdConfig.UserPhoneUrl = phoneUrl;
        QdConfig.UserPhoneUrl_backup = backupUrl;
    }

    @Test
    public void phoneNumberAfterLoginReturnsTheServersCode() throws Exception {
        UserPhoneServer.start();
        signedIn();
        // An 11-digit number is expected to be accepted; the 5-digit "12345" is expected to get
        // CODE_BAD_PHONE.
        assertEquals(String.valueOf(UserPhoneServer.CODE_OK), new DeviceRequest().doRequestSendPhoneNum("13800138000"));
        assertEquals(String.valueOf(UserPhoneServer.CODE_BAD_PHONE), new DeviceRequest().doRequestSendPhoneNum("12345"));
    }

    @Test
    public void serverDownOnBothUrlsGivesFalse() throws Exception {
        signedIn();
        QdConfig.UserPhoneUrl = "http://127.0.0.1:" + freePort() + "/user/phone";
        // Both URLs point to the same dead port, so the fallback fails too and the call gives
        // "false".
        QdConfig.UserPhoneUrl_backup = QdConfig.UserPhoneUrl;
        assertEquals("false", new DeviceRequest().doRequestSendPhoneNum("13800138000"));
    }

    @Test
    public void requestFallsBackToTheBackupUrlAndItsTicketCoversTheDataInOrder() throws Exception {
        signedIn();
        Map<String, String> form = new HashMap<>();
        // Port 0 lets the OS choose a free port, which is read back below through getAddress().
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/", exchange -> {
            // Decodes the url-encoded form body into the map; split with a limit of 2 keeps any
            // '=' inside a value, and every pair must contain one.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            // Code 7 comes from no other server, so getting "7" back proves the backup URL
            // answered.
            byte[] reply = "{\"code\":7}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        recorder.start();
        try {
            // The main URL is dead, so the only way to get an answer is the fallback to the
            // backup.
            QdConfig.UserPhoneUrl = "http://127.0.0.1:" + freePort() + "/user/phone";
            QdConfig.UserPhoneUrl_backup = "http://127.0.0.1:" + recorder.getAddress().getPort() + "/user/phone";
            assertEquals("7", new DeviceRequest().doRequestSendPhoneNum("13800138000"));
        } finally {
            recorder.stop(0);
        }
        assertEquals("13800138000", new JSONObject(form.get("data")).getJSONObject("userInfo").getString("phoneNumber"));

        QdConfig.UserPhoneUrl = phoneUrl;
        UserPhoneServer.start();
        // Replays the recorded form, ticket included, unchanged to phoneUrl as both main and
        // backup URL; CODE_OK shows that ticket matches its data.
        assertEquals("{\"code\":" + UserPhoneServer.CODE_OK + "}", HttpRequestUtil.doRequest(phoneUrl, phoneUrl, form));
        form.put("data", form.get("data").replace("13800138000", "13900139000"));
        // Only the phone number inside data changes while the ticket stays the same, so
        // CODE_BAD_TICKET shows the ticket covers the data.
        assertEquals("{\"code\":" + UserPhoneServer.CODE_BAD_TICKET + "}", HttpRequestUtil.doRequest(phoneUrl, phoneUrl, form));
    }

    /**
     * Binds port 0, reads the port the OS assigned, then closes the socket, leaving a port where
     * nothing listens and connections are refused.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
