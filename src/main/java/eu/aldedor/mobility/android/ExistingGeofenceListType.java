package eu.aldedor.mobility.android;

import com.google.gson.reflect.TypeToken;

import eu.aldedor.mobility.android.models.ExistingGeofence;

import java.util.List;

// used for gson deserialization

class ExistingGeofenceListType extends TypeToken<List<ExistingGeofence>> {

}
