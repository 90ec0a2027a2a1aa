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
	@Override
	public void onReceive(Context context, Intent intent)
	{
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Every received broadcast registers another call-state listener with the context it was
		// given.
		telephonyManager.listen(new PhoneStateMonitor(context), PhoneStateListener.LISTEN_CALL_STATE);
	}
}
