package eu.aldedor.mobility.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.database.entities.SensorEvent;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriveDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearStore() {
        DatabaseAccess.close(context);
    }

    public static <T> T await(Consumer<DaoCallback<T>> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        call.accept(result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A drive of driver 7 put as RecordingHandler does (the drive, then its events, the later one first); the drive as held in memory. */
    public static Drive storeDrive(Context context) throws InterruptedException {
        DriveDao dao = DriveDao.getInstance(context);
        Drive drive = new Drive();
        drive.driverId = 7;
        drive.filename = "drive_1";
        dao.saveDriveAsync(drive);
        waitFor(() -> dao.getCurrentDriveSync2(7, "drive_1") != null);
        List<DriveEvent> events = Arrays.asList(
                new DriveEvent(new GPSLoggerPoint(46.05, 14.5, 4.6f, 2000, 10f, 300, 90f, false)),
                new DriveEvent(new MetaDataEvent("WIFI_STATE_EVENT", "TURNED_ON", 1000L)));
        dao.saveDriveWithEvents(drive, events, null);
        waitFor(() -> dao.getCurrentDriveSync2(7, "drive_1").getEvents().size() == 2);
        return drive;
    }

    @Test
    public void drivePutWithEventsComesBackThroughCallbacks() throws Exception {
        long id = storeDrive(context).id;
        DriveDao dao = DriveDao.getInstance(context);

        Drive current = await(cb -> dao.getCurrentDriveAsync(7, "DRIVE_1", cb));
        assertEquals(id, current.id);
        assertEquals(46.05, current.getEvents().get(0).getPoint().latitude, 0);
        assertEquals("TURNED_ON", current.getEvents().get(1).getMetadata().event);

        assertEquals(1, await((DaoCallback<List<Drive>> cb) -> dao.getDrivesFilteredAsync(7, false, true, false, cb)).size());
        assertEquals(0, await((DaoCallback<List<Drive>> cb) -> dao.getDrivesFilteredAsync(7, true, true, false, cb)).size());
        assertEquals("drive_1", await((DaoCallback<Drive> cb) -> dao.getDriveAsync(id, cb)).filename);

        DatabaseAccess.close(context);
        assertEquals(0, DriveDao.getInstance(context).getDrivesSync2(7).size());
    }

    @Test
    public void sensorEventsSavedWithTheDriveAreStored() throws Exception {
        Drive drive = storeDrive(context);
        DriveDao dao = DriveDao.getInstance(context);
        dao.saveDriveWithEvents(drive, Arrays.asList(new DriveEvent(new MetaDataEvent("WIFI_STATE_EVENT", "TURNED_OFF", 3000L))),
                Arrays.asList(new SensorEvent(0.1f, 0.2f, 9.8f, 3000L, SensorEvent.SENSOR_TYPE.ACCELEROMETER)));
        waitFor(() -> dao.getCurrentDriveSync2(7, "drive_1").getEvents().size() == 3);
        assertEquals(9.8f, dao.getCurrentDriveSync2(7, "drive_1").getSensorEvents().get(0).z, 0);
    }
}
