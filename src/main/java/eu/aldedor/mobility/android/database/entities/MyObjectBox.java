package eu.aldedor.mobility.android.database.entities;

import io.objectbox.e;
import io.objectbox.h;

/**
 * Registers the schema of the six entities with the store builder, pairing each entity's binary
 * model with its generated property-info singleton.
 */
public class MyObjectBox {

	/**
	 * Returns a builder that still has to be configured and built; every entity listed in getModel
	 * needs its matching __INSTANCE registered here.
	 */
	public static e builder() {
		e builder = new e(getModel());
		builder.d(eu.aldedor.mobility.android.database.entities.Drive_.__INSTANCE);
		builder.d(eu.aldedor.mobility.android.database.entities.DriveEvent_.__INSTANCE);
		builder.d(eu.aldedor.mobility.android.database.entities.FailedHeartbeat_.__INSTANCE);
		builder.d(eu.aldedor.mobility.android.database.entities.Heartbeat_.__INSTANCE);
		builder.d(eu.aldedor.mobility.android.database.entities.Log_.__INSTANCE);
		builder.d(eu.aldedor.mobility.android.database.entities.SensorEvent_.__INSTANCE);
		return builder;
	}

	/**
	 * Entity and property ids are paired with long uid values and must stay the same between
	 * builds; renumbering or reusing them makes stored data map to the wrong property.
	 */
	private static byte[] getModel() {
		h modelBuilder = new h();
		// The last entity id here (7) and its uid match SensorEvent, the entity with the highest
		// id, as set in buildEntitySensorEvent.
		modelBuilder.d(7, 7420419458528144812L);
		// The last index id here (6) and its uid match the driveId index of SensorEvent, the
		// highest index id assigned below.
		modelBuilder.e(6, 6795429034680490642L);
		modelBuilder.f(0, 0L);
		// Each entity is added in turn, and each one is closed with entityBuilder.c() before the
		// next starts.
		buildEntityDrive(modelBuilder);
		buildEntityDriveEvent(modelBuilder);
		buildEntityFailedHeartbeat(modelBuilder);
		buildEntityHeartbeat(modelBuilder);
		buildEntityLog(modelBuilder);
		buildEntitySensorEvent(modelBuilder);
		return modelBuilder.a();
	}

	/**
	 * The last property id is 37 (lastEventUpdatedAt), not 23, so ids 24 to 35 are left unused and
	 * must not be given to new properties.
	 */
	private static void buildEntityDrive(h modelBuilder) {
		h.a entityBuilder = modelBuilder.c("Drive");
		entityBuilder.e(1, 4589208588880350972L);
		// This pair must equal the id and uid of the highest-numbered property, here
		// lastEventUpdatedAt (37).
		entityBuilder.f(37, 5479146961928351878L);
		entityBuilder.d(1);
		h.b property;
		property = entityBuilder.g("id", null, null, 6);
		property.d(1, 7877621237069600274L);
		// Flag 1 on the id property, used the same way on every entity's id.
		property.c(1);
		property = entityBuilder.g("startTime", null, null, 6);
		property.d(2, 289837349024958959L);
		property.c(8);
		// startTime carries the only index of Drive, index id 1.
		property.e(1, 8744337463264512873L);
		property = entityBuilder.g("startSystemTime", null, null, 6);
		property.d(3, 5595919573052866576L);
		property = entityBuilder.g("endTime", null, null, 6);
		property.d(4, 5097403158457535206L);
		property = entityBuilder.g("deltaTime", null, null, 6);
		property.d(5, 5205726803030558780L);
		property = entityBuilder.g("elapsedBootTimeOnStart", null, null, 6);
		property.d(6, 659064797715978311L);
		property = entityBuilder.g("startNtpTimestamp", null, null, 6);
		property.d(7, 4558843743161805518L);
		property = entityBuilder.g("startNtpTimestampPoint", null, null, 6);
		property.d(8, 8520423145742779674L);
		property = entityBuilder.g("endNtpTimestamp", null, null, 6);
		property.d(9, 5586437788895891253L);
		property = entityBuilder.g("mockPoints", null, null, 5);
		property.d(10, 2041431711729062971L);
		property = entityBuilder.g("recordingAutoStarted", null, null, 1);
		property.d(11, 3831672336306937092L);
		property = entityBuilder.g("recordingAutoStopped", null, null, 1);
		property.d(12, 7492264275470997008L);
		property = entityBuilder.g("filename", null, null, 9);
		property.d(13, 7881585469969393129L);
		property = entityBuilder.g("name", null, null, 9);
		property.d(14, 5818886017781089467L);
		property = entityBuilder.g("closeToBeaconStarted", null, null, 1);
		property.d(15, 1211283289091651449L);
		property = entityBuilder.g("closeToBeaconStopped", null, null, 1);
		property.d(16, 2036693911138887295L);
		property = entityBuilder.g("hasCallPermissions", null, null, 1);
		property.d(17, 8902528047856220678L);
		property = entityBuilder.g("driveRecordingFinished", null, null, 1);
		property.d(18, 1685021646870484816L);
		property = entityBuilder.g("driverId", null, null, 5);
		property.d(19, 4559387876196336000L);
		property = entityBuilder.g("uploadInProgress", null, null, 1);
		property.d(20, 6751667981456852244L);
		// Properties are listed out of id order; only the id and uid pair identifies a property,
		// not where it appears.
		property = entityBuilder.g("shouldSync", null, null, 1);
		property.d(36, 6509891300913326328L);
		property = entityBuilder.g("lastEventUpdatedAt", null, null, 6);
		property.d(37, 5479146961928351878L);
		property = entityBuilder.g("points", null, null, 5);
		property.d(21, 5369550924695081776L);
		property = entityBuilder.g("lastPoint", null, null, 9);
		property.d(22, 3252945063231885223L);
		property.c(2);
		property = entityBuilder.g("distance", null, null, 8);
		property.d(23, 7664190230190589726L);
		entityBuilder.c();
	}

