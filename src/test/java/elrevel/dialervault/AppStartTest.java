/*
 * Launches the app through StartScreen.start(null) and checks that the first activity is
 * IntroActivity and that its view tree shows the texts "Dialer Vault" and "NEXT".
 */
package elrevel.dialervault;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensIntroOnItsFirstSlide() throws Exception {
        Activity activity = StartScreen.start(null);

        assertEquals(IntroActivity.class, activity.getClass());
        List<String> texts = StartScreen.texts(activity.getWindow().getDecorView());
        // Passing the collected texts as the message prints everything that was found if the
        // assertion fails.
        assertTrue(texts.toString(), texts.contains("Dialer Vault"));
        assertTrue(texts.toString(), texts.contains("NEXT"));
    }
}
