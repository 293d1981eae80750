package eu.aldedor.mobility.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import copilot.storage.Events;

import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.DriveDaoTest;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.models.MetaDataEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventMapperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearStore() {
        DatabaseAccess.close(context);
    }

    @Test
    public void storedDriveBecomesACollectionThatParsesBack() throws Exception {
        Drive drive = DriveDaoTest.storeDrive(context);

        Events.Collection collection = new EventMapper().createEvents2(drive);
        Events.Collection parsed = Events.Collection.parseFrom(collection.toByteArray());

        assertEquals(collection, parsed);
        assertEquals(2, parsed.getEventsCount());
        // sorted by time: the metadata event (1000) before the GPS point (2000)
        assertEquals(Events.EventType.PHONE, parsed.getEvents(0).getEventType());
        assertTrue(parsed.getEvents(0).getPhone().getWifiConnected());
        assertEquals(Events.EventType.GPS, parsed.getEvents(1).getEventType());
        assertEquals(46.05, parsed.getEvents(1).getGps().getLatlng().getLat(), 0);
        assertEquals(5, parsed.getEvents(1).getGps().getAccuracy());
    }

    @Test
    public void locationPermissionInUseIsSentAsInUse() throws Exception {
        DriveDao dao = DriveDao.getInstance(context);
        dao.saveDriveWithEvents(DriveDaoTest.storeDrive(context),
                Arrays.asList(new DriveEvent(new MetaDataEvent("LOCATION_PERMISSION_EVENT", "PERMISSION_IN_USE", 3000L))), null);
        DriveDaoTest.waitFor(() -> dao.getCurrentDriveSync2(7, "drive_1").getEvents().size() == 3);

        Events.Event event = new EventMapper().createEvents2(dao.getCurrentDriveSync2(7, "drive_1")).getEvents(2);
        assertEquals(Events.Event.Phone.LocationPermissionState.PERMISSION_IN_USE, event.getPhone().getLocationPermissionState());
    }
}
