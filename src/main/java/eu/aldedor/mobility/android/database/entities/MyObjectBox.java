/*
 * Describes the on-disk model of six entities to ObjectBox and returns a store builder wired to
 * each entity's info class. builder() first calls getModel(), which runs one buildEntity method
 * per entity against a shared ModelBuilder and turns the result into bytes. It then registers each
 * entity's __INSTANCE, which lets the store match classes to the ids in that model. Every entity,
 * property and index has a small id paired with a long uid, and these pairs must agree with the
 * values in the matching info classes; for example, SensorEvent_.__ENTITY_ID is 7, matching the
 * SensorEvent entity below.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

	/**
	 * Returns the builder before its build() is called, so callers can still add options. The
	 * model bytes and the registered infos must describe the same entities: an entity added to
	 * getModel() also needs its __INSTANCE registered here.
	 */
	public static BoxStoreBuilder builder() {
		BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
		builder.entity(eu.aldedor.mobility.android.database.entities.Drive_.__INSTANCE);
		builder.entity(eu.aldedor.mobility.android.database.entities.DriveEvent_.__INSTANCE);
		builder.entity(eu.aldedor.mobility.android.database.entities.FailedHeartbeat_.__INSTANCE);
		builder.entity(eu.aldedor.mobility.android.database.entities.Heartbeat_.__INSTANCE);
		builder.entity(eu.aldedor.mobility.android.database.entities.Log_.__INSTANCE);
		builder.entity(eu.aldedor.mobility.android.database.entities.SensorEvent_.__INSTANCE);
		return builder;
	}

	private static byte[] getModel() {
		ModelBuilder modelBuilder = new ModelBuilder();
		// Each last-id pair repeats the highest id in use and its uid. lastEntityId(7, …) equals
		// SensorEvent's id(7, …), and lastIndexId(6, …) equals the index on SensorEvent.driveId.
		// Entity id 5 and index id 4 appear nowhere below, so the ids are not contiguous.
		modelBuilder.lastEntityId(7, 7420419458528144812L);
		modelBuilder.lastIndexId(6, 6795429034680490642L);
		// No standalone relation is declared in this model, so both values are zero; the links to
		// Drive below are relation properties inside their entities.
		modelBuilder.lastRelationId(0, 0L);
		// Each entity is added in turn, and each one is closed with entityBuilder.entityDone() before the
		// next starts.
		buildEntityDrive(modelBuilder);
		buildEntityDriveEvent(modelBuilder);
		buildEntityFailedHeartbeat(modelBuilder);
		buildEntityHeartbeat(modelBuilder);
		buildEntityLog(modelBuilder);
		buildEntitySensorEvent(modelBuilder);
		// Turns the whole model, including the last-id values set above, into the byte array that
		// builder() passes to the BoxStoreBuilder constructor.
		return modelBuilder.build();
	}

	/**
	 * Drive has the highest property ids of any entity here. lastPropertyId(37, …) matches
	 * lastEventUpdatedAt, and no property uses ids 24 to 35, so the property ids are not a
	 * contiguous 1 to 37 range.
	 */
	private static void buildEntityDrive(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Drive");
		entityBuilder.id(1, 4589208588880350972L);
		entityBuilder.lastPropertyId(37, 5479146961928351878L);
		entityBuilder.flags(1);
		ModelBuilder.PropertyBuilder property;
		// Every entity opens with an id property that has flags(1); SensorEvent_ builds the
		// matching Property with its id argument true.
		property = entityBuilder.property("id", null, null, 6);
		property.id(1, 7877621237069600274L);
		property.flags(1);
		// startTime is one of three properties given flags(8) plus an indexId. Its index uses id
		// 1, and the Heartbeat and Log timestamp indexes use 2 and 5.
		property = entityBuilder.property("startTime", null, null, 6);
		property.id(2, 289837349024958959L);
		property.flags(8);
		property.indexId(1, 8744337463264512873L);
		property = entityBuilder.property("startSystemTime", null, null, 6);
		property.id(3, 5595919573052866576L);
		property = entityBuilder.property("endTime", null, null, 6);
		property.id(4, 5097403158457535206L);
		property = entityBuilder.property("deltaTime", null, null, 6);
		property.id(5, 5205726803030558780L);
		property = entityBuilder.property("elapsedBootTimeOnStart", null, null, 6);
		property.id(6, 659064797715978311L);
		property = entityBuilder.property("startNtpTimestamp", null, null, 6);
		property.id(7, 4558843743161805518L);
		property = entityBuilder.property("startNtpTimestampPoint", null, null, 6);
		property.id(8, 8520423145742779674L);
		property = entityBuilder.property("endNtpTimestamp", null, null, 6);
		property.id(9, 5586437788895891253L);
		property = entityBuilder.property("mockPoints", null, null, 5);
		property.id(10, 2041431711729062971L);
		property = entityBuilder.property("recordingAutoStarted", null, null, 1);
		property.id(11, 3831672336306937092L);
		property = entityBuilder.property("recordingAutoStopped", null, null, 1);
		property.id(12, 7492264275470997008L);
		property = entityBuilder.property("filename", null, null, 9);
		property.id(13, 7881585469969393129L);
		property = entityBuilder.property("name", null, null, 9);
		property.id(14, 5818886017781089467L);
		property = entityBuilder.property("closeToBeaconStarted", null, null, 1);
		property.id(15, 1211283289091651449L);
		property = entityBuilder.property("closeToBeaconStopped", null, null, 1);
		property.id(16, 2036693911138887295L);
		property = entityBuilder.property("hasCallPermissions", null, null, 1);
		property.id(17, 8902528047856220678L);
		property = entityBuilder.property("driveRecordingFinished", null, null, 1);
		property.id(18, 1685021646870484816L);
		property = entityBuilder.property("driverId", null, null, 5);
		property.id(19, 4559387876196336000L);
		property = entityBuilder.property("uploadInProgress", null, null, 1);
		property.id(20, 6751667981456852244L);
		// shouldSync and lastEventUpdatedAt take property ids 36 and 37 although they sit between
		// ids 20 and 21, because ids come from these calls and not from list position.
		property = entityBuilder.property("shouldSync", null, null, 1);
		property.id(36, 6509891300913326328L);
		property = entityBuilder.property("lastEventUpdatedAt", null, null, 6);
		property.id(37, 5479146961928351878L);
		property = entityBuilder.property("points", null, null, 5);
		property.id(21, 5369550924695081776L);
		property = entityBuilder.property("lastPoint", null, null, 9);
		property.id(22, 3252945063231885223L);
		property.flags(2);
		property = entityBuilder.property("distance", null, null, 8);
		property.id(23, 7664190230190589726L);
		entityBuilder.entityDone();
	}

	/**
	 * DriveEvent links to Drive through driveId. That property uses the same arguments and flags
	 * as SensorEvent.driveId and differs only in its ids.
	 */
	private static void buildEntityDriveEvent(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DriveEvent");
		entityBuilder.id(4, 292994673665899333L);
		entityBuilder.lastPropertyId(9, 6689561826981243161L);
		entityBuilder.flags(1);
		ModelBuilder.PropertyBuilder property;
		property = entityBuilder.property("id", null, null, 6);
		property.id(1, 5095609930416998410L);
		property.flags(1);
		property = entityBuilder.property("point", null, null, 9);
		property.id(2, 7131762247561853130L);
		property.flags(2);
		property = entityBuilder.property("metadata", null, null, 9);
		property.id(3, 2314361915714971135L);
		property.flags(2);
		property = entityBuilder.property("accelerometer", null, null, 9);
		property.id(4, 4347808873079390420L);
		property.flags(2);
		property = entityBuilder.property("gyroscope", null, null, 9);
		property.id(5, 1443814562260244628L);
		property.flags(2);
		property = entityBuilder.property("magnetometer", null, null, 9);
		property.id(6, 3839928255641523940L);
		property.flags(2);
		property = entityBuilder.property("heartbeat", null, null, 9);
		property.id(7, 7498915119992558113L);
		property.flags(2);
		property = entityBuilder.property("accelerometerAlert", null, null, 9);
		property.id(8, 5451782182961753885L);
		property.flags(2);
		// The two extra arguments give the target entity and the Java field that holds the link,
		// here Drive and drive. Its index id 3 lies below the lastIndexId of 6.
		property = entityBuilder.property("driveId", "Drive", "drive", 11);
		property.id(9, 6689561826981243161L);
		property.flags(1544);
		property.indexId(3, 8600883380567269094L);
		entityBuilder.entityDone();
	}

	/**
	 * lastPropertyId(3, …) repeats the id and uid of retryCount, the last property added.
	 */
	private static void buildEntityFailedHeartbeat(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FailedHeartbeat");
		entityBuilder.id(3, 4966501727201976615L);
		entityBuilder.lastPropertyId(3, 71591576161525648L);
		entityBuilder.flags(1);
		ModelBuilder.PropertyBuilder property;
		property = entityBuilder.property("id", null, null, 6);
		property.id(1, 9086387177815356096L);
		property.flags(1);
		property = entityBuilder.property("failedHeartbeatId", null, null, 6);
		property.id(2, 1419240060383677561L);
		property = entityBuilder.property("retryCount", null, null, 5);
		property.id(3, 71591576161525648L);
		entityBuilder.entityDone();
	}

	/**
	 * Property ids 1 to 24 are all used, in the order listed, and lastPropertyId(24, …) repeats
	 * notification_permission's id and uid.
	 */
	private static void buildEntityHeartbeat(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Heartbeat");
		entityBuilder.id(2, 4726286851137272267L);
		entityBuilder.lastPropertyId(24, 900356712346392959L);
		entityBuilder.flags(1);
		ModelBuilder.PropertyBuilder property;
		property = entityBuilder.property("id", null, null, 6);
		property.id(1, 5032209403025704661L);
		property.flags(1);
		property = entityBuilder.property("is_gps_on", null, null, 1);
		property.id(2, 4916188116093404363L);
		// Heartbeat.timestamp gets flags(8) and index id 2, the same pattern as Drive.startTime
		// and Log.timestamp.
		property = entityBuilder.property("timestamp", null, null, 6);
		property.id(3, 5883343298038864919L);
		property.flags(8);
		property.indexId(2, 6528397226173759764L);
		property = entityBuilder.property("is_in_power_save", null, null, 1);
		property.id(4, 2846953274922495678L);
		property = entityBuilder.property("is_recording", null, null, 1);
		property.id(5, 512107801518115111L);
		property = entityBuilder.property("is_sensing", null, null, 1);
		property.id(6, 6648587520407395808L);
		property = entityBuilder.property("app_version", null, null, 9);
		property.id(7, 7220256737792704038L);
		property = entityBuilder.property("sdk_version", null, null, 9);
		property.id(8, 4895347375569408201L);
		property = entityBuilder.property("location_permission", null, null, 9);
		property.id(9, 25475824457850070L);
		property = entityBuilder.property("heartbeat_interval", null, null, 5);
		property.id(10, 7156493177122385391L);
		property = entityBuilder.property("gps_timestamp", null, null, 6);
		property.id(11, 3466765842812883736L);
		property.flags(2);
		property = entityBuilder.property("battery_level", null, null, 5);
		property.id(12, 5698433111661995704L);
		property = entityBuilder.property("upload_interval", null, null, 5);
		property.id(13, 8332093116027142071L);
		property = entityBuilder.property("user", null, null, 9);
		property.id(14, 4673864378350280636L);
		property = entityBuilder.property("motion_permission", null, null, 9);
		property.id(15, 2559754409048496333L);
		property = entityBuilder.property("data_connection", null, null, 9);
		property.id(16, 5865404612924273178L);
		property = entityBuilder.property("device_brand_and_model", null, null, 9);
		property.id(17, 8520375456735646039L);
		property = entityBuilder.property("battery_state", null, null, 9);
		property.id(18, 5782388550910811382L);
		property = entityBuilder.property("app_state", null, null, 9);
		property.id(19, 4537418805878153410L);
		property = entityBuilder.property("external_storage_permission", null, null, 9);
		property.id(20, 4198988695375433623L);
		property = entityBuilder.property("os_version", null, null, 9);
		property.id(21, 5608845957523226165L);
		property = entityBuilder.property("location", null, null, 9);
		property.id(22, 3943697177138292140L);
		property.flags(2);
		property = entityBuilder.property("context", null, null, 9);
		property.id(23, 8310829295673615351L);
		property.flags(2);
		property = entityBuilder.property("notification_permission", null, null, 9);
		property.id(24, 900356712346392959L);
		property.flags(2);
		entityBuilder.entityDone();
	}

	/**
	 * Log's lastPropertyId(5, …) repeats the id and uid of message, and its timestamp index takes
	 * index id 5.
	 */
	private static void buildEntityLog(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Log");
		entityBuilder.id(6, 3021096270552394065L);
		entityBuilder.lastPropertyId(5, 8752414196385456108L);
		entityBuilder.flags(1);
		ModelBuilder.PropertyBuilder property;
		property = entityBuilder.property("id", null, null, 6);
		property.id(1, 4348839040653226713L);
		property.flags(1);
		property = entityBuilder.property("timestamp", null, null, 6);
		property.id(2, 3780991731944263254L);
		property.flags(8);
		property.indexId(5, 7720761279321729096L);
		property = entityBuilder.property("date", null, null, 9);
		property.id(3, 577769511741137072L);
		property = entityBuilder.property("tag", null, null, 9);
		property.id(4, 8605855469842210588L);
		property = entityBuilder.property("message", null, null, 9);
		property.id(5, 8752414196385456108L);
		entityBuilder.entityDone();
	}

	/**
	 * Property ids 1 to 7 here are the numbers that SensorEvent_ passes as the third Property
	 * argument, and that SensorEventCursor reads into its __ID_ constants.
	 */
	private static void buildEntitySensorEvent(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SensorEvent");
		entityBuilder.id(7, 7420419458528144812L);
		entityBuilder.lastPropertyId(7, 835850984910767380L);
		entityBuilder.flags(1);
		ModelBuilder.PropertyBuilder property;
		property = entityBuilder.property("id", null, null, 6);
		property.id(1, 6907999830787772609L);
		property.flags(1);
		property = entityBuilder.property("x", null, null, 7);
		property.id(2, 5485912982826438211L);
		property = entityBuilder.property("y", null, null, 7);
		property.id(3, 436364655199263587L);
		property = entityBuilder.property("z", null, null, 7);
		property.id(4, 8347733400886612108L);
		property = entityBuilder.property("timestamp", null, null, 6);
		property.id(5, 88652688944230067L);
		// type is written as the int that SensorTypeConverter returns, which is why SensorEvent_
		// declares it with int.class.
		property = entityBuilder.property("type", null, null, 5);
		property.id(6, 8921434002970808601L);
		property.flags(2);
		// This is the property SensorEvent_.drive uses as the link to Drive_. Its index id 6 is
		// the one recorded in lastIndexId.
		property = entityBuilder.property("driveId", "Drive", "drive", 11);
		property.id(7, 835850984910767380L);
		property.flags(1544);
		property.indexId(6, 6795429034680490642L);
		entityBuilder.entityDone();
	}
}