	private static void buildEntityDriveEvent(h modelBuilder) {
		h.a entityBuilder = modelBuilder.c("DriveEvent");
		entityBuilder.e(4, 292994673665899333L);
		entityBuilder.f(9, 6689561826981243161L);
		entityBuilder.d(1);
		h.b property;
		property = entityBuilder.g("id", null, null, 6);
		property.d(1, 5095609930416998410L);
		property.c(1);
		property = entityBuilder.g("point", null, null, 9);
		property.d(2, 7131762247561853130L);
		property.c(2);
		property = entityBuilder.g("metadata", null, null, 9);
		property.d(3, 2314361915714971135L);
		property.c(2);
		property = entityBuilder.g("accelerometer", null, null, 9);
		property.d(4, 4347808873079390420L);
		property.c(2);
		property = entityBuilder.g("gyroscope", null, null, 9);
		property.d(5, 1443814562260244628L);
		property.c(2);
		property = entityBuilder.g("magnetometer", null, null, 9);
		property.d(6, 3839928255641523940L);
		property.c(2);
		property = entityBuilder.g("heartbeat", null, null, 9);
		property.d(7, 7498915119992558113L);
		property.c(2);
		property = entityBuilder.g("accelerometerAlert", null, null, 9);
		property.d(8, 5451782182961753885L);
		property.c(2);
		// The relation property names the target entity and the ToOne field; its index id 3 must
		// stay unique across all entities.
		property = entityBuilder.g("driveId", "Drive", "drive", 11);
		property.d(9, 6689561826981243161L);
		property.c(1544);
		property.e(3, 8600883380567269094L);
		entityBuilder.c();
	}

	private static void buildEntityFailedHeartbeat(h modelBuilder) {
		h.a entityBuilder = modelBuilder.c("FailedHeartbeat");
		entityBuilder.e(3, 4966501727201976615L);
		// The highest property id (3) is retryCount, so the pair repeats its uid.
		entityBuilder.f(3, 71591576161525648L);
		entityBuilder.d(1);
		h.b property;
		property = entityBuilder.g("id", null, null, 6);
		property.d(1, 9086387177815356096L);
		property.c(1);
		property = entityBuilder.g("failedHeartbeatId", null, null, 6);
		property.d(2, 1419240060383677561L);
		property = entityBuilder.g("retryCount", null, null, 5);
		property.d(3, 71591576161525648L);
		entityBuilder.c();
	}

