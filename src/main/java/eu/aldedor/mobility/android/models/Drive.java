/*
 * Drive records one trip as a synchronized list of DriveEvent wrappers filled by the addEvent
 * overloads, alongside start and end times, counters, flags and a running haversine distance.
 * Timestamps are derived by adding the change in the monotonic boot clock to the wall-clock
 * startTime, so setStartTime and setElapsedBootTimeOnStart must both be called before any of the
 * timestamp calculators. A Drive can be persisted through the custom readObject and writeObject
 * pair or passed through a Parcel via writeToParcel, the private Parcel constructor and CREATOR.
 * The two formats differ: only the Parcel carries the three deprecated lists, and neither carries
 * elapsedBootTimeOnStart or driveRecordingFinished.
 */
package eu.aldedor.mobility.android.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;
import eu.aldedor.mobility.android.util.GeoDistance;
import eu.aldedor.mobility.android.util.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
public class Drive implements Serializable, Parcelable {

    /**
     * Must stay fixed, otherwise streams written with the current value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4802090828482356900L;

    private static final String TAG = Drive.class.getSimpleName();

    /**
     * Legacy storage, set only by the no-arg, copy and Parcel constructors and the setter;
     * addEvent never adds here, and writeObject does not write it.
     */
    @Deprecated
    protected ArrayList<GPSLoggerPoint> gpsLoggerPoints = null;

    @Deprecated
    protected ArrayList<AccelerometerAlert> accelerometerAlerts = null;

    @Deprecated
    protected ArrayList<MetaDataEvent> metadataEvents = null;

    protected long startTime;
    /**
     * Starts at -1 on the no-arg path until setStartSystemTime is called; readObject and the
     * Parcel constructor overwrite it with the stored value.
     */
    protected long startSystemTime = -1;
    protected long endTime;
    protected long deltaTime;
    protected long startNtpTimestamp;
    protected long startNtpTimestampPoint = -1;
    protected long endNtpTimestamp;
    /**
     * Counts only GPS points passed to addEvent(GPSLoggerPoint), and also decides when distance
     * starts to accumulate.
     */
    public int points;
    protected int mockPoints;
    protected boolean recordingAutoStarted;
    protected boolean recordingAutoStopped;
    protected boolean closeToBeaconStarted;
    protected boolean closeToBeaconStopped;

    private boolean driveRecordingFinished;

    /**
     * Boot-clock milliseconds taken at the moment startTime was taken; every derived timestamp is
     * startTime plus the boot-clock delta from this value.
     */
    protected long elapsedBootTimeOnStart;

    protected boolean hasCallPermissions;

    /**
     * Previous GPS point, kept so the next addEvent(GPSLoggerPoint) can measure the segment from
     * it.
     */
    protected GPSLoggerPoint lastPoint;
    /**
     * Sum in kilometres of the haversine segments added by addEvent(GPSLoggerPoint).
     */
    protected double distance;

    protected String filename = "";
    protected String name = "";

    /**
     * Every constructor, readObject and setEvents wrap this in Collections.synchronizedList;
     * iteration must still hold the list's own lock, as the filters and both writers do.
     */
    private List<DriveEvent> events = null;

