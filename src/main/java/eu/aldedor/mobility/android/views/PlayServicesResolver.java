package eu.aldedor.mobility.android.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Started by MobilityApi.requestPlayServicesResolution: shows Play services' own dialog for the
 * problem it reports (install, update, enable) and closes when the dialog is gone.
 */
public class PlayServicesResolver extends Activity {

    private static final int REQUEST_RESOLUTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(this,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        Dialog dialog = result != ConnectionResult.SUCCESS && availability.isUserResolvableError(result)
                ? availability.getErrorDialog(this, result, REQUEST_RESOLUTION) : null;
        if (dialog == null) {
            finish();
            return;
        }
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
