package eu.aldedor.mobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import eu.aldedor.mobility.android.models.ExistingGeofence;

import java.util.Collections;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installKeyStore() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void keepsEncryptedAndPlainValuesAcrossInstances() {
        new AppPreferences(context).setDriverToken("token-123")
                .setExistingGeofences(Collections.singletonList(new ExistingGeofence("initial_geofence", 46.05, 14.5)));

        AppPreferences preferences = new AppPreferences(context);
        assertEquals("token-123", preferences.getDriverToken());
        ExistingGeofence geofence = preferences.getExistingGeofences().get(0);
        assertEquals("initial_geofence", geofence.getId());
        assertEquals(14.5, geofence.getLongitude(), 0);
        String stored = context.getSharedPreferences("GPSPropertiesPreferences", Context.MODE_PRIVATE)
                .getString("driver_token", null);
        assertNotEquals("token-123", stored);
    }
}
