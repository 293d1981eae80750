/*
 * Sorts database DriveEvent objects by ascending timestamp. Both arguments are cast, so an object
 * of any other type throws ClassCastException.
 */
package eu.aldedor.mobility.android.util;

import eu.aldedor.mobility.android.database.entities.DriveEvent;

import java.util.Comparator;

class DriveEventTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        DriveEvent d1 = (DriveEvent) o1;
        DriveEvent d2 = (DriveEvent) o2;
        return Long.compare(d1.getTimestamp(), d2.getTimestamp());
    }
}
