package eu.aldedor.mobility.android.models;

import android.os.SystemClock;

import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.database.entities.SensorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a rolling window of one-minute blocks, roughly the last five minutes, plus the block being
 * filled.
 */
public class DriveSensingQueue {
    private static DriveSensingQueue sensingQueue;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final int DRIVE_SENSING_BLOCK_TIME_FRAME_SEC = 60;
    private final int DRIVE_SENSING_QUEUE_SIZE_MINUTES = 5;
    private ScheduledFuture<?> sensingQueueBlockHandler;
    private LinkedList<DriveSensingBlock> driveSensingBlocks = new LinkedList<>();
    /**
     * Parallel to driveSensingBlocks, with one extra entry at the front for the initial state; a
     * removal from one list must be matched in the other.
     */
    private LinkedList<HashMap<String,MetaDataEvent>> driveSensingBlockLastStates =  new LinkedList<>();
    private DriveSensingBlock currentDriveSensingBlock;
    private boolean isMonitoring = false;
    private long startTimestamp;
    private long startBootTime;

    private DriveSensingQueue() {
    }

    /**
     * Relies on blocks being appended in creation order, so it stops at the first block young
     * enough. With a 5 minute limit, a block created at 0 ms is dropped once elapsedRealtime
     * passes 300000.
     */
    private void checkAndRemoveOldBlocks() {
        long maxTimeInMS = TimeUnit.MINUTES.toMillis(DRIVE_SENSING_QUEUE_SIZE_MINUTES);
        // getFirst is safe because createNewSensingBlock appends a block just before calling this.
        do {
            DriveSensingBlock firstBlock = driveSensingBlocks.getFirst();
            long blockDuration = SystemClock.elapsedRealtime() - firstBlock.getInitTimeStamp();
            if (blockDuration > maxTimeInMS) {
                // this block is old and can be deleted
                // also its last state
                driveSensingBlocks.removeFirst();
                driveSensingBlockLastStates.removeFirst();
            } else {
                //otherwise
                // queue sorted dont need to check other elements
                break;
            }
        } while (!driveSensingBlocks.isEmpty());
    }

    private void createInitialSensingBlock(HashMap<String,MetaDataEvent> lastState) {
        // saving the initial states before creating the first block
        driveSensingBlockLastStates.add(new HashMap<>(lastState));
        // The block's time is taken from elapsedRealtime, so checkAndRemoveOldBlocks compares it
        // with the same clock.
        currentDriveSensingBlock = new DriveSensingBlock(SystemClock.elapsedRealtime(),lastState);
    }

    private synchronized void createNewSensingBlock() {
        // add current block to the list
        driveSensingBlocks.addLast(currentDriveSensingBlock);
        // Stores a copy of the shared map, so each entry keeps the state at the time of the
        // rollover.
        driveSensingBlockLastStates.addLast(new HashMap<>(DriveSensingBlock.getLastStateOfMonitoredEvents()));
        currentDriveSensingBlock = new DriveSensingBlock(SystemClock.elapsedRealtime());
        checkAndRemoveOldBlocks();
    }

