/*
 * Keeps a screen-off receiver registered for as long as the service lives and answers each
 * broadcast by starting LockPatternActivity. ACTION_SCREEN_OFF reaches only receivers registered
 * in code, which is why registration is tied to onCreate and unregistration to onDestroy.
 */
package elrevel.dialervault.catLockScreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While running, shows LockPatternActivity each time the screen goes off. PhoneStateMonitor stops
 * it during a call and starts it again when the phone is idle.
 */
public class LockScreenService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lockIntent = new Intent(context, LockPatternActivity.class);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; a bind gets null.
        return null;
    }
}
