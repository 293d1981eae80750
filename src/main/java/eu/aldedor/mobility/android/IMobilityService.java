package eu.aldedor.mobility.android;

import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.models.ActivityContextsResult;
import eu.aldedor.mobility.android.models.DetectedBeacon;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;

import java.util.List;

/**
 * Binder interface to the mobility service; both sides must agree on the descriptor string and the
 * transaction codes.
 */
public interface IMobilityService extends IInterface {
    List<BluetoothDevice> getAvailableBluetoothDevices() throws RemoteException;

    List<BluetoothDevice> getConnectedBluetoothDevices() throws RemoteException;

    Notification getCurrentNotification() throws RemoteException;

    List<DetectedBeacon> getDetectedBeacons() throws RemoteException;

    Drive getDrive() throws RemoteException;

    ActivityContextsResult getLastActivityContext() throws RemoteException;

    GPSLoggerPoint getLastPoint() throws RemoteException;

    boolean isActivityTracking() throws RemoteException;

    boolean isBluetoothDeviceConnected() throws RemoteException;

    boolean isBluetoothEnabled() throws RemoteException;

    boolean isBluetoothPairedDeviceNear() throws RemoteException;

    boolean isDriving() throws RemoteException;

    boolean isRecording() throws RemoteException;

    void setBluetoothPairedDeviceNear(boolean z) throws RemoteException;

    /**
     * Server-side base for the service: a subclass implements the interface methods, and
     * onTransact unpacks each call by its transaction code.
     */
    public static abstract class Stub extends Binder implements IMobilityService {
        public static final int FLAGS_NONE;

        static {
            FLAGS_NONE = 0;
        }

