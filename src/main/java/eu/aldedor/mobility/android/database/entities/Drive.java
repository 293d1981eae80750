/*
 * Persists one recorded drive as an ObjectBox entity: its start and end timing, recording flags, a
 * running GPS point count and distance, and two ToMany relation lists. The addEvent overloads
 * append points, metadata and sensor readings, each under a lock on the list it touches, and they
 * refresh lastEventUpdatedAt. Several methods turn SystemClock.elapsedRealtime values into
 * absolute times by adding the time elapsed since elapsedBootTimeOnStart to startTime. Parcel
 * support carries a fixed subset of fields in one order. DriveCursor.put stores the columns,
 * assigns the id and then saves both relation lists.
 */
package eu.aldedor.mobility.android.database.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;
import eu.aldedor.mobility.android.util.GeoDistance;
import eu.aldedor.mobility.android.util.Logger;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Entity
public class Drive implements Serializable, Parcelable {
    public static final String TAG = Drive.class.getSimpleName();

    @Id
    public long id;


    public long startTime;

    /**
     * Starts at -1 and keeps that value until something assigns it; the full constructor and the
     * Parcel constructor both overwrite it.
     */
    public long startSystemTime = -1;

    public long endTime;

    public long deltaTime;

    /**
     * Holds the SystemClock.elapsedRealtime reading, in milliseconds, that pairs with startTime;
     * every elapsed-time calculation in this class subtracts it, so it must use that same clock
     * and unit.
     */
    public long elapsedBootTimeOnStart;


    public long startNtpTimestamp;

    /**
     * Also starts at -1 until it is assigned.
     */
    public long startNtpTimestampPoint = -1;

    public long endNtpTimestamp;


    public int mockPoints;
    public int driverId;
    public boolean recordingAutoStarted;
    public boolean recordingAutoStopped;

    public String filename = "";

    public String name = "";

    public boolean closeToBeaconStarted;

    public boolean closeToBeaconStopped;

    public boolean hasCallPermissions;

    public boolean driveRecordingFinished;

    public boolean uploadInProgress = false;

    public boolean shouldSync = true;

    /**
     * Set to the current wall-clock millis by every addEvent overload and by the full constructor;
     * the no-arg constructor leaves it at 0.
     */
    public long lastEventUpdatedAt = 0L;

    /**
     * Holds points, metadata, heartbeat and alert events; accelerometer, gyroscope and
     * magnetometer readings go to sensorEvents instead, and the two lists have separate locks.
     */
    public ToMany<DriveEvent> events;
    public ToMany<SensorEvent> sensorEvents;

    /**
     * Counts GPS points added through addEvent(GPSLoggerPoint); that method compares it with 3 to
     * decide when distance starts adding up.
     */
    public int points = 0;
    public GPSLoggerPoint lastPoint;
    /**
     * Running total in kilometres, summed from haversine steps between consecutive GPS points.
     */
    public double distance = 0;

    @Override
    public String toString() {
        return "Drive{" +
                ", " + "startTime=" + startTime +
                ", " + "startSystemTime=" + startSystemTime +
                ", " + "endTime=" + endTime +
                ", " + "deltaTime=" + deltaTime +
                ", " + "startNtpTimestamp=" + startNtpTimestamp +
                ", " + "startNtpTimestampPoint=" + startNtpTimestampPoint +
                ", " + "endNtpTimestamp=" + endNtpTimestamp +
                ", " + "mockPoints=" + mockPoints +
                ", " + "driverId=" + driverId +
                ", " + "recordingAutoStarted=" + recordingAutoStarted +
                ", " + "recordingAutoStopped=" + recordingAutoStopped +
                ", " + "closeToBeaconStarted=" + closeToBeaconStarted +
                ", " + "closeToBeaconStopped=" + closeToBeaconStopped +
                ", " + "hasCallPermissions=" + hasCallPermissions +
                '}';
    }

    /**
     * Binds both ToMany lists to this instance through the Drive_ relation properties so ObjectBox
     * can link the stored rows to this drive.
     */
    public Drive() {
        events = new ToMany<>(this, Drive_.events);
        sensorEvents = new ToMany<>(this, Drive_.sensorEvents);
    }


