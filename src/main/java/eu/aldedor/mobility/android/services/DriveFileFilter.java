/*
 * Accepts only files whose names begin with "drive_", whatever directory they are in.
 */
package eu.aldedor.mobility.android.services;

import java.io.File;
import java.io.FilenameFilter;

class DriveFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File directory, String filename) {
        return filename.startsWith("drive_");
    }
}
