/*
 * Defines a Binder interface for querying and steering a mobility service across processes. It
 * covers boolean states for activity tracking, driving, recording and Bluetooth, and returns
 * drive, beacon, device, notification, GPS point and activity-context objects. Stub runs on the
 * service side: onTransact decodes each numbered transaction, calls the matching abstract method
 * and writes the result into the reply. Proxy runs on the client side and does the reverse for
 * each method. asInterface picks the local object or a Proxy. Both sides must agree on the
 * interface token, each transaction code, and the order and encoding of every value in the
 * Parcels.
 */
package eu.aldedor.mobility.android;

import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.models.ActivityContextsResult;
import eu.aldedor.mobility.android.models.DetectedBeacon;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;

import java.util.List;

/**
 * When called through Proxy, any of these methods can throw RemoteException, for example if the
 * service process has died. Each method's transaction code is fixed identically in Stub.onTransact
 * and in Proxy.
 */
public interface IMobilityService extends IInterface {
    /**
     * Uses transaction 10. The list crosses as a typed list of BluetoothDevice; if the service
     * returns null, the caller also receives null rather than an empty list.
     */
    List<BluetoothDevice> getAvailableBluetoothDevices() throws RemoteException;

    /**
     * Uses transaction 11, encoded the same way as getAvailableBluetoothDevices.
     */
    List<BluetoothDevice> getConnectedBluetoothDevices() throws RemoteException;

    /**
     * Uses transaction 12. A null notification travels as a single 0 flag and comes back as null.
     */
    Notification getCurrentNotification() throws RemoteException;

    /**
     * Uses transaction 5. A typed list of DetectedBeacon, so null stays null across the call.
     */
    List<DetectedBeacon> getDetectedBeacons() throws RemoteException;

    /**
     * Uses transaction 4. The value is nullable and sent behind a leading 1/0 presence flag.
     */
    Drive getDrive() throws RemoteException;

    /**
     * Uses transaction 14, with the same nullable encoding as getDrive.
     */
    ActivityContextsResult getLastActivityContext() throws RemoteException;

    /**
     * Uses transaction 13, with the same nullable encoding as getDrive.
     */
    GPSLoggerPoint getLastPoint() throws RemoteException;

    /**
     * Uses transaction 1. Booleans cross as an int: 1 is written for true and 0 for false, and the
     * reader treats any nonzero int as true.
     */
    boolean isActivityTracking() throws RemoteException;

    /**
     * Uses transaction 9, with a boolean reply.
     */
    boolean isBluetoothDeviceConnected() throws RemoteException;

    /**
     * Uses transaction 6, with a boolean reply.
     */
    boolean isBluetoothEnabled() throws RemoteException;

    /**
     * Uses transaction 7, with a boolean reply.
     */
    boolean isBluetoothPairedDeviceNear() throws RemoteException;

    /**
     * Uses transaction 2, with a boolean reply.
     */
    boolean isDriving() throws RemoteException;

    /**
     * Uses transaction 3, with a boolean reply.
     */
    boolean isRecording() throws RemoteException;

    /**
     * Uses transaction 8, the only call that sends an argument. z is written as 1 or 0 after the
     * token, and the reply carries no value.
     */
    void setBluetoothPairedDeviceNear(boolean z) throws RemoteException;

    /**
     * The service-side base class. A subclass implements the abstract interface methods and is
     * handed out as an IBinder; Binder then delivers each incoming client call to onTransact on a
     * Binder thread.
     */
    public static abstract class Stub extends Binder implements IMobilityService {
        /**
         * A zero flags value. The Proxy methods pass a literal 0 to transact, which makes each
         * call two-way: the caller blocks until the reply arrives.
         */
        public static final int FLAGS_NONE;

        static {
            FLAGS_NONE = 0;
        }