	private static void buildEntityHeartbeat(h modelBuilder) {
		h.a entityBuilder = modelBuilder.c("Heartbeat");
		entityBuilder.e(2, 4726286851137272267L);
		// The highest property id (24) is notification_permission, so the pair repeats its uid.
		entityBuilder.f(24, 900356712346392959L);
		entityBuilder.d(1);
		h.b property;
		property = entityBuilder.g("id", null, null, 6);
		property.d(1, 5032209403025704661L);
		property.c(1);
		property = entityBuilder.g("is_gps_on", null, null, 1);
		property.d(2, 4916188116093404363L);
		property = entityBuilder.g("timestamp", null, null, 6);
		property.d(3, 5883343298038864919L);
		property.c(8);
		property.e(2, 6528397226173759764L);
		property = entityBuilder.g("is_in_power_save", null, null, 1);
		property.d(4, 2846953274922495678L);
		property = entityBuilder.g("is_recording", null, null, 1);
		property.d(5, 512107801518115111L);
		property = entityBuilder.g("is_sensing", null, null, 1);
		property.d(6, 6648587520407395808L);
		property = entityBuilder.g("app_version", null, null, 9);
		property.d(7, 7220256737792704038L);
		property = entityBuilder.g("sdk_version", null, null, 9);
		property.d(8, 4895347375569408201L);
		property = entityBuilder.g("location_permission", null, null, 9);
		property.d(9, 25475824457850070L);
		property = entityBuilder.g("heartbeat_interval", null, null, 5);
		property.d(10, 7156493177122385391L);
		property = entityBuilder.g("gps_timestamp", null, null, 6);
		property.d(11, 3466765842812883736L);
		property.c(2);
		property = entityBuilder.g("battery_level", null, null, 5);
		property.d(12, 5698433111661995704L);
		property = entityBuilder.g("upload_interval", null, null, 5);
		property.d(13, 8332093116027142071L);
		property = entityBuilder.g("user", null, null, 9);
		property.d(14, 4673864378350280636L);
		property = entityBuilder.g("motion_permission", null, null, 9);
		property.d(15, 2559754409048496333L);
		property = entityBuilder.g("data_connection", null, null, 9);
		property.d(16, 5865404612924273178L);
		property = entityBuilder.g("device_brand_and_model", null, null, 9);
		property.d(17, 8520375456735646039L);
		property = entityBuilder.g("battery_state", null, null, 9);
		property.d(18, 5782388550910811382L);
		property = entityBuilder.g("app_state", null, null, 9);
		property.d(19, 4537418805878153410L);
		property = entityBuilder.g("external_storage_permission", null, null, 9);
		property.d(20, 4198988695375433623L);
		property = entityBuilder.g("os_version", null, null, 9);
		property.d(21, 5608845957523226165L);
		property = entityBuilder.g("location", null, null, 9);
		property.d(22, 3943697177138292140L);
		property.c(2);
		property = entityBuilder.g("context", null, null, 9);
		property.d(23, 8310829295673615351L);
		property.c(2);
		property = entityBuilder.g("notification_permission", null, null, 9);
		property.d(24, 900356712346392959L);
		property.c(2);
		entityBuilder.c();
	}

	private static void buildEntityLog(h modelBuilder) {
		h.a entityBuilder = modelBuilder.c("Log");
		entityBuilder.e(6, 3021096270552394065L);
		// The highest property id (5) is message, so the pair repeats its uid.
		entityBuilder.f(5, 8752414196385456108L);
		entityBuilder.d(1);
		h.b property;
		property = entityBuilder.g("id", null, null, 6);
		property.d(1, 4348839040653226713L);
		property.c(1);
		property = entityBuilder.g("timestamp", null, null, 6);
		property.d(2, 3780991731944263254L);
		property.c(8);
		property.e(5, 7720761279321729096L);
		property = entityBuilder.g("date", null, null, 9);
		property.d(3, 577769511741137072L);
		property = entityBuilder.g("tag", null, null, 9);
		property.d(4, 8605855469842210588L);
		property = entityBuilder.g("message", null, null, 9);
		property.d(5, 8752414196385456108L);
		entityBuilder.c();
	}

	private static void buildEntitySensorEvent(h modelBuilder) {
		h.a entityBuilder = modelBuilder.c("SensorEvent");
		entityBuilder.e(7, 7420419458528144812L);
		entityBuilder.f(7, 835850984910767380L);
		entityBuilder.d(1);
		h.b property;
		property = entityBuilder.g("id", null, null, 6);
		property.d(1, 6907999830787772609L);
		property.c(1);
		property = entityBuilder.g("x", null, null, 7);
		property.d(2, 5485912982826438211L);
		property = entityBuilder.g("y", null, null, 7);
		property.d(3, 436364655199263587L);
		property = entityBuilder.g("z", null, null, 7);
		property.d(4, 8347733400886612108L);
		property = entityBuilder.g("timestamp", null, null, 6);
		property.d(5, 88652688944230067L);
		property = entityBuilder.g("type", null, null, 5);
		property.d(6, 8921434002970808601L);
		property.c(2);
		// The same relation pattern as DriveEvent.driveId, with index id 6, the value recorded as
		// the last index id in getModel.
		property = entityBuilder.g("driveId", "Drive", "drive", 11);
		property.d(7, 835850984910767380L);
		property.c(1544);
		property.e(6, 6795429034680490642L);
		entityBuilder.c();
	}
}
