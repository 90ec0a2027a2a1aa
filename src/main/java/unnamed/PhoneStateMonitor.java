/*
 * Receives telephony callbacks, logging cell, data-activity and service-state changes and pausing
 * the lock screen during calls. onCallStateChanged passes each call state to
 * updateLockScreenService. That method stops LockScreenService when a call rings or goes off-hook
 * and starts it again when the phone returns to idle. AppState's shared serviceStopped flag makes
 * each transition happen once per call, and AppState.isEnabled returning true skips both.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import elrevel.dialervault.catLockScreen.LockScreenService;

public class PhoneStateMonitor extends PhoneStateListener {

    private final Context context;

    public PhoneStateMonitor(Context context) {
        this.context = context;
    }

    /**
     * Turns a ServiceState code into its constant name for the log line; any other value reads
     * "UNKNOWN_STATE".
     */
    private String describeServiceState(int state){
        switch (state){
            case ServiceState.STATE_EMERGENCY_ONLY:
                return "STATE_EMERGENCY_ONLY";
            case ServiceState.STATE_IN_SERVICE:
                return "STATE_IN_SERVICE";
            case ServiceState.STATE_OUT_OF_SERVICE:
                return "STATE_OUT_OF_SERVICE";
            case ServiceState.STATE_POWER_OFF:
                return "STATE_POWER_OFF";
            default:
                return "UNKNOWN_STATE";
        }
    }

    /**
     * Trace: ringing sets serviceStopped and stops the service. Off-hook after answering finds it
     * already stopped and does nothing. Idle finds it stopped, starts it and clears the flag, and
     * a later idle with the flag clear does nothing. Exceptions in every branch are dropped
     * silently.
     */
    private void updateLockScreenService(int state) {
        switch (state){
            case TelephonyManager.CALL_STATE_IDLE:
                // Restart the lock screen service once the call is over, only once; a refused
                // start leaves it marked stopped, so the next idle tries again.
                try {
                    if(!AppState.isEnabled() && AppState.isServiceStopped()){
                        context.startService(new Intent(context, LockScreenService.class));
                        AppState.markServiceStarted();
                    }
                }catch (Exception e){
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // Stop the lock screen service during a call, only once.
                try {
                    if(!AppState.isEnabled() && !AppState.isServiceStopped()){
                        // The flag is set before stopService, so if the stop throws, the flag
                        // already reads stopped and the next idle still attempts a start.
                        AppState.markServiceStopped();
                        context.stopService(new Intent(context, LockScreenService.class));
                    }
                }catch (Exception e){
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Stop the lock screen service during a call, only once.
                try {
                    // Off-hook also covers outgoing calls, which go from idle to off-hook without
                    // ringing.
                    if(!AppState.isEnabled() && !AppState.isServiceStopped()){
                        AppState.markServiceStopped();
                        context.stopService(new Intent(context, LockScreenService.class));
                    }
                }catch (Exception e){
                }
                break;
        }
    }


    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        super.onCellInfoChanged(cellInfo);
        Log.i("PhoneCallback", "onCellInfoChanged: " + cellInfo);
    }

    @Override
    public void onDataActivity(int direction) {
        super.onDataActivity(direction);
        // Known directions are logged by name, and any other value is logged as a warning with the
        // raw number.
        switch (direction){
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                Log.i("PhoneCallback", "onDataActivity: DATA_ACTIVITY_DORMANT");
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                Log.i("PhoneCallback", "onDataActivity: DATA_ACTIVITY_IN");
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                Log.i("PhoneCallback", "onDataActivity: DATA_ACTIVITY_INOUT");
                break;
            case TelephonyManager.DATA_ACTIVITY_NONE:
                Log.i("PhoneCallback", "onDataActivity: DATA_ACTIVITY_NONE");
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                Log.i("PhoneCallback", "onDataActivity: DATA_ACTIVITY_OUT");
                break;
            default:
                Log.w("PhoneCallback", "onDataActivity: UNKNOWN " + direction);
                break;
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        // The whole message is built inside the try, so a null serviceState or a failing getter
        // drops the log line instead of throwing out of the callback.
        try {
            Log.i("PhoneCallback"
                    , "onServiceStateChanged: " + serviceState
                            + "\nonServiceStateChanged: getOperatorAlphaLong "
                            + serviceState.getOperatorAlphaLong()
                            + "\nonServiceStateChanged: getOperatorAlphaShort "
                            + serviceState.getOperatorAlphaShort()
                            + "\nonServiceStateChanged: getOperatorNumeric "
                            + serviceState.getOperatorNumeric()
                            + "\nonServiceStateChanged: getIsManualSelection "
                            + serviceState.getIsManualSelection()
                            + "\nonServiceStateChanged: getRoaming "
                            + serviceState.getRoaming()
                            + "\nonServiceStateChanged: "
                            + describeServiceState(serviceState.getState())
            );
        }catch (Exception e){

        }
    }


    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
       // Every change, repeats included, goes to updateLockScreenService, whose flag checks make
       // repeated stop or start requests do nothing.
       updateLockScreenService(state);
    }

}
