// Stand-in for org.altbeacon.beacon.BeaconParser (AltBeacon library): holds a beacon layout. The stand-in's beacons
// are fed in already parsed (BeaconManager.feedBeacons), so the layout is only checked for its form.
package org.altbeacon.beacon;

import java.util.regex.Pattern;

public class BeaconParser {

    private static final Pattern TERM = Pattern.compile("^[mipdxs]:\\d+-\\d+.*$");

    private String beaconLayout;

    public BeaconParser() {
    }

    public BeaconParser setBeaconLayout(String beaconLayout) {
        for (String term : beaconLayout.split(",")) {
            if (!TERM.matcher(term).matches()) {
                throw new IllegalArgumentException("Cannot parse beacon layout term: " + term);
            }
        }
        this.beaconLayout = beaconLayout;
        return this;
    }

    public String getLayout() {
        return beaconLayout;
    }
}
