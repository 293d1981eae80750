package eu.aldedor.mobility.android.services.handler;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.util.GeoDistance;
import eu.aldedor.mobility.android.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Class calculating the speed from the last locations while no recording is running.
 * 
 */
public class SpeedCalculator {
	
	/**
	 * Created lazily on first call and kept for the process, so the list of points and the average
	 * speed survive between calls.
	 */
	private static SpeedCalculator instance;
	
	private List<Location> locations;
	
	private Context context;
	
	private AppPreferences preferences;
	
	private double averageSpeed = 0;

	/**
	 * The list is ordered oldest first, because points are only appended and the oldest is removed
	 * from index 0.
	 */
	private SpeedCalculator(Context context) {
		this.context = context;
		locations = new ArrayList<Location>();
		preferences = new AppPreferences(context);
	}
	
	public static SpeedCalculator getInstance(Context context) {
		if (instance == null) {
			// The context passed in the first call is kept; later calls reuse it whatever context
			// they pass.
			instance = new SpeedCalculator(context);
		}
		
		return instance;
	}
	
	/**
	 * Adds the location to the #locations, calculates the average speed between the points
	 * and starts the recording when it is above 5 m/s.
	 * 
	 * 1. last point should be not older than 10 seconds
	 * 2. the point should not be duplicated
	 * 3. accuracy should be above 0 and below 100
	 * 4. Speed between points should be less than 50m/s (180km/h)
	 * 5. Acceleration should be less than 4m/s^2 (14.4km/h/s)
	 * 6. Change of direction less than 110 degrees
	 * 
	 * @param newLocation the received location
	 */
	public void addLocation(Location newLocation) {
		
		/*
		 * 1. Prepare data and check basic assumptions
		 */
		long age;
		
		// Monotonic elapsed-realtime is preferred when the fix carries it; wall-clock time is the
		// fallback, and a clock change can make that age wrong or negative.
		if (newLocation.getElapsedRealtimeNanos() > 0) {
			age =  TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - newLocation.getElapsedRealtimeNanos());
		} else {
			age = System.currentTimeMillis() - newLocation.getTime();
		}
		
		boolean isLocationValid = false;
		
		// 2. last point should be not older than 10 seconds
		// 3.  accuracy should be above 0 and below 100
		if (age > 1000 * 10) {
			Logger.log("m", "Location too old: " + age);
		} else if (newLocation.getAccuracy() <= 0 || newLocation.getAccuracy() > 100){
			Logger.log("m", "Location accuracy not good: " + newLocation.getAccuracy());
		} else {
			isLocationValid = true;
			// Duplicates need latitude, longitude and fix time all exactly equal; any one
			// differing lets the point through.
			for (Location locPoint : locations) {
				// 4. the point should not be duplicated
				if (newLocation.getLatitude() == locPoint.getLatitude() &&
					newLocation.getLongitude() == locPoint.getLongitude() &&
					newLocation.getTime() == locPoint.getTime()) {
					Logger.log("m", "Location point already exists. Discarding");
					isLocationValid = false;
					break;
				}
			}
		}
		
		/*
		 * We have no recording on, make some assumptions and calculate speed and take action to start
		 * the recording if it looks appropriate
		 */
		if (isLocationValid && !preferences.getIsRecording()) {
			// drop the points older than 2 minutes that come before the first recent one
			int count = 0;
			boolean isRecent = false;
			for (Location currentLoc : locations) {
				// Only leading stale points are dropped: the scan stops at the first point under 2
				// minutes old. If none is recent, count covers the whole list but nothing is
				// cleared.
				if (TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - currentLoc.getElapsedRealtimeNanos()) < 2*60*1000) {
					isRecent = true;
					break;
				}
				
				count++;
			}
			
			if (isRecent) {
				locations.subList(0, count).clear();
			}

			locations.add(newLocation);
			
			// we need at least 3 points to calculate avg speed
			if (locations.size() < 3) {
				Logger.log("m", "Need more points for calculation");
				// The new point stays in the list, so the next accepted point can bring the count
				// to 3.
				return;
			}
		
			Logger.log("m", "Start calculating speed at " + SystemClock.elapsedRealtimeNanos());
			
			double sumSpeed = 0.0d;
			
			double speed = 0.0d;
			
			double bearing = 0.0d;
			
			double previousBearing = 0.0d;
			
			double previousSpeed = 0.0d;
			
