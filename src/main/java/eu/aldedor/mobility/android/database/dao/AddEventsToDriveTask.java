/*
 * Attaches a batch of events, and optionally sensor events, to a drive's related collections, then
 * writes the pending additions to the database when run.
 */
package eu.aldedor.mobility.android.database.dao;

import eu.aldedor.mobility.android.database.entities.Drive;

import java.util.List;

public final class AddEventsToDriveTask implements Runnable {

  public final List events;
  public final Drive drive;
  public final List sensorEvents;

  public AddEventsToDriveTask(final List events, final Drive drive, final List sensorEvents) {
    this.events = events;
    this.drive = drive;
    this.sensorEvents = sensorEvents;
  }

  @Override
  public final void run() {
    final List events = this.events;
    final Drive drive = this.drive;
    final List sensorEvents = this.sensorEvents;
    // With no events or no drive nothing is written, even if sensor events were given; a null
    // sensor list only skips that step.
    if (events != null && drive != null) {
      drive.events.addAll(events);
      if (sensorEvents != null) {
        drive.sensorEvents.addAll(sensorEvents);
        // Sensor events are written before the main events, and each collection applies only its
        // own additions.
        drive.sensorEvents.applyChangesToDb();
      }
      drive.events.applyChangesToDb();
    }
  }
}
