/*
 * Sorts models DriveEvent objects by ascending timestamp. Long.compare avoids the overflow that
 * subtracting two timestamps could cause.
 */
package eu.aldedor.mobility.android.util;

import eu.aldedor.mobility.android.models.DriveEvent;

import java.util.Comparator;

class LegacyDriveEventTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        DriveEvent d1 = (DriveEvent) o1;
        DriveEvent d2 = (DriveEvent) o2;
        return Long.compare(d1.getTimestamp(), d2.getTimestamp());
    }
}
