/*
 * Robolectric tests for SecurityQuestionActivity, where the user picks a question on a WheelView
 * and types an answer. Saving needs a non-empty answer. It stores the question in the
 * "ImageAndVideoHider" preferences and the answer through SecurityPrefs, then opens the dialer on
 * first setup. It only closes when launched with the "FromSetting" extra. An accelerometer
 * listener opens the dialer when the phone turns face down after being face up, and is removed
 * when the activity stops.
 */
package elrevel.dialervault;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

import unnamed.SecurityPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionActivityTest {

    @Test
    public void savingTheQuestionAtTheWheelCentreWithAnAnswerOpensTheDialer() {
        SecurityQuestionActivity activity = Robolectric.buildActivity(SecurityQuestionActivity.class).setup().get();
        WheelView wheel = activity.findViewById(R.id.security_question_wheel);
        // Before scrolling, the wheel shows its first two questions.
        assertEquals(Arrays.asList("Who was your childhood hero?", "Which is your favorite movie?"), StartScreen.texts(wheel));

        // An empty answer sets an error on the field and stores nothing.
        activity.findViewById(R.id.btn_security_question).performClick();
        assertEquals("Please enter answer", ((EditText) activity.findViewById(R.id.txtbx_security_question)).getError());
        assertNull(SecurityPrefs.getSecurityAnswer(activity));

        // getHeight()/3 is integer division, done before multiplying by 5.
        wheel.scrollTo(0, wheel.getHeight() / 3 * 5); // the user scrolls to the sixth question
        assertEquals(Arrays.asList("What is your favorite book?", "What is your favorite song?"), StartScreen.texts(wheel));
        ((EditText) activity.findViewById(R.id.txtbx_security_question)).setText("Rex");
        activity.findViewById(R.id.btn_security_question).performClick();

        // The saved question is the second of the two visible after the scroll, stored under
        // "securityQuestion".
        assertEquals("What is your favorite song?",
                activity.getSharedPreferences("ImageAndVideoHider", Context.MODE_PRIVATE).getString("securityQuestion", null));
        assertEquals("Rex", SecurityPrefs.getSecurityAnswer(activity));
        assertEquals(DialerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromSettingItPrefillsTheAnswerAndDoneSavesAndOnlyCloses() {
        SecurityPrefs.setSecurityAnswer(RuntimeEnvironment.getApplication(), "Rex");
        // "FromSetting" puts the screen in edit mode: it prefills the stored answer and only
        // closes after saving.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityQuestionActivity.class).putExtra("FromSetting", true);
        SecurityQuestionActivity activity = Robolectric.buildActivity(SecurityQuestionActivity.class, intent).setup().get();
        EditText answer = activity.findViewById(R.id.txtbx_security_question);
        assertEquals("Rex", answer.getText().toString());

        answer.setText("");
        // The keyboard's done action runs the same check as the save button, so an empty answer
        // leaves the screen open with an error.
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter answer", answer.getError());
        assertFalse(activity.isFinishing());

        answer.setText("Max");
        // In edit mode a valid answer is saved and the activity finishes without starting the
        // dialer.
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Max", SecurityPrefs.getSecurityAnswer(activity));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void turningThePhoneFaceDownAfterFaceUpOpensTheDialer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the activity starts, so the activity can register for it.
        shadowSensors.addSensor(accelerometer);
        ActivityController<SecurityQuestionActivity> controller = Robolectric.buildActivity(SecurityQuestionActivity.class).setup();
        SecurityQuestionActivity activity = controller.get();

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, -9.8f}).build());
        assertNull(shadowOf(activity).getNextStartedActivity()); // lying face down from the start does nothing
        // Face up, then face down, is the order that triggers the dialer.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, -9.8f}).build());

        Intent dialer = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), dialer.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Pausing and stopping the activity must unregister its sensor listener.
        controller.pause().stop();
        assertTrue(shadowSensors.getListeners().isEmpty());
    }
}
