/*
 * Response handler for the user status request: a success is ignored, and a failure is logged in
 * detail under the recording handler tag.
 */
package eu.aldedor.mobility.android.services.handler;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import eu.aldedor.mobility.android.util.Logger;

import java.util.Arrays;

class UserStatusResponseHandler extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(
            int statusCode,
            Header[] headers,
            byte[] bytes) {

    }

    @Override
    public void onFailure(
            int statusCode,
            Header[] headers,
            byte[] bytes,
            Throwable throwable) {
        // Headers are logged with Arrays.toString, so a null array prints as "null" instead of
        // failing.
        Logger.log("RecordingHandler", "Error sendUserStatus(), status: " + statusCode + ", headers: " + Arrays.toString(headers));
        Logger.log("RecordingHandler", "Error sendUserStatus() throwable:" + throwable);

        // A failure may come with no body; the body is decoded with the platform default charset
        // only when present.
        if (bytes != null) {
            Logger.log("RecordingHandler", "Error sendUserStatus() bytes: " + new String(bytes));
        }
    }
}