    /**
     * Reads fields in exactly the order writeObject writes them. Field initializers do not run
     * during deserialization, so the deprecated lists stay null and elapsedBootTimeOnStart and
     * driveRecordingFinished stay 0 and false.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        Logger.log("Drive", "readObject()");
        Object object = in.readObject();

        ArrayList<DriveEvent> cache = new ArrayList<>();

        // If the first object is not an ArrayList, null included, events becomes an empty list;
        // elements are cast without a check, so a non-DriveEvent element throws ClassCastException
        // in the loop.
        if (object instanceof ArrayList) {
            for (DriveEvent event : (ArrayList<DriveEvent>) object) {
                cache.add(event);
            }
        }

        events = Collections.synchronizedList(cache);

        startTime = in.readLong();
        startSystemTime = in.readLong();
        endTime = in.readLong();
        deltaTime = in.readLong();
        startNtpTimestamp = in.readLong();
        startNtpTimestampPoint = in.readLong();
        endNtpTimestamp = in.readLong();
        points = in.readInt();
        mockPoints = in.readInt();
        recordingAutoStarted = in.readBoolean();
        recordingAutoStopped = in.readBoolean();
        closeToBeaconStarted = in.readBoolean();
        closeToBeaconStopped = in.readBoolean();
        hasCallPermissions = in.readBoolean();

        filename = (String) in.readObject();
        lastPoint = (GPSLoggerPoint) in.readObject();
        distance = in.readDouble();
        name = (String) in.readObject();
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        Logger.log("Drive", "writeObject()");
        ArrayList<DriveEvent> cache;

        // Copying under the list's lock keeps a concurrent addEvent from breaking the iteration
        // during serialization, and writing a plain ArrayList matches the instanceof check in
        // readObject.
        synchronized (events) {
            cache = new ArrayList<>(events);
        }

        out.writeObject(cache);
        out.writeLong(startTime);
        out.writeLong(startSystemTime);
        out.writeLong(endTime);
        out.writeLong(deltaTime);
        out.writeLong(startNtpTimestamp);
        out.writeLong(startNtpTimestampPoint);
        out.writeLong(endNtpTimestamp);
        out.writeInt(points);
        out.writeInt(mockPoints);
        out.writeBoolean(recordingAutoStarted);
        out.writeBoolean(recordingAutoStopped);
        out.writeBoolean(closeToBeaconStarted);
        out.writeBoolean(closeToBeaconStopped);
        out.writeBoolean(hasCallPermissions);
        out.writeObject(filename);
        out.writeObject(lastPoint);
        out.writeDouble(distance);
        out.writeObject(name);
    }

    public Drive() {
        this.gpsLoggerPoints = new ArrayList<>();
        this.accelerometerAlerts = new ArrayList<>();
        this.metadataEvents = new ArrayList<>();
        events = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * The deprecated lists and the events backing list are shared with the source rather than
     * copied, so events added through either Drive appear in both; elapsedBootTimeOnStart and
     * driveRecordingFinished are not carried over.
     */
    public Drive(Drive drive) {
        this.gpsLoggerPoints = drive.gpsLoggerPoints;
        this.accelerometerAlerts = drive.accelerometerAlerts;
        this.metadataEvents = drive.metadataEvents;
        this.events = Collections.synchronizedList(drive.events);
        this.startTime = drive.startTime;
        this.startSystemTime = drive.startSystemTime;
        this.endTime = drive.getEndTime();
        this.deltaTime = drive.getDeltaTime();
        this.startNtpTimestamp = drive.getStartNtpTimestamp();
        this.startNtpTimestampPoint = drive.getStartNtpTimestampPoint();
        this.endNtpTimestamp = drive.getEndNtpTimestamp();
        this.points = drive.getPoints();
        this.mockPoints = drive.getMockPoints();
        this.recordingAutoStarted = drive.isRecordingAutoStarted();
        this.recordingAutoStopped = drive.isRecordingAutoStopped();
        this.closeToBeaconStarted = drive.isCloseToBeaconStarted();
        this.closeToBeaconStopped = drive.isCloseToBeaconStopped();
        this.hasCallPermissions = drive.getHasCallPermissions();
        this.filename = drive.getFilename();
        this.lastPoint = drive.getLastPoint();
        this.distance = drive.getDistance();
        this.name = drive.getName();
    }

    /**
     * points is incremented before the check, so distance grows only from the fourth point on.
     * With five points, only the segments from point 3 to 4 and from 4 to 5 are summed. lastPoint
     * is always set by then, because every call updates it.
     */
    public void addEvent(GPSLoggerPoint loggerPoint) {
        this.getEvents().add(new DriveEvent(loggerPoint));

        this.points++;
        if (this.points > 3) {
            this.distance +=
                    GeoDistance.haversineDistance(lastPoint.latitude, lastPoint.longitude, loggerPoint.latitude,
                            loggerPoint.longitude, "km");
        }
        this.lastPoint = loggerPoint;
    }

    /**
     * The non-GPS overloads only append a wrapper and leave points, lastPoint and distance
     * untouched.
     */
    public void addEvent(AccelerometerReading accelerometerReading) {
        this.getEvents().add(new DriveEvent(accelerometerReading));
    }

    public void addEvent(GyroscopeReading gyroscopeReading) {
        this.getEvents().add(new DriveEvent(gyroscopeReading));
    }