        /**
         * Registers this object under the interface token, so queryLocalInterface on the same
         * Binder returns it. This lets asInterface skip the Proxy for callers in the same process.
         */
        public Stub() {
            attachInterface(this, "eu.aldedor.mobility.android.IMobilityService");
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements
         * IMobilityService, it returns the Stub itself. Otherwise it returns a new Proxy that
         * marshals every call. Callers should go through this rather than casting the binder.
         */
        public static IMobilityService
        asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface2 = iBinder.queryLocalInterface("eu.aldedor.mobility.android.IMobilityService");
            // A local interface registered under this token that is not an IMobilityService also
            // falls back to a Proxy.
            if (queryLocalInterface2 == null || !(queryLocalInterface2 instanceof IMobilityService)) {
                return new IMobilityService.Stub.Proxy(iBinder);
            }
            return (IMobilityService) queryLocalInterface2;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isActivityTracking = isActivityTracking();
                    reply.writeNoException();
                    // Writes 1 or 0; Proxy.isActivityTracking turns any nonzero int back into
                    // true.
                    reply.writeInt(isActivityTracking ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isDriving = isDriving();
                    reply.writeNoException();
                    reply.writeInt(isDriving ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isRecording = isRecording();
                    reply.writeNoException();
                    reply.writeInt(isRecording ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    Drive drive = getDrive();
                    reply.writeNoException();
                    // Writes the presence flag first: 1 followed by the parcelled Drive, or just 0
                    // for null. For example, a null drive writes only 0, and Proxy.getDrive reads
                    // that 0 and returns null without touching Drive.CREATOR.
                    if (drive != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, which
                        // lets some Parcelable types release resources once they have been
                        // written.
                        drive.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 5:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    List detectedBeacons = getDetectedBeacons();
                    reply.writeNoException();
                    // writeTypedList writes the size and then each element; a null list is written
                    // as size -1.
                    reply.writeTypedList(detectedBeacons);
                    return true;
                case 6:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isBluetoothEnabled = isBluetoothEnabled();
                    reply.writeNoException();
                    reply.writeInt(isBluetoothEnabled ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isBluetoothPairedDeviceNear = isBluetoothPairedDeviceNear();
                    reply.writeNoException();
                    reply.writeInt(isBluetoothPairedDeviceNear ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    // Reads the argument right after the token, where
                    // Proxy.setBluetoothPairedDeviceNear wrote it, and treats any nonzero value as
                    // true. The reply holds only the no-exception header.
                    setBluetoothPairedDeviceNear(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isBluetoothDeviceConnected = isBluetoothDeviceConnected();
                    reply.writeNoException();
                    reply.writeInt(isBluetoothDeviceConnected ? 1 : 0);
                    return true;
                case 10:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    List availableBluetoothDevices = getAvailableBluetoothDevices();
                    reply.writeNoException();
                    reply.writeTypedList(availableBluetoothDevices);
                    return true;
                case 11:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    List connectedBluetoothDevices = getConnectedBluetoothDevices();
                    reply.writeNoException();
                    reply.writeTypedList(connectedBluetoothDevices);
                    return true;
                case 12:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    Notification currentNotification = getCurrentNotification();
                    reply.writeNoException();
                    // Uses the same presence-flag encoding as the Drive case.
                    if (currentNotification != null) {
                        reply.writeInt(1);
                        currentNotification.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 13:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    GPSLoggerPoint lastPoint = getLastPoint();
                    reply.writeNoException();
                    // Uses the same presence-flag encoding: 0 alone for null, otherwise 1 followed
                    // by the point.
                    if (lastPoint != null) {
                        reply.writeInt(1);
                        lastPoint.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 14:
                    data.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    ActivityContextsResult lastActivityContext = getLastActivityContext();
                    reply.writeNoException();
                    // Uses the same presence-flag encoding as the Drive and point cases.
                    if (lastActivityContext != null) {
                        reply.writeInt(1);
                        lastActivityContext.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    // interface transaction: reply with the descriptor
                    reply.writeString("eu.aldedor.mobility.android.IMobilityService");
                    return true;
                default:
                    // Hands unknown codes to Binder.onTransact, which handles the framework's own
                    // codes and returns false for any others.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The client-side implementation. It holds only the remote binder and turns each call into
         * one transact round trip. asInterface creates it when the binder is not a local
         * IMobilityService.
         */
        private static class Proxy implements IMobilityService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isActivityTracking() throws RemoteException {
                boolean z = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(1, data, reply, 0);
                    // readException must precede any result read, because the reply begins with
                    // the header that writeNoException wrote on the service side.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDriving() throws RemoteException {
                boolean z = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRecording() throws RemoteException {
                boolean z = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Drive getDrive() throws RemoteException {
                Drive drive = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        drive = Drive.CREATOR.createFromParcel(reply);
                    }
                    return drive;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DetectedBeacon> getDetectedBeacons() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DetectedBeacon.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBluetoothEnabled() throws RemoteException {
                boolean z = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBluetoothPairedDeviceNear() throws RemoteException {
                boolean z = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBluetoothPairedDeviceNear(boolean z) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    data.writeInt(z ? 1 : 0);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBluetoothDeviceConnected() throws RemoteException {
                boolean z = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<BluetoothDevice> getAvailableBluetoothDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(BluetoothDevice.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<BluetoothDevice> getConnectedBluetoothDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(BluetoothDevice.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Notification getCurrentNotification() throws RemoteException {
                Notification notification = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        notification = Notification.CREATOR.createFromParcel(reply);
                    }
                    return notification;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public GPSLoggerPoint getLastPoint() throws RemoteException {
                GPSLoggerPoint gPSLoggerPoint = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        gPSLoggerPoint = GPSLoggerPoint.CREATOR.createFromParcel(reply);
                    }
                    return gPSLoggerPoint;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ActivityContextsResult getLastActivityContext() throws RemoteException {
                ActivityContextsResult activityContextsResult = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        activityContextsResult = ActivityContextsResult.CREATOR.createFromParcel(reply);
                    }
                    return activityContextsResult;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
