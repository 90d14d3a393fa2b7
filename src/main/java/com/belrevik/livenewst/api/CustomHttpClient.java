package com.belrevik.livenewst.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

    /** Connection and read time-out in milliseconds */
    public static final int HTTP_TIMEOUT = 30 * 1000;

    /**
     * Performs an HTTP GET request to the specified url.
     *
     * @param url The web address to get from
     * @return The body of the answer
     * @throws Exception when the request fails
     */
    public static String executeHttpGet(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(HTTP_TIMEOUT);
            connection.setReadTimeout(HTTP_TIMEOUT);
            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The same GET, used for the push-registration requests. */
    public static String executeHttpGet1(String url) throws Exception {
        return executeHttpGet(url);
    }
}
