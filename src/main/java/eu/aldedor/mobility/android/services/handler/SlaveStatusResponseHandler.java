/*
 * Handles responses to supervision record posts: a success is ignored and a failure logs the
 * status, headers, throwable and any body.
 */
package eu.aldedor.mobility.android.services.handler;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import eu.aldedor.mobility.android.util.Logger;

import java.util.Arrays;

class SlaveStatusResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
            throwable) {
        Logger.log("RecordingHandler",
                "Error sendSlaveUserStatus(), " +
                        "status: " + statusCode + ", " +
                        "headers: " + Arrays.toString(headers));
        Logger.log("RecordingHandler",
                "Error sendSlaveUserStatus() throwable:" + throwable);
        // The body can be null, for example on a connection error. It is decoded with the platform
        // default charset.
        if (responseBody != null) {
            Logger.log("RecordingHandler",
                    "Error sendSlaveUserStatus() bytes: " + new String(responseBody));
        }
    }
}
