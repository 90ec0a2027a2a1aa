/*
 * Holds process-wide static flags read through class methods; PhoneStateMonitor checks enabled and
 * sets or clears serviceStopped around calls to decide whether to stop or restart
 * LockScreenService.
 */
package unnamed;

import android.app.Application;

public class AppState extends Application {

    private static boolean enabled = false;

    private static boolean serviceStopped = false;

    public static boolean isEnabled() {
        return AppState.enabled;
    }

    public static void markServiceStopped() {
        serviceStopped = true;
    }

    public  static void markServiceStarted() {
        serviceStopped = false;
    }

    public static boolean isServiceStopped() {
        return serviceStopped;
    }

}
