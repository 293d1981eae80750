// Stand-in for org.altbeacon.beacon.MonitorNotifier (AltBeacon library).
package org.altbeacon.beacon;

public interface MonitorNotifier {

    int INSIDE = 1;
    int OUTSIDE = 0;

    void didEnterRegion(Region region);

    void didExitRegion(Region region);

    void didDetermineStateForRegion(int state, Region region);
}
