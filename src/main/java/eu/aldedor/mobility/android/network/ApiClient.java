package eu.aldedor.mobility.android.network;

import android.content.Context;

import com.google.gson.k;
import com.loopj.android.http.d;
import com.loopj.android.http.f;
import com.loopj.android.http.l;
import com.loopj.android.http.p;

import cz.msebera.android.httpclient.entity.e;
import cz.msebera.android.httpclient.entity.g;
import cz.msebera.android.httpclient.i;

import eu.aldedor.mobility.android.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Wrapper class that posts requests to the backend API.
 */
public class ApiClient {
    public static p syncClient;
    public static d asyncClient;
    static {
        syncClient = new p();
        asyncClient = new d(false, 80, 443);
    }
    // The first part is prepended to the API host, the second part is appended after "/api/".
    private static String buildUrl(String class_link, String function_link) {
        return class_link + "backend.example/api/" + function_link;
    }
    public static void postJsonElement(Context context, String class_link, String function_link, k jsonElement, f responseHandler) {
        g params;

        try {
            params = new g(jsonElement.toString(), e.s);
        } catch (UnsupportedEncodingException ex) {
            Logger.log("a", "post() ex:" + ex.toString());
            // On encoding failure the post still goes out, with a null body.
            params = null;
        }
        // The client is static and shared, so each post resets these values to 60000 for every
        // caller.
        syncClient.h(60000);
        syncClient.f(60000);
        syncClient.g(60000);
        syncClient.d(context, buildUrl(class_link, function_link), params, "application/json", responseHandler);
    }
    public static void postJsonObject(Context context, String class_link, String function_link, JSONObject jsonObject, f responseHandler) {
        g params;

        try {
            params = new g(jsonObject.toString(), e.s);
        } catch (UnsupportedEncodingException ex) {
            Logger.log("a", "post() ex:" + ex.toString());
            params = null;
        }
        syncClient.h(60000);
        syncClient.f(60000);
        syncClient.g(60000);
        syncClient.d(context, buildUrl(class_link, function_link), params, "application/json", responseHandler);
    }
    public static void postRequest(String class_link, String function_link, l params,  f responseHandler){
        syncClient.h(60000);
        syncClient.f(60000);
        syncClient.g(60000);
        Logger.log("a", "post to " + buildUrl(class_link, function_link));
        // This assignment compiles only because p is a subtype of d.
        d client = syncClient;
        String url = buildUrl(class_link, function_link);
        i entity = null;

        // Build the request entity from the params; failures are reported to the handler.
        if (params != null) {
            try {
                entity = params.a(responseHandler);
            } catch (IOException e) {
                if(responseHandler != null){
                    // A status of 0 with null headers and body marks a failure that happened
                    // before any response existed.
                    responseHandler.i(0, null, null, e);
                }else{
                    e.printStackTrace();
                }
            }
        }

        // The request is sent even when the entity is null, either because no params were given or
        // because building them failed after the handler was already notified.
        client.d(null, url, entity, null, responseHandler);
    }
}
