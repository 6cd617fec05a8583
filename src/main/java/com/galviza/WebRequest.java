/*
 * Runs one HTTP request on the calling thread and returns the whole body as text, or null on any
 * non-200 reply or exception. makeWebServiceCall builds the form string with getPostDataString. It
 * appends that string to the URL for GET or writes it as the body for POST, and always disconnects
 * in finally.
 */
package com.galviza;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP call for AsyncTasks: sends params as a form (POST) or query string (GET) and
 * returns the response body, or null when the call fails.
 */
public class WebRequest {

    /**
     * Method codes for makeWebServiceCall; any other value sends a GET without the parameters.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    public WebRequest() {
    }

    public String makeWebServiceCall(String url, int requestmethod, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String query = getPostDataString(params);
            // Query example: "a.php?x=1" with {k: "v w"} becomes "a.php?x=1&k=v+w"; a URL without
            // ? gets one instead of &.
            if (requestmethod == GET && query.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and the read wait give up after 15 seconds, and the timeout
            // exception ends in the null return of the catch.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            if (requestmethod == POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
            } else {
                conn.setRequestMethod("GET");
            }

            // Only 200 counts as success, so 201 or 404 also return null.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e("WebRequest", "HTTP " + responseCode + " from " + url);
                return null;
            }
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a trailing newline, the last one included, whatever line ending
                // the server used.
                sb.append(line).append('\n');
            }
            br.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null params give an empty string, a null value gives "key=", and pairs follow HashMap
     * iteration order, not insertion order.
     */
    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        if (params == null) {
            return "";
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
