/*
 * Robolectric tests for IntroActivity. The first test walks the four intro slides with the next
 * button, checking each slide's title, colors and the fade that shows it. The last slide only
 * leaves once its checkbox is ticked, and then it opens SecurityQuestionActivity. The second test
 * checks that a stored PIN and a stored security answer together make the intro skip straight to
 * the dialer.
 */
package elrevel.dialervault;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import unnamed.AdManager;
import unnamed.SecurityPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Only works if the view's background is a ColorDrawable, otherwise the cast throws.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void slidesWalkInOrderAndTheAgreedLastOneOpensTheSecurityQuestion() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.getPager();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String[] titles = {"Dialer Vault", "Your own PIN", "Hide more", "Terms"};
        // Background and button color per slide, indexed by slide position.
        int[][] colors = {{R.color.first_slide_background, R.color.first_slide_buttons},
                {R.color.third_slide_background, R.color.third_slide_buttons},
                {R.color.second_slide_background, R.color.second_slide_buttons},
                {R.color.custom_slide_background, R.color.custom_slide_buttons}};
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                activity.getNextButton().performClick();
                // One second covers the page scroll started by next, and computeScroll then
                // applies the page transformer at the new offset.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                pager.computeScroll(); // the frame a screen would draw
                // the page transformation shows the page in view and hides the one that left
                assertEquals(0f, adapter.getItem(i - 1).getView().getAlpha(), 0f);
            }
            assertEquals(1f, adapter.getItem(i).getView().getAlpha(), 0f);
            List<String> texts = StartScreen.texts(root);
            assertTrue(texts.toString(), texts.contains(titles[i]));
            assertEquals(activity.getColor(colors[i][0]), color(root));
            assertEquals(activity.getColor(colors[i][1]), color(activity.getNextButton()));
        }

        // On the last slide with the box unticked, next only shows the error toast and starts
        // nothing.
        activity.getNextButton().performClick();
        assertEquals(activity.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ticking slide 3's checkbox lets next proceed to the security question and finish the
        // intro.
        adapter.getItem(3).getView().findViewById(R.id.checkBox).performClick();
        activity.getNextButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Try this library in your project! :", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAStoredPinAndAnswerTogetherSkipTheIntroToTheDialer() {
        new AdManager(RuntimeEnvironment.getApplication()).setPin("1234");
        // With only a PIN stored, the intro stays open and starts nothing.
        IntroActivity pinOnly = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNull(shadowOf(pinOnly).getNextStartedActivity());
        assertFalse(pinOnly.isFinishing());

        // The PIN from above is still stored, so this activity sees both values and skips to the
        // dialer.
        SecurityPrefs.setSecurityAnswer(RuntimeEnvironment.getApplication(), "Rex");
        IntroActivity both = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = shadowOf(both).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(both.isFinishing());
    }
}