    /**
     * Takes the relation lists as given, without rebinding them to this instance, and takes no
     * lastEventUpdatedAt argument.
     */
    public Drive(long id,
                 long startTime,
                 long startSystemTime,
                 long endTime,
                 long deltaTime,
                 long elapsedBootTimeOnStart,
                 long startNtpTimestamp,
                 long startNtpTimestampPoint,
                 long endNtpTimestamp,
                 int mockPoints,
                 boolean recordingAutoStarted,
                 boolean recordingAutoStopped,
                 String filename,
                 String name,
                 boolean closeToBeaconStarted,
                 boolean closeToBeaconStopped,
                 boolean hasCallPermissions,
                 boolean driveRecordingFinished,
                 int driverId,
                 boolean uploadInProgress,
                 boolean shouldSync,
                 ToMany<DriveEvent> events,
                 ToMany<SensorEvent> sensorEvents,
                 int points,
                 GPSLoggerPoint lastPoint,
                 double distance) {
        this.id = id;
        this.startTime = startTime;
        this.startSystemTime = startSystemTime;
        this.endTime = endTime;
        this.deltaTime = deltaTime;
        this.elapsedBootTimeOnStart = elapsedBootTimeOnStart;
        this.startNtpTimestamp = startNtpTimestamp;
        this.startNtpTimestampPoint = startNtpTimestampPoint;
        this.endNtpTimestamp = endNtpTimestamp;
        this.mockPoints = mockPoints;
        this.recordingAutoStarted = recordingAutoStarted;
        this.recordingAutoStopped = recordingAutoStopped;
        this.filename = filename;
        this.name = name;
        this.closeToBeaconStarted = closeToBeaconStarted;
        this.closeToBeaconStopped = closeToBeaconStopped;
        this.hasCallPermissions = hasCallPermissions;
        this.driveRecordingFinished = driveRecordingFinished;
        this.driverId = driverId;
        this.uploadInProgress = uploadInProgress;
        this.shouldSync = shouldSync;
        this.events = events;
        this.sensorEvents = sensorEvents;
        this.points = points;
        this.lastPoint = lastPoint;
        this.distance = distance;
        // Stamps construction time, so a drive rebuilt through this constructor reports an update
        // at that moment.
        this.lastEventUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Sets endTime by adding the boot-clock time elapsed since start to startTime, so a wall-clock
     * change during the drive does not shift the end time. Example: startTime 1000000,
     * elapsedBootTimeOnStart 50000, elapsedRealtime now 80000; delta is 30000 and endTime becomes
     * 1030000.
     */
    public void calculateAndSetTripEndTimestamp() {

        long bootTime = SystemClock.elapsedRealtime();
        Logger.log(TAG, "End Trip bootTime " + bootTime);

        Logger.log(TAG, "End Trip Start Boot Time " + getElapsedBootTimeOnStart());

        long delta = bootTime - getElapsedBootTimeOnStart();
        Logger.log(TAG, "End Trip delta Time " + delta);

        Logger.log(TAG, "End Trip Start Time " + getStartTime());

        long incrementUtcTime = getStartTime() + delta;
        setEndTime(incrementUtcTime);

        Logger.log(TAG, "End Trip end Time " + getEndTime());
    }

    /**
     * Uses the same offset as calculateAndSetTripEndTimestamp but returns the value without
     * storing it; with the numbers above it returns 1030000.
     */
    public long calculateTimeStampForNow() {
        return getStartTime() + (SystemClock.elapsedRealtime() - getElapsedBootTimeOnStart());
    }

    /**
     * Returns an absolute time for the fix, not a delta: it moves the fix's boot-clock time onto
     * the startTime base. Example: a fix at 82000000000 ns with elapsedBootTimeOnStart 50000 gives
     * 82000 ms, elapsed 32000, and startTime + 32000.
     */
    public long calculateDeltaBetweenStartAndGPSPoint(Location location) {
        // Add the time elapsed since the start to the start time
        long elapsedNanos = location.getElapsedRealtimeNanos();
        // getElapsedRealtimeNanos uses the elapsedRealtime clock but counts nanoseconds, so it is
        // converted to milliseconds before it is compared with elapsedBootTimeOnStart.
        long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(elapsedNanos);
        // Comes out negative if the fix predates the recorded start, and the result then falls
        // before startTime.
        long elapsedTime = elapsedMillis - getElapsedBootTimeOnStart();
        return getStartTime() + elapsedTime;
     }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartSystemTime() {
        return startSystemTime;
    }

    public void setStartSystemTime(long startSystemTime) {
        this.startSystemTime = startSystemTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    public long getStartNtpTimestamp() {
        return startNtpTimestamp;
    }

    public void setStartNtpTimestamp(long startNtpTimestamp) {
        this.startNtpTimestamp = startNtpTimestamp;
    }

    public long getStartNtpTimestampPoint() {
        return startNtpTimestampPoint;
    }

    public void setStartNtpTimestampPoint(long startNtpTimestampPoint) {
        this.startNtpTimestampPoint = startNtpTimestampPoint;
    }

    public long getEndNtpTimestamp() {
        return endNtpTimestamp;
    }

    public void setEndNtpTimestamp(long endNtpTimestamp) {
        this.endNtpTimestamp = endNtpTimestamp;
    }

    public int getMockPoints() {
        return mockPoints;
    }

    public void setMockPoints(int mockPoints) {
        this.mockPoints = mockPoints;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public boolean isRecordingAutoStarted() {
        return recordingAutoStarted;
    }

    public void setRecordingAutoStarted(boolean recordingAutoStarted) {
        this.recordingAutoStarted = recordingAutoStarted;
    }

    public boolean isRecordingAutoStopped() {
        return recordingAutoStopped;
    }

    public void setRecordingAutoStopped(boolean recordingAutoStopped) {
        this.recordingAutoStopped = recordingAutoStopped;
    }

    public long getElapsedBootTimeOnStart() {
        return elapsedBootTimeOnStart;
    }

    public void setElapsedBootTimeOnStart(long elapsedBootTimeOnStart) {
        this.elapsedBootTimeOnStart = elapsedBootTimeOnStart;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isCloseToBeaconStarted() {
        return closeToBeaconStarted;
    }

    public void setCloseToBeaconStarted(boolean closeToBeaconStarted) {
        this.closeToBeaconStarted = closeToBeaconStarted;
    }

    public boolean isCloseToBeaconStopped() {
        return closeToBeaconStopped;
    }

    public void setCloseToBeaconStopped(boolean closeToBeaconStopped) {
        this.closeToBeaconStopped = closeToBeaconStopped;
    }

    public boolean isHasCallPermissions() {
        return hasCallPermissions;
    }

    public void setHasCallPermissions(boolean hasCallPermissions) {
        this.hasCallPermissions = hasCallPermissions;
    }

    public ToMany<SensorEvent> getSensorEvents() {
        return sensorEvents;
    }

    public void setSensorEvents(ToMany<SensorEvent> sensorEvents) {
        this.sensorEvents = sensorEvents;
    }

    public boolean isUploadInProgress() {
        return uploadInProgress;
    }

    public void setUploadInProgress(boolean uploadInProgress) {
        this.uploadInProgress = uploadInProgress;
    }

    public boolean isShouldSync() {
        return shouldSync;
    }

    public void setShouldSync(boolean shouldSync) {
        this.shouldSync = shouldSync;
    }

    /**
     * Returns the live ToMany typed as List, so callers that change it change this drive's
     * relation.
     */
    public List<DriveEvent> getEvents() {
        return events;
    }

    public void setEvents(ToMany<DriveEvent> events) {
        this.events = events;
    }


    /**
     * Collects the GPS points of the events in list order and skips null events and events without
     * a point; it returns a new list, which is empty if no event has a point.
     */
    public List<GPSLoggerPoint> filterGPSLoggerPoints() {
        Logger.log(TAG, "filterGPSLoggerPoints()");
        List<GPSLoggerPoint> filtered = new ArrayList<>();

        // Holds the same lock the addEvent overloads use on events, so an append cannot run during
        // the iteration.
        synchronized (events) {
            for (DriveEvent event : events) {
                if (event != null && event.getPoint() != null) {
                    filtered.add(event.getPoint());
                }
            }
        }

        return filtered;
    }


    /**
     * Same walk as filterGPSLoggerPoints, but keeps each event's metadata instead of its point.
     */
    public List<MetaDataEvent> filterMetaDataEvents() {
        List<MetaDataEvent> filtered = new ArrayList<>();

        synchronized (events) {
            for (DriveEvent event : events) {
                if (event != null && event.getMetadata() != null) {
                    filtered.add(event.getMetadata());
                }
            }
        }

        return filtered;
    }

    /**
     * Returns null on an empty list; unlike the filter methods it reads size and element without
     * taking the events lock.
     */
    public DriveEvent getLastEvent() {
        return events.size() > 0 ? events.get((events.size() - 1)) : null;
    }

    /**
     * Wraps the value in a new DriveEvent and appends it; the timestamp update is inside the lock
     * so it stays in step with the append.
     */
    public void addEvent(MetaDataEvent event) {
        synchronized (events) {
            events.add(new DriveEvent(event));
            this.lastEventUpdatedAt = System.currentTimeMillis();
        }
    }

    /**
     * Copies x, y, z and the reading's own timestamp into a SensorEvent tagged ACCELEROMETER; the
     * gyroscope and magnetometer overloads below do the same with their own tags, all under the
     * sensorEvents lock.
     */
    public void addEvent(AccelerometerReading reading) {
        synchronized (sensorEvents) {
            sensorEvents.add(new SensorEvent(reading.getX(), reading.getY(), reading.getZ(), reading.getTimestamp(), SensorEvent.SENSOR_TYPE.ACCELEROMETER));
            this.lastEventUpdatedAt = System.currentTimeMillis();
        }
    }

    public void addEvent(GyroscopeReading reading) {
        synchronized (sensorEvents) {
            sensorEvents.add(new SensorEvent(reading.getX(), reading.getY(), reading.getZ(), reading.getTimestamp(), SensorEvent.SENSOR_TYPE.GYROSCOPE));
            this.lastEventUpdatedAt = System.currentTimeMillis();
        }
    }

    public void addEvent(MagnetometerReading reading) {
        synchronized (sensorEvents) {
            sensorEvents.add(new SensorEvent(reading.getX(), reading.getY(), reading.getZ(), reading.getTimestamp(), SensorEvent.SENSOR_TYPE.MAGNETOMETER));
            this.lastEventUpdatedAt = System.currentTimeMillis();
        }
    }

    public void addEvent(HeartbeatReading reading) {
        synchronized (events) {
            events.add(new DriveEvent(reading));
            this.lastEventUpdatedAt = System.currentTimeMillis();
        }
    }

    public void addEvent(AccelerometerAlert alert) {
        synchronized (events) {
            events.add(new DriveEvent(alert));
            this.lastEventUpdatedAt = System.currentTimeMillis();
        }
    }

    /**
     * Appends the point as an event, counts it and extends the running distance from lastPoint;
     * the count, the distance and lastPoint change together under the events lock.
     */
    public void addEvent(GPSLoggerPoint point) {
        synchronized (events) {
            DriveEvent event = new DriveEvent(point);
            events.add(event);

            points++;
            // Distance grows only from the fourth point on: when the fourth point arrives, points
            // becomes 4 and the step from the third point is added, so the steps between points
            // one, two and three never count. This relies on lastPoint having been set by an
            // earlier call.
            if (points > 3) {
                // calculate distance from last point
                distance += GeoDistance.haversineDistance(lastPoint.latitude, lastPoint.longitude, point.latitude, point.longitude, "km");
            }

            // Set after the distance step so that the next call measures from this point.
            this.lastPoint = point;
            this.lastEventUpdatedAt = System.currentTimeMillis();
        }
    }

    public long getLastEventUpdatedAt() {
        return lastEventUpdatedAt;
    }

    public void setLastEventUpdatedAt(long lastEventUpdatedAt) {
        this.lastEventUpdatedAt = lastEventUpdatedAt;
    }


    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public GPSLoggerPoint getLastPoint() {
        return this.lastPoint;
    }

    public void setLastPoint(GPSLoggerPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isDriveRecordingFinished() {
        return driveRecordingFinished;
    }

    public void setDriveRecordingFinished(boolean driveRecordingFinished) {
        this.driveRecordingFinished = driveRecordingFinished;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Milliseconds on the boot clock since the drive started, read live on each call and
     * independent of endTime.
     */
    public long getTripDuration() {
        return SystemClock.elapsedRealtime() - elapsedBootTimeOnStart;
    }


    /**
     * Returns 0 because nothing written to the parcel needs special handling such as a file
     * descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Drive(Parcel) constructor exactly. id,
     * driveRecordingFinished, shouldSync and lastEventUpdatedAt are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.startSystemTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.deltaTime);
        dest.writeLong(this.elapsedBootTimeOnStart);
        dest.writeLong(this.startNtpTimestamp);
        dest.writeLong(this.startNtpTimestampPoint);
        dest.writeLong(this.endNtpTimestamp);
        dest.writeInt(this.points);
        dest.writeInt(this.mockPoints);
        // Written as a boxed value rather than with writeInt, so the reader must use readValue and
        // unbox it, as the Parcel constructor does.
        dest.writeValue(this.driverId);
        dest.writeInt(this.recordingAutoStarted ? 1 : 0);
        dest.writeInt(this.recordingAutoStopped ? 1 : 0);
        dest.writeInt(this.closeToBeaconStarted ? 1 : 0);
        dest.writeInt(this.closeToBeaconStopped ? 1 : 0);
        dest.writeInt(this.hasCallPermissions ? 1 : 0);
        dest.writeString(this.filename);
        dest.writeValue(this.lastPoint);
        dest.writeDouble(this.distance);
        dest.writeString(this.name);
        dest.writeInt(this.uploadInProgress ? 1 : 0);
        dest.writeValue(this.events);
        dest.writeValue(this.sensorEvents);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a field not written keeps its Java
     * default, so startSystemTime's -1 is replaced and id and shouldSync
     * come back as 0 and false.
     */
    public Drive(Parcel in) {
        this.startTime = in.readLong();
        this.startSystemTime = in.readLong();
        this.endTime = in.readLong();
        this.deltaTime = in.readLong();
        this.elapsedBootTimeOnStart = in.readLong();
        this.startNtpTimestamp = in.readLong();
        this.startNtpTimestampPoint = in.readLong();
        this.endNtpTimestamp = in.readLong();
        this.points = in.readInt();
        this.mockPoints = in.readInt();
        // Unboxes the Integer that writeToParcel wrote with writeValue.
        this.driverId = (int) in.readValue(Integer.class.getClassLoader());
        this.recordingAutoStarted = in.readInt() == 1;
        this.recordingAutoStopped = in.readInt() == 1;
        this.closeToBeaconStarted = in.readInt() == 1;
        this.closeToBeaconStopped = in.readInt() == 1;
        this.hasCallPermissions = in.readInt() == 1;
        this.filename = in.readString();
        this.lastPoint = (GPSLoggerPoint) in.readValue(GPSLoggerPoint.class.getClassLoader());
        this.distance = in.readDouble();
        this.name = in.readString();
        this.uploadInProgress = in.readInt() == 1;
        // The lists come back as plain lists, not as ToMany bound to this object, so they are read
        // into locals first.
        List<DriveEvent> readEvents = (List<DriveEvent>) in.readValue(ToMany.class.getClassLoader());
        List<SensorEvent> readSensorEvents = (List<SensorEvent>) in.readValue(ToMany.class.getClassLoader());
        // New ToMany lists are created and bound to this object, and the parcelled elements are
        // copied into them; if either list came back null its relation stays empty.
        this.events = new ToMany<>(this, Drive_.events);
        this.sensorEvents = new ToMany<>(this, Drive_.sensorEvents);
        if (readEvents != null) {
            this.events.addAll(readEvents);
        }
        if (readSensorEvents != null) {
            this.sensorEvents.addAll(readSensorEvents);
        }
    }

    /**
     * Android uses this to rebuild a Drive from a parcel through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<Drive> CREATOR = new Parcelable.Creator<Drive>() {
        @Override
        public Drive createFromParcel(Parcel source) {
            return new Drive(source);
        }

        @Override
        public Drive[] newArray(int size) {
            return new Drive[size];
        }
    };

    /**
     * Transient so Java serialization skips it; DriveCursor.attachEntity sets it on put, giving
     * the entity access to the store that its ToMany relations need.
     */
    transient BoxStore __boxStore;
}
