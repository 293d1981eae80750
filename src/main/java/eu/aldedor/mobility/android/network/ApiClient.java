/*
 * Sends POST requests to a backend whose URL is built from a caller-supplied prefix, a fixed host
 * and a suffix after "/api/". Each public method uses the one shared static SyncHttpClient. It
 * first resets that client's timeouts to 60 seconds, then builds the URL with buildUrl and posts,
 * and the caller's handler receives the outcome. JSON bodies come from a Gson JsonArray or an
 * org.json JSONObject turned into a string, while postRequest lets RequestParams build the entity.
 */
package eu.aldedor.mobility.android.network;

import android.content.Context;

import com.google.gson.JsonArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import eu.aldedor.mobility.android.util.Logger;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.json.JSONObject;

/**
 * Wrapper class that posts requests to the backend API.
 */
public class ApiClient {
    /**
     * All callers share this client, so timeouts set by one method stay in force for the next
     * request made through it.
     */
    public static SyncHttpClient syncClient;
    public static AsyncHttpClient asyncClient;
    static {
        syncClient = new SyncHttpClient();
        // The arguments turn off the fix for missing HTTP responses and use the default HTTP and
        // HTTPS ports.
        asyncClient = new AsyncHttpClient(false, 80, 443);
    }
    // The first part is prepended to the API host, the second part is appended after "/api/".
    private static String buildUrl(String class_link, String function_link) {
        return class_link + "backend.example/api/" + function_link;
    }
    public static void postJsonElement(Context context, String class_link, String function_link, JsonArray jsonElement, AsyncHttpResponseHandler responseHandler) {
        StringEntity params;

        try {
            // The JSON text becomes the request body with an application/json content type.
            params = new StringEntity(jsonElement.toString(), ContentType.APPLICATION_JSON);
        } catch (UnsupportedCharsetException ex) {
            Logger.log("a", "post() ex:" + ex.toString());
            // With a null entity the post below is still sent, with no body.
            params = null;
        }
        // 60000 ms, reapplied to the shared client before every post.
        syncClient.setTimeout(60000);
        syncClient.setConnectTimeout(60000);
        syncClient.setResponseTimeout(60000);
        syncClient.post(context, buildUrl(class_link, function_link), params, "application/json", responseHandler);
    }
    public static void postJsonObject(Context context, String class_link, String function_link, JSONObject jsonObject, AsyncHttpResponseHandler responseHandler) {
        StringEntity params;

        try {
            params = new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);
        } catch (UnsupportedCharsetException ex) {
            Logger.log("a", "post() ex:" + ex.toString());
            params = null;
        }
        syncClient.setTimeout(60000);
        syncClient.setConnectTimeout(60000);
        syncClient.setResponseTimeout(60000);
        syncClient.post(context, buildUrl(class_link, function_link), params, "application/json", responseHandler);
    }
    public static void postRequest(String class_link, String function_link, RequestParams params,  AsyncHttpResponseHandler responseHandler){
        syncClient.setTimeout(60000);
        syncClient.setConnectTimeout(60000);
        syncClient.setResponseTimeout(60000);
        Logger.log("a", "post to " + buildUrl(class_link, function_link));
        // This assignment compiles only because SyncHttpClient is a subtype of AsyncHttpClient.
        AsyncHttpClient client = syncClient;
        String url = buildUrl(class_link, function_link);
        HttpEntity entity = null;

        // Build the request entity from the params; failures are reported to the handler.
        if (params != null) {
            try {
                // The handler is passed so the entity can report upload progress to it.
                entity = params.getEntity(responseHandler);
            } catch (IOException e) {
                if(responseHandler != null){
                    responseHandler.sendFailureMessage(0, null, null, e);
                }else{
                    e.printStackTrace();
                }
            }
        }

        // Context and content type are null here, so any content type comes from the entity, which
        // stays null when params is null.
        client.post(null, url, entity, null, responseHandler);
    }
}
