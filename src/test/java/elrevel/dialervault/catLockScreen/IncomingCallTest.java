/*
 * Checks how call state drives the lock screen service. A phone-state broadcast registers a
 * PhoneStateListener once. Ringing or off-hook stops LockScreenService once, idle starts it once,
 * and a start refused by the context is tried again on the next idle. While the service runs, each
 * screen-off broadcast starts LockPatternActivity, and this stops after the service is destroyed.
 */
package elrevel.dialervault.catLockScreen;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

import unnamed.AppState;
import unnamed.PhoneStateMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    /**
     * The shadow records started and stopped services and activities as queues, which the getNext
     * calls drain one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void callsStopTheLockServiceOnceAndIdleStartsItOnce() {
        // The first broadcast makes the receiver register a listener. The second must keep that
        // same listener and start no service.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        PhoneStateListener listener = phone.getListener();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(listener, phone.getListener());
        assertNull(shadowApp.getNextStartedService());

        // Two busy states in a row give a single stop, so the monitor tracks that the service is
        // already stopped.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStoppedService());

        // Likewise, repeated idle states give a single start.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void aRefusedStartIsTriedAgainOnTheNextIdle() {
        // Puts the shared state into "stopped", so an idle report must try to start the service.
        AppState.markServiceStopped();
        new PhoneStateMonitor(new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                // Thrown from startService to simulate the system refusing the start.
                throw new IllegalStateException("not allowed to start service");
            }
        }).onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        // A second monitor on the real context must still start the service, so the failed attempt
        // left the state as stopped.
        new PhoneStateMonitor(app).onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theRunningServiceShowsTheLockOnEachScreenOff() {
        // Only create is run; screen-off handling is already active after it.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LockPatternActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        }
        service.destroy();
        // After destroy, a screen-off broadcast starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedActivity());
    }
}
