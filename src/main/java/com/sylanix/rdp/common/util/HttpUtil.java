package com.sylanix.rdp.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

public class HttpUtil {
    /** The body of a GET of url as UTF-8 text; timeout in milliseconds, for connect and for read. */
    public static String readContentFromGet(String url, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        // A timeout of 0 waits without limit. A non-2xx status makes getInputStream throw
        // IOException. disconnect runs after the stream is closed.
        connection.setReadTimeout(timeout);
        try (InputStream in = connection.getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
