/*
 * Checks HttpHelper.getJsonString's two failure results. A loopback socket that accepts
 * connections but never replies yields "SocketTimeout", and once that socket is closed the same
 * URL yields null.
 */
package com.selvetor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;

public class HttpHelperTest {
    @Test
    public void silentPeerTimesOutAndClosedPortFails() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("tsn", "1");
        String url;
        // The operating system completes connections into the backlog even though nothing ever
        // accepts or answers them.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            assertEquals("SocketTimeout", HttpHelper.getJsonString(url, "Op", params));
        }
        assertNull(HttpHelper.getJsonString(url, "Op", params));
    }
}
