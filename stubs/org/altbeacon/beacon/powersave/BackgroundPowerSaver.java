// Stand-in for org.altbeacon.beacon.powersave.BackgroundPowerSaver (AltBeacon library): the library switches to
// background scan periods while no activity is visible; the stand-in does not scan (its beacons are fed in), so
// there is nothing to switch.
package org.altbeacon.beacon.powersave;

import android.content.Context;

public class BackgroundPowerSaver {

    public BackgroundPowerSaver(Context context) {
    }
}