			for (int i=1; i < locations.size(); i++) {
				Location newerLocation = locations.get(i);
				Location olderLocation = locations.get(i-1);
				double dist = Math.abs(GeoDistance.distanceBetween(newerLocation, olderLocation, "meters"));
				Logger.log("m", "Distance from point: " + dist);
				
				// initial bearing from the older to the newer point
				float fromPointLat = GeoDistance.toRadians(olderLocation.getLatitude()); 
				float fromPointLng = GeoDistance.toRadians(olderLocation.getLongitude());
				float toPointLat = GeoDistance.toRadians(newerLocation.getLatitude());
				double dLng = GeoDistance.toRadians(newerLocation.getLongitude()) - fromPointLng;
				
			    double y = Math.sin(dLng) * Math.cos(toPointLat);
			    double x = Math.cos(fromPointLat) * Math.sin(toPointLat) - Math.cos(dLng) * (Math.cos(toPointLat) * Math.sin(fromPointLat));
			    // atan2 gives -180..180 degrees; negatives are shifted below, e.g. -90 becomes
			    // 270.
			    float brng = (float) ((float) Math.atan2(y, x) * 180.0F / Math.PI);// in degrees

			    brng = (float) (brng >= 0 ? brng : (360 + brng));//in degrees between 0 - 360
			    bearing = brng;
			    
			    Logger.log("m", "Calc bearing: " + bearing);
	
			    
			    long elapsedMillis = newerLocation.getTime() - olderLocation.getTime();
			    // Elapsed time in seconds, keeping the fractional part: 1999 ms gives 1.999 s.
			    double elapsedTime = Math.abs(elapsedMillis / 1000.0);
			    
			    Logger.log("m", "Elapsed time from point " + i + " [" + newerLocation.getLatitude() + ";" + newerLocation.getLongitude() +
			    		"] to point " + (i-1) + " [" + olderLocation.getLatitude() + ";" + olderLocation.getLongitude() +
			    		"] : " + elapsedTime);
			    
			    // 3. Speed between points should be less than 50m/s (180km/h)
			    if (dist > 0 && elapsedTime > 0) {
			    	speed = dist/elapsedTime;
			    	
			    	Logger.log("m", "Calculated speed from point " + (i-1) + " to point " + i + ": " +speed);
	
				    // Segments above 50 m/s count as 0 rather than ending the calculation, which
				    // pulls the average down.
				    if (speed > 50d) {
				    	Logger.log("m", "Calculated speed is grater tha 30m/s, defaulting speed to 0");
				    	speed = 0;
				    }
			    } else {
			    	Logger.log("m", "Calculated speed or distance between points " + i + " [" + newerLocation.getLatitude() + ";" + newerLocation.getLongitude() +
				    		"] and " + (i-1) +" [" + olderLocation.getLatitude() + ";" + olderLocation.getLongitude() + "] is 0, defaulting speed to 0");
			    	
			    	speed = 0;
			    }
			    
			    // Bearing and acceleration checks need a previous segment, so the first segment
			    // only adds its speed.
			    if (i > 1) {
			    	Logger.log("m", "Current bearing=" + bearing + " previousBearing=" + previousBearing);

				    double counterClock = bearing - previousBearing;
				    if (counterClock < 0) {
				    	counterClock = counterClock + 360;
				    }
	
				    double clockWise = previousBearing - bearing;
				    if (clockWise < 0 ) {
				    	clockWise = clockWise + 360;
				    }
	
				    // Smallest turn between the two bearings, in 0..180. For example, 350 then 10
				    // gives min(20, 340) = 20.
				    double bearingDiff = Math.abs(Math.min(counterClock, clockWise));
				    
				    Logger.log("m", "Calculated bearing difference: " + bearingDiff);
	
				    // 5. Change of direction less than 110 degrees
				    if (bearingDiff > 110) {
				    	// A sharp turn discards the whole sum, so the average becomes 0 for this
				    	// call.
				    	sumSpeed = 0;
				    	Logger.log("m", "Calculated bearing diff is greater than 110");
	
				    	break;
				    } else {
					    // Division by elapsedTime can give Infinity or NaN when it is 0; Infinity
					    // exceeds 4 and resets, NaN passes.
					    double acc = Math.abs((speed - previousSpeed) / elapsedTime);
					    Logger.log("m", "Calculated acceleration from point " + i + " to point " + (i-1) + ": " + acc);
					    // 4. Acceleration should be less than 4m/s^2 (14.4km/h/s)
					    if (acc > 4) {
					    	Logger.log("m", "Calculated acceleration is greater than 4. Reset speed sum :" + sumSpeed);
					    	sumSpeed = 0;
					    	break;
					    }
				    }
			    }
			    
			    
			    sumSpeed = sumSpeed + speed;
			    
			    Logger.log("m", "Calculated speed sum: " + sumSpeed);
			    
			    previousBearing = bearing;
			    previousSpeed = speed;
			}
			
			if (sumSpeed > 0) {
				if (locations.size() > 1) {
					// Divides by every segment, even after a break, so skipped segments lower the
					// average. For example, 3 points with speeds 6 and 8 give 14/2 = 7 m/s.
					averageSpeed = sumSpeed/(locations.size()-1);
				} else {
					averageSpeed = sumSpeed;
				}
				
				Logger.log("m", "Calculated average speed: " + averageSpeed);
			} else {
				Logger.log("m", "Calculated average speed defaulting to 0");
				averageSpeed = 0;
			}
	  
			// remove the oldest point
			if (locations.size() > 0) {
				// Sliding window: once at least 3 points exist, every calculation drops the
				// oldest, keeping about the last 2 to 3 points.
				locations.remove(0);
			}
			
			// Recording starts only above 5 m/s, and it is re-triggered on each qualifying point
			// while not recording.
			if (averageSpeed > 5.0) {
				Logger.log("m", "Start recording reason calculated speed " + averageSpeed + "m/s is above " 
						+ 5.0);
			
				//trigger start of recording
				MobilityActions.drivingStarted(context, RecordingHandler.RECORDING_EVENT_REASON.CALCULATED_SPEED, false);
			}
		}
	}
	
	
	/**
	 * Resets the window so the next calculation needs 3 fresh points again.
	 */
	public void clearHistory() {
		locations.clear();
		averageSpeed = 0;
	}
	
}