    private Runnable createNewSensingBlockRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                createNewSensingBlock();
            }
        };
    }

    /**
     * Falls back to wall-clock time when there are no events, but event timestamps are compared
     * directly, so both are assumed to use the same time base.
     */
    private synchronized long getMinEventTimestamp() {
        DriveSensingBlock firstBlock;
        if(driveSensingBlocks.size()>0)
             firstBlock = driveSensingBlocks.getFirst();

        else
            firstBlock = currentDriveSensingBlock;

        if(firstBlock!=null && firstBlock.getEventList().size()>0)
        {
            List<DriveEvent> eventList = firstBlock.getEventList();
            Iterator<DriveEvent> it = eventList.iterator();
            DriveEvent minEvent;
            long minTimeStamp = eventList.get(0).getTimestamp();
            while (it.hasNext()) {
                minEvent = it.next();
                if (minEvent != null && minEvent.getTimestamp() < minTimeStamp) {
                    minTimeStamp = minEvent.getTimestamp();
                }
            }
            return minTimeStamp;
        }
        else
           return System.currentTimeMillis();

    }

    /**
     * Lazy singleton without synchronization; concurrent first calls can create two instances.
     */
    public static DriveSensingQueue getSensingQueue() {
        if (sensingQueue == null) {
            sensingQueue = new DriveSensingQueue();
        }
        return sensingQueue;
    }

    private void startSensingQueueBlockHandler(HashMap<String,MetaDataEvent> lastState) {

        createInitialSensingBlock(lastState);
        // The first rollover happens after one full frame; later ones follow every 60 s on the
        // single scheduler thread.
        sensingQueueBlockHandler = scheduler.scheduleAtFixedRate(createNewSensingBlockRunnable(), DRIVE_SENSING_BLOCK_TIME_FRAME_SEC, DRIVE_SENSING_BLOCK_TIME_FRAME_SEC, TimeUnit.SECONDS);
    }

    private void stopSensingQueueBlockHandler() {
        // Throws if stop is called before start. The interrupt flag lets a rollover that is
        // already running be cancelled.
        sensingQueueBlockHandler.cancel(true);
        driveSensingBlocks = new LinkedList<>();
        driveSensingBlockLastStates = new LinkedList<>();
        currentDriveSensingBlock = null;
    }

    public synchronized List<DriveEvent> getAllDriveEventsFromQueue() {
        List<DriveEvent> allEvents = new ArrayList<>();
        boolean initialStateAdded = false;
        if(driveSensingBlockLastStates.size()>0)
        {
            // The remembered states are stamped at the earliest event time, and the sensing state
            // 1 ms earlier, so they sort before the collected events. For example, a min of 1000
            // gives sensing 999 and the others 1000.
            long minEventTimestamp = getMinEventTimestamp();
            HashMap<String, MetaDataEvent> lastStates = driveSensingBlockLastStates.getFirst();
            for (MetaDataEvent metaDataEvent:lastStates.values()) {
                if("SDK_STATE_SENSING".equals(metaDataEvent.type) && !initialStateAdded) {
                    initialStateAdded = true;
                    // the sdk sensing state goes one millisecond before the min timestamp
                    metaDataEvent.timestamp = minEventTimestamp - 1;
                } else {
                    // must be added before all sensor, accelerometer events and points -> +- the same timestamp
                    metaDataEvent.timestamp = minEventTimestamp;
                }
                allEvents.add(new DriveEvent(metaDataEvent));
            }
        }
        // at the moment of creation the current block cant be added in the queue, because data is still collected
        // so we take the data from the active block as well
        List<DriveSensingBlock> blocks = new ArrayList<>(driveSensingBlocks);
        // The current block is added only while monitoring, since stop clears it.
        if(isMonitoring)
            blocks.add(currentDriveSensingBlock);

        for(DriveSensingBlock driveSensingBlock:blocks) {
            if (driveSensingBlock != null) {
                allEvents.addAll(driveSensingBlock.getEventList());
            }
        }
        return allEvents;
    }

    public synchronized List<SensorEvent> getAllSensorEventsFromQueue() {
        List<SensorEvent> allEvents = new ArrayList<>();
        // at the moment of creation the current block cant be added in the queue, because data is still collected
        // so we take the data from the active block as well
        List<DriveSensingBlock> blocks = new ArrayList<>(driveSensingBlocks);
        if(isMonitoring)
            blocks.add(currentDriveSensingBlock);

        for(DriveSensingBlock driveSensingBlock:blocks) {
            if (driveSensingBlock != null) {
                allEvents.addAll(driveSensingBlock.getSensorList());
            }
        }
        return allEvents;
    }

    public DriveSensingBlock getCurrentSensingBlock() {

        return currentDriveSensingBlock;
    }

    public boolean getIsMonitoring() {
        return isMonitoring;
    }

    public void startRecordingSensingData(HashMap<String, MetaDataEvent> lastStateOfMonitoredEvents) {
        startSensingQueueBlockHandler(lastStateOfMonitoredEvents);
        isMonitoring = true;
    }

    public void stopRecordingSensingData() {
        stopSensingQueueBlockHandler();
        isMonitoring = false;
    }
}
