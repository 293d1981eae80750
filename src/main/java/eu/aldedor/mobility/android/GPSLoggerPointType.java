/*
 * Gives Gson the GPSLoggerPoint type used when reading the stored last location.
 */
package eu.aldedor.mobility.android;

import com.google.gson.reflect.TypeToken;

import eu.aldedor.mobility.android.models.GPSLoggerPoint;

class GPSLoggerPointType extends TypeToken<GPSLoggerPoint> {
}
