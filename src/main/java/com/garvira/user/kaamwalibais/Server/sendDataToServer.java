/*
 * Blocking HTTP helper. It form-encodes the map as UTF-8, POSTs it and reads the whole response
 * body back as UTF-8. Any exception is printed and turned into "", including a bad url, a timeout
 * or an error status raised by getInputStream. The connection is disconnected in finally on every
 * path. The callers in this code run it inside AsyncTask.doInBackground.
 */
package com.garvira.user.kaamwalibais.Server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class sendDataToServer {

    /**
     * POSTs the map form-encoded and returns the reply's body, or "" when the request fails.
     * The system property "server" (e.g. http://127.0.0.1:8080/) replaces the url's scheme://host/ part.
     */
    public String postdata(String url, HashMap<String, String> data) {
        String server = System.getProperty("server");
        if (server != null && !server.equals("")) {
            // The pattern matches the scheme, the host and the first slash, so only the path after
            // the host is kept; the property is used as a regex replacement, so a $ or \ in it is
            // treated specially.
            url = url.replaceFirst("^[A-Za-z]+://[^/]+/", server);
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Pairs are joined with '&' in HashMap order, which is unspecified but does not
                // matter to form decoding.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Limits of 15 s for connecting and for each read; exceeding either throws, and the
            // caller gets "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // For an error status such as 404 or 500, getInputStream throws an IOException, so
            // error bodies are never returned.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // The raw bytes are collected in 4096-byte chunks until read returns -1 and decoded
            // only at the end, so a multi-byte character split across chunks stays intact.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
