package eu.aldedor.mobility.android.database;

import static eu.aldedor.mobility.android.database.DriveDaoTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearStore() {
        DatabaseAccess.close(context);
    }

    @Test
    public void latestHeartbeatIsTheNewest() throws Exception {
        HeartbeatDao dao = HeartbeatDao.getInstance(context);
        for (long timestamp : new long[]{2000, 3000, 1000}) {
            Heartbeat heartbeat = new Heartbeat();
            heartbeat.setTimestamp(timestamp);
            heartbeat.setUser("7");
            await((DaoCallback<Long> cb) -> dao.addHeartbeatAsync(heartbeat, cb));
        }

        assertEquals(3000, await((DaoCallback<Heartbeat> cb) -> dao.getLatestHeartbeatAsync(cb)).getTimestamp());
        assertEquals(3000, await((DaoCallback<Heartbeat> cb) -> dao.getHeartbeatForUserAsync("7", cb)).getTimestamp());
    }
}
