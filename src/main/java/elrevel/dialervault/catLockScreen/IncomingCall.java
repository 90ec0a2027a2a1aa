package elrevel.dialervault.catLockScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.PhoneStateMonitor;

public class IncomingCall extends BroadcastReceiver 
{
	private TelephonyManager telephonyManager;
	/** The one call-state listener of the app, registered by the first broadcast. */
	private static PhoneStateMonitor phoneStateMonitor;
	@Override
	public void onReceive(Context context, Intent intent)
	{
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Later broadcasts find the listener registered and add no other.
		if (phoneStateMonitor == null) {
			phoneStateMonitor = new PhoneStateMonitor(context.getApplicationContext());
			telephonyManager.listen(phoneStateMonitor, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
}
