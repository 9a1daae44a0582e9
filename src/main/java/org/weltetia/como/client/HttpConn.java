package org.weltetia.como.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Plain HTTP to the game's data server. Each call blocks, so it belongs on a background thread.
 */
public class HttpConn {

    /**
     * The data server's scheme, host and port: the system property como.server when it is set.
     */
    public static String server() {
        return System.getProperty("como.server", "https://como.example");
    }

    /**
     * Returns the reply body. Throws IOException when the server can't be reached or answers with
     * an error status.
     */
    public static String sendGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends the body as JSON and returns the reply body.
     */
    public static String sendPost(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
