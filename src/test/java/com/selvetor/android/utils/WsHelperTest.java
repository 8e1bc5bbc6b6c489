/*
 * Lets the UI tests fake single web service operations, and checks how WsHelper turns server
 * answers into MyApp state. A loopback HttpServer is started when the class loads. answer()
 * installs a JVM-wide ProxySelector that sends only the registered operations' URLs through that
 * server; every other request goes out directly. The server stores each request body for asked()
 * and replies with the registered text, and stopAnswering() puts the earlier selector back and
 * forgets both maps. Each test starts on watch TSN, and restore() writes back the MyApp fields
 * captured when the instance was built.
 */
package com.selvetor.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvetor.android.JobBase;
import com.selvetor.android.MyApp;
import com.selvetor.android.entity.LocationEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * WsHelper's answer parsing, against the stand-in where it sends the text, else against a loopback
 * proxy that answers {"d": text} for the operations a test names (every other one reaches the stand-in).
 */
public class WsHelperTest extends JobBase {
    /**
     * Both maps are keyed by operation name. They are concurrent because the server's thread
     * writes asked and reads answers while the test thread reads asked and writes answers.
     */
    private static final Map<String, String> answers = new ConcurrentHashMap<>(), asked = new ConcurrentHashMap<>();
    /**
     * The selector in force when the class loaded; stopAnswering() reinstates it.
     */
    private static final ProxySelector direct = ProxySelector.getDefault();
    private static final HttpServer fake = serve();
    private static final ProxySelector ANSWERING = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            // An operation with a registered answer goes to the fake server as an HTTP proxy, so
            // the request still carries the full URI and op() finds the same name there.
            return Collections.singletonList(answers.containsKey(op(uri))
                    ? new Proxy(Proxy.Type.HTTP, fake.getAddress()) : Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException e) {
        }
    };
    /**
     * The MyApp globals that these tests overwrite, captured per instance for restore().
     */
    private final String phone = MyApp.mCurrentPhone, tsn = MyApp.mCurrentTsn;
    private final HashMap<String, String> params = MyApp.mRequestParam;
    /**
     * Cloned so the saved copy stays the same even if the array itself is written into during a
     * test.
     */
    private final int[] modes = MyApp.mModeDataSet.clone();
    private final String[] security = MyApp.mSecurityDataSet, tsns = MyApp.mCurrentTsnArray;
    private final LocationEntity location = MyApp.mDeviceLocation;

    /** Started with the class, before a test's screen opens: the shell waits only on threads it did not see at launch. */
    private static HttpServer serve() {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", ex -> {
                String o = op(ex.getRequestURI());
                // The body is stored before the reply is sent, so it is already there when the
                // app's call returns and the test calls asked().
                asked.put(o, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // JSONObject.quote escapes the registered text as a JSON string, so any characters
                // can be answered.
                byte[] b = ("{\"d\":" + JSONObject.quote(answers.get(o)) + "}").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(b);
                }
            });
            s.start();
            return s;
        } catch (IOException e) {
            // Rethrown unchecked so that a failed start fails the class initialisation.
            throw new IllegalStateException(e);
        }
    }

    /** From now on operation op is answered with {"d": d} (and its request body kept for asked()). */
    public static void answer(String op, String d) {
        // Installs the answering selector on every call. It stays in force JVM-wide until
        // stopAnswering().
        ProxySelector.setDefault(ANSWERING);
        answers.put(op, d);
    }

    /** The JSON body the app last sent to an answered operation. */
    public static JSONObject asked(String op) throws JSONException {
        // Each new request to the same operation replaces the stored body, so this is always the
        // latest one.
        return new JSONObject(asked.get(op));
    }

    public static void stopAnswering() {
        ProxySelector.setDefault(direct);
        answers.clear();
        asked.clear();
    }

    private static String op(URI uri) {
        // The last path segment: for example, "/Services/UserServer.asmx/GetClook" gives
        // "GetClook".
        return uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
    }

    @Before
    public void watch() {
        // A fresh parameter map holds only the tsn, so no entries are left over from earlier
        // tests.
        MyApp.mCurrentTsn = TSN;
        MyApp.mRequestParam = new HashMap<>();
        MyApp.mRequestParam.put("tsn", TSN);
    }

    @After
    public void restore() {
        stopAnswering();
        MyApp.mCurrentPhone = phone;
        MyApp.mCurrentTsn = tsn;
        MyApp.mRequestParam = params;
        MyApp.mModeDataSet = modes;
        MyApp.mSecurityDataSet = security;
        MyApp.mCurrentTsnArray = tsns;
        MyApp.mDeviceLocation = location;
    }

    @Test
    public void modesNeedExactlyThreeFieldsAndTimeoutsPassThrough() {
        // A three-field answer is stored into mModeDataSet, and the call returns null on success.
        answer("GettTerminalDetailState", "2,1,0");
        assertNull(WsHelper.getModes());
        assertArrayEquals(new int[] {2, 1, 0}, MyApp.mModeDataSet);
        // Two or four fields and the text "null" must leave the array at 2,1,0 and return null.
        // The two timeout strings also leave it unchanged but are returned as they came.
        for (String d : new String[] {"1,1", "1,1,1,1", "null", "SocketTimeout", "ConnectTimeout"}) {
            answer("GettTerminalDetailState", d);
            assertEquals(d.endsWith("Timeout") ? d : null, WsHelper.getModes());
            assertArrayEquals(d, new int[] {2, 1, 0}, MyApp.mModeDataSet);
        }
    }

    @Test
    public void sosSlotsAndMonitorSlot() {
        try {
            WsHelper.saveMonitorNum("13700000004");
            WsHelper.saveSosNums("13700000001", "13700000002", "13700000003");
            // Cleared first to show that getMonitorNum alone builds the four-slot array, leaving
            // the three SOS slots as the string "null".
            MyApp.mSecurityDataSet = null;
            assertNull(WsHelper.getMonitorNum());
            assertArrayEquals(new String[] {"null", "null", "null", "13700000004"}, MyApp.mSecurityDataSet);
            assertNull(WsHelper.getSosNums());
            assertArrayEquals(new String[] {"13700000001", "13700000002", "13700000003", "13700000004"},
                    MyApp.mSecurityDataSet);
        } finally {
            // Clears both saved settings so other tests find none. After that, all four slots read
            // back as the string "null".
            WsHelper.saveSosNums(null, null, null);
            WsHelper.saveMonitorNum(null);
        }
        WsHelper.getSosNums();
        WsHelper.getMonitorNum();
        assertArrayEquals(new String[] {"null", "null", "null", "null"}, MyApp.mSecurityDataSet);
    }

    @Test
    public void terminalDetailTakesTheIsOnlineDigit() {
        MyApp.mDeviceLocation = null;
        assertNull(WsHelper.getTerminalDetail());
        assertEquals(1, MyApp.mDeviceLocation.getIsOnline());
        answer("GetTerminalDetail", "{\"Tsn\":\"" + TSN + "\",\"IsOnline\":0}");
        WsHelper.getTerminalDetail();
        assertEquals(0, MyApp.mDeviceLocation.getIsOnline());
    }

    @Test
    public void childTerminalListsWatchesAndNullClearsThem() {
        account(PHONE, CHILD, TSN);
        account("13900040001", "四号", null);
        MyApp.mCurrentPhone = PHONE;
        assertNull(WsHelper.getChildTerminal(CHILD));
        assertArrayEquals(new String[] {TSN}, MyApp.mCurrentTsnArray);
        // A timeout is returned unchanged and keeps the watch list from the previous call.
        answer("GetChildTerminal", "ConnectTimeout");
        assertEquals("ConnectTimeout", WsHelper.getChildTerminal(CHILD));
        assertArrayEquals(new String[] {TSN}, MyApp.mCurrentTsnArray);
        // With two watches listed, getTerminal must keep mCurrentTsn at TSN.
        answer("GetChildTerminal", TSN + ",860000000000002");
        MyApp.mCurrentChild = CHILD;
        assertNull(WsHelper.getTerminal());
        assertEquals(TSN, MyApp.mCurrentTsn);
        stopAnswering();
        MyApp.mCurrentPhone = "13900040001";
        assertNull(WsHelper.getChildTerminal("四号"));
        assertEquals(0, MyApp.mCurrentTsnArray.length);
        // Asked for PHONE's relatives, the kinsfolk list must hold only CHILD.
        assertNull(WsHelper.getChildKinsfolk(PHONE));
        assertArrayEquals(new String[] {CHILD}, MyApp.mCurrentKinsfolkBaby);
    }

    @Test
    public void childDetailWithoutFamilyLeavesNoEntry() {
        answer("GetChildDetail", "{\"child\":\"甲\",\"headsculpture\":\"\",\"Family\":[{\"user\":\"13900040002\",\"salution\":\"爸爸\"}]}");
        WsHelper.getchildDetail("甲");
        assertEquals("13900040002", MyApp.mFamily.getUser());
        // A child whose Family array is empty must leave MyApp.family empty and mFamily null,
        // instead of keeping the previous child's family entry.
        answer("GetChildDetail", "{\"child\":\"乙\",\"headsculpture\":\"\",\"Family\":[]}");
        WsHelper.getchildDetail("乙");
        assertEquals(0, MyApp.family.size());
        assertNull(MyApp.mFamily);
    }
}
