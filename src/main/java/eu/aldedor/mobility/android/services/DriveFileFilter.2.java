package eu.aldedor.mobility.android.services;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only file names starting with "drive_".
 */
class DriveFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("drive_");
	}
}