    public void addEvent(MagnetometerReading magnetometerReading) {
        this.getEvents().add(new DriveEvent(magnetometerReading));
    }

    public void addEvent(HeartbeatReading heartbeatReading) {
        this.getEvents().add(new DriveEvent(heartbeatReading));
    }

    public void addEvent(AccelerometerAlert alert) {
        this.getEvents().add(new DriveEvent(alert));
    }

    public void addEvent(MetaDataEvent metaData) {
        this.getEvents().add(new DriveEvent(metaData));
    }

    /**
     * Uses the monotonic boot clock, so changes to the wall clock during the trip do not alter the
     * duration. Example: startTime 1,000,000, boot time at start 50,000 and boot time now 62,000
     * give a delta of 12,000 and an endTime of 1,012,000.
     */
    public void calculateAndSetTripEndTimestamp() {
        long endElapsedBootTime = SystemClock.elapsedRealtime();
        Logger.log(TAG, "End Trip bootTime " + endElapsedBootTime);
        Logger.log(TAG, "End Trip Start Boot Time " + this.getElapsedBootTimeOnStart());
        long delta = endElapsedBootTime - this.getElapsedBootTimeOnStart();
        Logger.log(TAG, "End Trip delta Time " + delta);
        Logger.log(TAG, "End Trip Start Time " + this.getStartTime());
        this.setEndTime(this.getStartTime() + delta);
        Logger.log(TAG, "End Trip end Time " + this.getEndTime());
    }

    /**
     * The fix's boot-clock time is converted from nanoseconds to milliseconds so it shares units
     * with elapsedBootTimeOnStart. Example: 53,000,000,000 ns becomes 53,000 ms; minus a start of
     * 50,000 leaves 3,000, which is added to startTime.
     */
    public long calculateDeltaBetweenStartAndGPSPoint(Location gpsDataPoint) {
        long deltaTime = TimeUnit.NANOSECONDS.toMillis(gpsDataPoint.getElapsedRealtimeNanos()) -
                this.getElapsedBootTimeOnStart();
        return this.getStartTime() + deltaTime;
    }

    /**
     * Same derivation as the GPS version, but it uses the current boot-clock reading instead of a
     * fix's time.
     */
    public long calculateTimeStampForNow() {
        long deltaTime = SystemClock.elapsedRealtime() -
                this.getElapsedBootTimeOnStart();
        return this.getStartTime() + deltaTime;
    }

    /**
     * Scans the events under their lock, skips null entries and events without a point, and
     * returns a new list in insertion order, so callers can use it without locking.
     */
    public List<GPSLoggerPoint> filterGPSLoggerPoints() {
        Logger.log(TAG, "filterGPSLoggerPoints()");
        ArrayList<GPSLoggerPoint> loggerPoints = new ArrayList<>();
        synchronized (events) {
            for (DriveEvent event : events) {
                if (event == null) {
                    continue;
                }

                if (event.getPoint() != null) {
                    loggerPoints.add(event.getPoint());
                }
            }
        }

        return loggerPoints;
    }

    /**
     * Uses the same locked scan as filterGPSLoggerPoints, keeping only events whose metadata is
     * non-null.
     */
    public List<MetaDataEvent> filterMetaDataEvents() {
        ArrayList<MetaDataEvent> metaDataEvents = new ArrayList<>();
        synchronized (events) {
            for (DriveEvent event : events) {
                if (event == null) {
                    continue;
                }

                if (event.getMetadata() != null) {
                    metaDataEvents.add(event.getMetadata());
                }
            }
        }

        return metaDataEvents;
    }

