// Stand-in for org.altbeacon.beacon.Beacon (AltBeacon library): a detected beacon - its identifiers and Bluetooth
// address. Tests and examples build the beacons they feed to BeaconManager.feedBeacons with Beacon.Builder.
package org.altbeacon.beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Beacon {

    private final List<Identifier> identifiers;
    private final String bluetoothAddress;

    private Beacon(List<Identifier> identifiers, String bluetoothAddress) {
        this.identifiers = Collections.unmodifiableList(new ArrayList<>(identifiers));
        this.bluetoothAddress = bluetoothAddress;
    }

    public Identifier getIdentifier(int i) {
        return i < identifiers.size() ? identifiers.get(i) : null;
    }

    public Identifier getId1() {
        return getIdentifier(0);
    }

    public Identifier getId2() {
        return getIdentifier(1);
    }

    public Identifier getId3() {
        return getIdentifier(2);
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    @Override
    public String toString() {
        return "id1: " + getId1() + " id2: " + getId2() + " id3: " + getId3();
    }

    public static class Builder {

        private final List<Identifier> identifiers = new ArrayList<>(Collections.<Identifier>nCopies(3, null));
        private String bluetoothAddress;

        public Builder setId1(String id1) {
            identifiers.set(0, Identifier.parse(id1));
            return this;
        }

        public Builder setId2(String id2) {
            identifiers.set(1, Identifier.parse(id2));
            return this;
        }

        public Builder setId3(String id3) {
            identifiers.set(2, Identifier.parse(id3));
            return this;
        }

        public Builder setBluetoothAddress(String bluetoothAddress) {
            this.bluetoothAddress = bluetoothAddress;
            return this;
        }

        public Beacon build() {
            List<Identifier> ids = new ArrayList<>(identifiers);
            while (!ids.isEmpty() && ids.get(ids.size() - 1) == null) {
                ids.remove(ids.size() - 1);
            }
            return new Beacon(ids, bluetoothAddress);
        }
    }
}
