/*
 * Two static helpers cover network access. One asks the system ConnectivityManager whether any
 * network is connected. The other does a blocking HTTP GET and buffers the whole response into a
 * UTF-8 string, or returns null when the request fails.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network checks and the plain GET the list screens load their JSON with.
 */
public class ContextHelper {

    private Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so that case counts as
        // offline instead of throwing.
        return info != null && info.isConnected();
    }

    /**
     * Returns the body of a GET on url, or null when the request fails.
     */
    public static String fetchJson(String url) {
        // Runs on the calling thread and blocks until the whole body is read, so callers must run
        // it off the main thread.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream; the loop stops on any count that is not positive
            // and appends only the n bytes read in each pass.
            for (int n; (n = input.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            input.close();
            // The collected bytes are always decoded as UTF-8, whatever charset the response
            // declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including the one getInputStream throws for an error status, ends
            // in null, so callers must treat null as a failed load.
            return null;
        }
    }
}
