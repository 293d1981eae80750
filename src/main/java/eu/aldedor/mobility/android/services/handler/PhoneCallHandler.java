package eu.aldedor.mobility.android.services.handler;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.util.Logger;

import java.util.Date;

/**
 * Turns call-state changes into call events while recording is on. Call state is kept in static
 * fields, so every instance shares one state machine.
 */
public class PhoneCallHandler extends PhoneStateListener implements MobilityService.IntentHandler {
    private static Date callStartTime;
    private static boolean incomingCall;
    private static String phoneNumber;
    private static final String TAG = PhoneCallHandler.class.getSimpleName();
    /**
     * Starts at 0, the value of CALL_STATE_IDLE, so the first IDLE after startup counts as a
     * repeat and raises no event.
     */
    private static int lastCallState = 0;
    private CallStateCallback callStateCallback = null;

    {
        // From Android S the TelephonyCallback path is used instead of the PhoneStateListener
        // path. That callback gets no number, so it passes null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            callStateCallback = new CallStateCallback() {
                @Override
                public void onCallStateChanged(int state) {
                    handleCallState(state, null);
                }
            };
        }
    }

    private Context context;
    private AppPreferences preferences;

    public PhoneCallHandler(Context ctx) {
        context = ctx;
        telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        preferences = new AppPreferences(ctx);
    }

    /**
     * Maps state changes to events: RINGING gives incoming received, RINGING to OFFHOOK gives
     * answered, other OFFHOOK gives outgoing started, RINGING to IDLE gives missed, and other IDLE
     * gives ended.
     */
    private void handleCallState(int state, String number) {
        // While not recording, lastCallState is left unchanged, so a call already under way when
        // recording starts is judged against the state from before.
        if (!preferences.getIsRecording()) {
            return;
        }

        // Ignore repeated notifications of the same state
        if (lastCallState == state)
            return;

        // This only covers a number that has never been set. Setting it from a null number on
        // RINGING still stores null.
        if (phoneNumber == null)
            phoneNumber = "";

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: //Detected incoming call (RINGING)
                incomingCall = true;
                callStartTime = new Date();
                phoneNumber = number;

                Logger.log(TAG, "onIncomingCallReceived()");
                MobilityActions.callIncomingReceived(context, number);

                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Any OFFHOOK not reached from RINGING counts as outgoing. This includes IDLE to
                // OFFHOOK and the first event after a restart.
                if (lastCallState != TelephonyManager.CALL_STATE_RINGING) { //Detected outgoing call
                    incomingCall = false;
                    callStartTime = new Date();

                    Logger.log(TAG, "onOutgoingCallStarted()");
                    // For an outgoing call this passes the number kept from the last incoming
                    // call, or "". No outgoing number is ever captured here.
                    MobilityActions.callOutgoingStarted(context, phoneNumber);
                } else {                                                    //Detected incoming call (OFFHOOK)
                    incomingCall = true;
                    callStartTime = new Date();

                    Logger.log(TAG, "onIncomingCallAnswered()");
                    MobilityActions.callIncomingAnswered(context, phoneNumber);
                }

                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // RINGING straight to IDLE means the call was never answered.
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) { //Detected missed call (RINGING -> IDLE)

                    Logger.log(TAG, "onIncomingMissedCall()");
                    MobilityActions.callIncomingMissed(context, phoneNumber);
                } else if (incomingCall) {                                  //Detected incoming call ended (OFFHOOK -> IDLE)
                    Date callStopTime = new Date();

                    Logger.log(TAG, "onIncomingCallEnded()");
                    MobilityActions.callIncomingEnded(context, phoneNumber);
                } else {                                                    //Detected outgoing call ended (OFFHOOK -> IDLE)
                    Date callStopTime = new Date();

                    Logger.log(TAG, "onOutgoingCallEnded()");
                    MobilityActions.callOutgoingEnded(context, phoneNumber);
                }

                break;
        }

        // Updated only after the events have fired, so every branch above compares against the
        // previous state.
        lastCallState = state;
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();

        // Throws NullPointerException if the intent has no action.
        if (action.equals("eu.aldedor.mobility.android.start_recording"))
            setListening(preferences.getMetaDataSensingEnabled());
        else if (action.equals("eu.aldedor.mobility.android.stop_recording"))
            setListening(false);
    }

    TelephonyManager telephonyManager = null;

    /**
     * Safe to call over and over: the callback or listener is removed before it is added again, so
     * it is never registered twice. Without READ_PHONE_STATE on S and later this does nothing,
     * even when disabling.
     */
    public void setListening(Boolean enabled) {
        if (telephonyManager == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (enabled) {
                    try {
                        // Fails when nothing is registered yet. The exception is logged and
                        // ignored.
                        telephonyManager.unregisterTelephonyCallback(callStateCallback);
                    } catch (Exception ex) {
                        Logger.log(TAG, ex.getMessage());
                    }
                    try {
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callStateCallback);
                    } catch (Exception ex) {
                        Logger.log(TAG, ex.getMessage());
                    }
                } else {
                    try {
                        telephonyManager.unregisterTelephonyCallback(callStateCallback);
                    } catch (Exception ex) {
                        Logger.log(TAG, ex.getMessage());
                    }
                }
            }
        } else {
            if (enabled) {
                try {
                    telephonyManager.listen(this, LISTEN_NONE);
                } catch (Exception ex) {
                    Logger.log(TAG, ex.getMessage());
                }
                try {
                    Logger.log(TAG, "LISTEN_CALL_STATE");
                    telephonyManager.listen(this, LISTEN_CALL_STATE);
                } catch (Exception ex) {
                    Logger.log(TAG, ex.getMessage());
                }
            } else {
                try {
                    Logger.log(TAG, "LISTEN_CALL_NONE");
                    telephonyManager.listen(this, LISTEN_NONE);
                } catch (Exception ex) {
                    Logger.log(TAG, ex.getMessage());
                }
            }
        }
    }


    @Override
    public void onCallStateChanged(int state, String number) {
        super.onCallStateChanged(state, number);
        handleCallState(state, number);
    }

    /**
     * Joins TelephonyCallback and its CallStateListener into one type, because
     * registerTelephonyCallback needs an object that is both.
     */
    private abstract static class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

    }
}