    @Deprecated
    public ArrayList<AccelerometerAlert> getAccelerometerAlerts() {
        return this.accelerometerAlerts;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public double getDistance() {
        return distance;
    }

    public long getElapsedBootTimeOnStart() {
        return elapsedBootTimeOnStart;
    }

    public long getEndNtpTimestamp() {
        return endNtpTimestamp;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the synchronized wrapper itself, not a copy; callers that iterate it must
     * synchronize on it as the filters do.
     */
    public List<DriveEvent> getEvents() {
        return events;
    }

    public String getFilename() {
        return filename;
    }

    @Deprecated
    public ArrayList<GPSLoggerPoint> getGpsLoggerPoints() {
        return gpsLoggerPoints;
    }

    public boolean getHasCallPermissions() {
        return hasCallPermissions;
    }

    public GPSLoggerPoint getLastPoint() {
        return lastPoint;
    }

    @Deprecated
    public ArrayList<MetaDataEvent> getMetadataEvents() {
        return metadataEvents;
    }

    public int getMockPoints() {
        return mockPoints;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public long getStartNtpTimestamp() {
        return startNtpTimestamp;
    }

    public long getStartNtpTimestampPoint() {
        return startNtpTimestampPoint;
    }

    public long getStartSystemTime() {
        return startSystemTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Milliseconds since start on the boot clock; if elapsedBootTimeOnStart was never set, this is
     * simply the time since boot.
     */
    public long getTripDuration() {
        return (SystemClock.elapsedRealtime() - elapsedBootTimeOnStart);
    }

    /**
     * Reads the deprecated gpsLoggerPoints, not events. Each point adds five comma-terminated
     * values with no line breaks, so the result ends with a comma, and an empty list gives an
     * empty string.
     */
    public String gpsPointsToCSV() {
        StringBuilder sb = new StringBuilder();
        for (int ii = 0; ii < gpsLoggerPoints.size(); ii++) {
            GPSLoggerPoint p = gpsLoggerPoints.get(ii);
            sb.append(p.latitude).append(",");
            sb.append(p.longitude).append(",");
            sb.append(p.accuracy).append(",");

            sb.append(p.timestamp).append(",");

            sb.append(p.speed).append(",");
        }
        return sb.toString();
    }

    public boolean isCloseToBeaconStarted() {
        return closeToBeaconStarted;
    }

    public boolean isCloseToBeaconStopped() {
        return closeToBeaconStopped;
    }

    public boolean isDriveRecordingFinished() {
        return driveRecordingFinished;
    }

    public boolean isRecordingAutoStarted() {
        return recordingAutoStarted;
    }

    public boolean isRecordingAutoStopped() {
        return recordingAutoStopped;
    }

    @Deprecated
    public void setAccelerometerAlerts(ArrayList<AccelerometerAlert> aList) {
        this.accelerometerAlerts = aList;
    }

    public void setCloseToBeaconStarted(boolean closeToBeaconStarted) {
        this.closeToBeaconStarted = closeToBeaconStarted;
    }

    public void setCloseToBeaconStopped(boolean closeToBeaconStopped) {
        this.closeToBeaconStopped = closeToBeaconStopped;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    public void setDriveRecordingFinished(boolean driveRecordingFinished) {
        this.driveRecordingFinished = driveRecordingFinished;
    }

    public void setElapsedBootTimeOnStart(long elapsedBootTimeOnStart) {
        Logger.log(TAG, "Elapsed boot start time " + elapsedBootTimeOnStart);
        this.elapsedBootTimeOnStart = elapsedBootTimeOnStart;
    }

    public void setEndNtpTimestamp(long endNtpTimestamp) {
        this.endNtpTimestamp = endNtpTimestamp;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The caller's list becomes the backing store, so later changes made directly to it bypass the
     * wrapper's lock.
     */
    public void setEvents(ArrayList<DriveEvent> events) {
        this.events = Collections.synchronizedList(events);
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Deprecated
    public void setGpsLoggerPoints(ArrayList<GPSLoggerPoint> gpsLoggerPoints) {
        this.gpsLoggerPoints = gpsLoggerPoints;
    }

    public void setHasCallPermissions(boolean hasCallPermissions) {
        this.hasCallPermissions = hasCallPermissions;
    }

    public void setLastPoint(GPSLoggerPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    @Deprecated
    public void setMetadataEvents(ArrayList<MetaDataEvent> metadataEvents) {
        this.metadataEvents = metadataEvents;
    }

    public void setMockPoints(int mockPoints) {
        this.mockPoints = mockPoints;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRecordingAutoStarted(boolean starBySys) {
        this.recordingAutoStarted = starBySys;
    }

    public void setRecordingAutoStopped(boolean stopBySys) {
        this.recordingAutoStopped = stopBySys;
    }

    public void setStartNtpTimestamp(long startNtpTimestamp) {
        this.startNtpTimestamp = startNtpTimestamp;
    }

    public void setStartNtpTimestampPoint(long startNtpTimestampPoint) {
        this.startNtpTimestampPoint = startNtpTimestampPoint;
    }

    public void setStartSystemTime(long startSystemTime) {
        this.startSystemTime = startSystemTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * events, points, distance, lastPoint, filename and name are left out of this text.
     */
    @Override
    public String toString() {
        return "Drive{" + "gpsLoggerPoints=" +
                gpsLoggerPoints +
                ", accelerometerAlerts=" + accelerometerAlerts + ", metaDataEvents=" + metadataEvents +
                ", startTime=" + startTime + ", startSystemTime=" + startSystemTime + ", endTime=" + endTime + ", deltaTime=" + deltaTime + ", startNtpTimestamp=" + startNtpTimestamp + ", startNtpTimestampPoint=" + startNtpTimestampPoint + ", endNtpTimestamp=" + endNtpTimestamp + ", mockPoints=" + mockPoints + ", recordingAutoStarted=" + recordingAutoStarted + ", recordingAutoStopped=" + recordingAutoStopped + ", closeToBeaconStarted=" + closeToBeaconStarted + ", closeToBeaconStopped=" + closeToBeaconStopped + ", hasCallPermissions=" + hasCallPermissions + '}';
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the private Parcel constructor exactly. Booleans go as 1 or 0
     * ints, and lastPoint goes through writeValue so a null point round-trips.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.gpsLoggerPoints);
        dest.writeTypedList(this.accelerometerAlerts);
        dest.writeTypedList(this.metadataEvents);
        // Holding the lock keeps concurrent addEvent calls from changing the list while it is
        // written.
        synchronized (events) {
            dest.writeTypedList(this.events);
        }
        dest.writeLong(this.startTime);
        dest.writeLong(this.startSystemTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.deltaTime);
        dest.writeLong(this.startNtpTimestamp);
        dest.writeLong(this.startNtpTimestampPoint);
        dest.writeLong(this.endNtpTimestamp);
        dest.writeInt(this.points);
        dest.writeInt(this.mockPoints);
        dest.writeInt(this.recordingAutoStarted ? 1 : 0);
        dest.writeInt(this.recordingAutoStopped ? 1 : 0);
        dest.writeInt(this.closeToBeaconStarted ? 1 : 0);
        dest.writeInt(this.closeToBeaconStopped ? 1 : 0);
        dest.writeInt(this.hasCallPermissions ? 1 : 0);
        dest.writeString(this.filename);
        dest.writeValue(this.lastPoint);
        dest.writeDouble(this.distance);
        dest.writeString(this.name);
    }

    /**
     * Reads in the order writeToParcel wrote; a null typed list written to the parcel comes back
     * as null from createTypedArrayList.
     */
    private Drive(Parcel in) {
        this.gpsLoggerPoints = in.createTypedArrayList(GPSLoggerPoint.CREATOR);
        this.accelerometerAlerts = in.createTypedArrayList(AccelerometerAlert.CREATOR);
        this.metadataEvents = in.createTypedArrayList(MetaDataEvent.CREATOR);
        // The events list is wrapped again, so the list invariant holds for parcelled copies too.
        this.events = Collections.synchronizedList(in.createTypedArrayList(DriveEvent.CREATOR));
        this.startTime = in.readLong();
        this.startSystemTime = in.readLong();
        this.endTime = in.readLong();
        this.deltaTime = in.readLong();
        this.startNtpTimestamp = in.readLong();
        this.startNtpTimestampPoint = in.readLong();
        this.endNtpTimestamp = in.readLong();
        this.points = in.readInt();
        this.mockPoints = in.readInt();
        // Any stored int other than 1 becomes false.
        this.recordingAutoStarted = in.readInt() == 1;
        this.recordingAutoStopped = in.readInt() == 1;
        this.closeToBeaconStarted = in.readInt() == 1;
        this.closeToBeaconStopped = in.readInt() == 1;
        this.hasCallPermissions = in.readInt() == 1;
        this.filename = in.readString();
        // The class loader is supplied so readValue can rebuild the GPSLoggerPoint, or return null
        // if null was written.
        this.lastPoint = (GPSLoggerPoint) in.readValue(GPSLoggerPoint.class.getClassLoader());
        this.distance = in.readDouble();
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Drive objects and arrays from a
     * Parcel.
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
}
