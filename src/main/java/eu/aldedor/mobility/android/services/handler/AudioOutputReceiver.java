/*
 * Tracks which kind of audio output the device is routing to and reports each change. The
 * constructor records the starting output. handleIntent registers or unregisters this receiver
 * when tracking or recording starts or stops, and the collecting-data-in-sensing setting decides
 * which of those two pairs applies. On any subscribed audio broadcast, onReceive re-reads the
 * output devices and reduces them to one label with getOutputDeviceName. It reports the label only
 * when it differs from currentOutput. The receiverRegistered flag keeps each unregister call
 * paired with an earlier register.
 */
package eu.aldedor.mobility.android.services.handler;

import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AudioOutputReceiver extends BroadcastReceiver
        implements MobilityService.IntentHandler {

    private static final String TAG = AudioOutputReceiver.class.getSimpleName();

    private Context context;
    private AudioManager audioManager;
    private boolean receiverRegistered;
    /**
     * Stays empty if the constructor gets no device array, so the first non-empty label seen in
     * onReceive counts as a change and is reported.
     */
    private String currentOutput = "";

    public AudioOutputReceiver(Context context) {
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        if (outputs != null) {
            currentOutput = getOutputDeviceName(outputs);
        }
    }

    /**
     * Reduces the device array to one label by priority: Bluetooth (A2DP or SCO) first, then wired
     * (headphones or headset), then built-in speaker, then earpiece. Example: with the speaker
     * listed before an A2DP headset, the result is still BLUETOOTH_AUDIO_DEVICE, because the chain
     * below tests membership, not position. Returns "" for an empty array or when no listed type
     * is present.
     */
    public static String getOutputDeviceName(AudioDeviceInfo[] outputs) {
        String result;
        List<String> myOutputs = new ArrayList<>();

        for (AudioDeviceInfo output : outputs) {
            if (output.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                myOutputs.add("BLUETOOTH_AUDIO_DEVICE");
            } else if (output.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                myOutputs.add("BLUETOOTH_AUDIO_DEVICE");
            } else if (output.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                myOutputs.add("BUILTIN_SPEAKER");
            } else if (output.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                myOutputs.add("BUILTIN_EARPIECE");
            } else if (output.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                myOutputs.add("WIRED_HEADPHONES");
            } else if (output.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                myOutputs.add("WIRED_HEADPHONES");
            }
        }

        if (myOutputs.contains("BLUETOOTH_AUDIO_DEVICE")) {
            result = "BLUETOOTH_AUDIO_DEVICE";
        } else if (myOutputs.contains("WIRED_HEADPHONES")) {
            result = "WIRED_HEADPHONES";
        } else if (myOutputs.contains("BUILTIN_SPEAKER")) {
            result = "BUILTIN_SPEAKER";
        } else if (myOutputs.contains("BUILTIN_EARPIECE")) {
            result = "BUILTIN_EARPIECE";
        } else {
            result = "";
        }

        return result;
    }

    public void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ANALOG_AUDIO_DOCK_PLUG");
        intentFilter.addAction("android.media.action.ANALOG_AUDIO_DOCK_PLUG");

        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("android.media.STREAM_DEVICES_CHANGED_ACTION");
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // The broadcast action is only logged in onReceive, so each action here simply triggers a
        // fresh read of the output devices.
        context.registerReceiver(this, intentFilter);
        receiverRegistered = true;
    }

    @Override
    public void handleIntent(Intent intent) {
        // With the sensing setting on, activity tracking start and stop drive the receiver; with
        // it off, recording start and stop do. For any given setting value, only one pair acts.
        switch (intent.getAction()) {
            case "eu.aldedor.mobility.android.start_activity_tracking":
                if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    registerReceiver();
                }
                break;
            case "eu.aldedor.mobility.android.stop_activity_tracking":
                if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException, so the flag guards the call and is cleared
                    // afterwards.
                    if (receiverRegistered) {
                        context.unregisterReceiver(this);
                        receiverRegistered = false;
                    }
                }
                break;
            case "eu.aldedor.mobility.android.started_recording":
                if (!MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    registerReceiver();
                }
                break;
            case "eu.aldedor.mobility.android.stoped_recording":
                if (!MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    if (receiverRegistered) {
                        context.unregisterReceiver(this);
                        receiverRegistered = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "onReceive() intent.getAction():" + intent.getAction());

        AudioDeviceInfo[] outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        if (outputs != null) {
            String mOutput = getOutputDeviceName(outputs);
            // Reports only real changes, so a burst of broadcasts for one plug or connect event
            // yields a single report.
            if (!currentOutput.equals(mOutput)) {
                Logger.log(TAG, "___________________ AUDIO OUTPUT DEVICE:" + mOutput);
                currentOutput = mOutput;
                MobilityActions.recordingHandlerAudioOutputChanged(context, mOutput);
            }
        }
    }
}