        /**
         * Registers this object under the descriptor so a caller in the same process gets it back
         * directly from queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, "eu.aldedor.mobility.android.IMobilityService");
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and a
         * Proxy otherwise.
         */
        public static IMobilityService
        asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface2 = iBinder.queryLocalInterface("eu.aldedor.mobility.android.IMobilityService");
            if (queryLocalInterface2 == null || !(queryLocalInterface2 instanceof IMobilityService)) {
                return new IMobilityService.Stub.Proxy(iBinder);
            }
            return (IMobilityService) queryLocalInterface2;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isActivityTracking = isActivityTracking();
                    parcel2.writeNoException();
                    parcel2.writeInt(isActivityTracking ? 1 : 0);
                    return true;
                case 2:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isDriving = isDriving();
                    parcel2.writeNoException();
                    parcel2.writeInt(isDriving ? 1 : 0);
                    return true;
                case 3:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    // Every reply starts with writeNoException so the proxy's readException finds
                    // a clean status before any payload.
                    boolean isRecording = isRecording();
                    parcel2.writeNoException();
                    parcel2.writeInt(isRecording ? 1 : 0);
                    return true;
                case 4:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    Drive drive = getDrive();
                    parcel2.writeNoException();
                    // Nullable results are written as a 1 or 0 presence flag followed by the
                    // object, matching the proxy's readInt check before createFromParcel.
                    if (drive != null) {
                        parcel2.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        drive.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case 5:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    List detectedBeacons = getDetectedBeacons();
                    parcel2.writeNoException();
                    // A typed list carries its own length, so no presence flag is needed; a null
                    // list is read back as null by createTypedArrayList.
                    parcel2.writeTypedList(detectedBeacons);
                    return true;
                case 6:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isBluetoothEnabled = isBluetoothEnabled();
                    parcel2.writeNoException();
                    parcel2.writeInt(isBluetoothEnabled ? 1 : 0);
                    return true;
                case 7:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isBluetoothPairedDeviceNear = isBluetoothPairedDeviceNear();
                    parcel2.writeNoException();
                    parcel2.writeInt(isBluetoothPairedDeviceNear ? 1 : 0);
                    return true;
                case 8:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    // Any nonzero int reads as true, mirroring the proxy writing 1 or 0.
                    setBluetoothPairedDeviceNear(parcel.readInt() != 0);
                    parcel2.writeNoException();
                    return true;
                case 9:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    boolean isBluetoothDeviceConnected = isBluetoothDeviceConnected();
                    parcel2.writeNoException();
                    parcel2.writeInt(isBluetoothDeviceConnected ? 1 : 0);
                    return true;
                case 10:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    List availableBluetoothDevices = getAvailableBluetoothDevices();
                    parcel2.writeNoException();
                    parcel2.writeTypedList(availableBluetoothDevices);
                    return true;
                case 11:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    List connectedBluetoothDevices = getConnectedBluetoothDevices();
                    parcel2.writeNoException();
                    parcel2.writeTypedList(connectedBluetoothDevices);
                    return true;
                case 12:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    Notification currentNotification = getCurrentNotification();
                    parcel2.writeNoException();
                    if (currentNotification != null) {
                        parcel2.writeInt(1);
                        currentNotification.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case 13:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    GPSLoggerPoint lastPoint = getLastPoint();
                    parcel2.writeNoException();
                    if (lastPoint != null) {
                        parcel2.writeInt(1);
                        lastPoint.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case 14:
                    parcel.enforceInterface("eu.aldedor.mobility.android.IMobilityService");
                    ActivityContextsResult lastActivityContext = getLastActivityContext();
                    parcel2.writeNoException();
                    if (lastActivityContext != null) {
                        parcel2.writeInt(1);
                        lastActivityContext.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                // The case values 1 to 14 are the wire protocol shared with Proxy; renumbering or
                // reordering them breaks any client built against the current numbers.
                case 1598968902:
                    // interface transaction: reply with the descriptor
                    parcel2.writeString("eu.aldedor.mobility.android.IMobilityService");
                    return true;
                default:
                    // Codes this switch does not handle fall through to Binder, which returns
                    // false for unknown ones.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side stub that turns each method into a transact call on the remote binder and
         * decodes the reply in the same order the Stub wrote it.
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
                // Each call takes two parcels from the pool and recycles both in finally, so they
                // are returned even when readException throws.
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    // A false result from transact is ignored here; the reply is read regardless.
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    // Rethrows any exception the service wrote into the reply; it must come before
                    // reading the payload.
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isDriving() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isRecording() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(3, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Drive getDrive() throws RemoteException {
                Drive drive = null;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(4, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        drive = Drive.CREATOR.createFromParcel(obtain2);
                    }
                    return drive;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<DetectedBeacon> getDetectedBeacons() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(5, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    // Returns a new list decoded from the reply; its order is the order the
                    // service wrote.
                    return obtain2.createTypedArrayList(DetectedBeacon.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isBluetoothEnabled() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(6, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isBluetoothPairedDeviceNear() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(7, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setBluetoothPairedDeviceNear(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    // The boolean argument goes after the interface token, which is where
                    // onTransact reads it.
                    obtain.writeInt(z ? 1 : 0);
                    if (!this.remote.transact(8, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    // Nothing is returned, but the call still waits for the reply so that
                    // service-side exceptions reach the caller.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isBluetoothDeviceConnected() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(9, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<BluetoothDevice> getAvailableBluetoothDevices() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(10, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    return obtain2.createTypedArrayList(BluetoothDevice.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<BluetoothDevice> getConnectedBluetoothDevices() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(11, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    return obtain2.createTypedArrayList(BluetoothDevice.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Notification getCurrentNotification() throws RemoteException {
                Notification notification = null;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(12, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        notification = Notification.CREATOR.createFromParcel(obtain2);
                    }
                    return notification;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public GPSLoggerPoint getLastPoint() throws RemoteException {
                GPSLoggerPoint gPSLoggerPoint = null;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(13, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        gPSLoggerPoint = GPSLoggerPoint.CREATOR.createFromParcel(obtain2);
                    }
                    return gPSLoggerPoint;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public ActivityContextsResult getLastActivityContext() throws RemoteException {
                ActivityContextsResult activityContextsResult = null;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("eu.aldedor.mobility.android.IMobilityService");
                    if (!this.remote.transact(14, obtain, obtain2, 0)) {
                        int unused = IMobilityService.Stub.FLAGS_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        activityContextsResult = ActivityContextsResult.CREATOR.createFromParcel(obtain2);
                    }
                    return activityContextsResult;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
