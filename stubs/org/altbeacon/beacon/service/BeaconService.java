// Stand-in for org.altbeacon.beacon.service.BeaconService (AltBeacon library): the service that BeaconManager binds;
// it runs in the foreground with the notification given to BeaconManager.enableForegroundServiceScanning.
package org.altbeacon.beacon.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.altbeacon.beacon.BeaconManager;

public class BeaconService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
        Notification notification = beaconManager.getForegroundServiceNotification();
        if (notification != null) {
            startForeground(beaconManager.getForegroundServiceNotificationId(), notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
