/*
 * Lets the user pick one of six security questions on a wheel and type an answer. Both are saved
 * through SecurityPrefs when the keyboard's Done action or the confirm button is used with a
 * non-empty answer. When launched with the FromSetting extra, it prefills the stored answer and
 * only closes after saving; otherwise it opens DialerActivity after saving. While in front, and
 * only if flip is enabled and an accelerometer exists, turning the phone face down after a face-up
 * reading opens the dialer in a fresh task.
 */
package elrevel.dialervault;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallLogAdapter;
import unnamed.SecurityPrefs;

public class SecurityQuestionActivity extends AppCompatActivity {
    private WheelView questionWheel;
    private MaterialEditText answerInput;
    public TextView hintFakePin;
    /**
     * Arms the flip gesture. Any reading with z at or above 0 sets it, and firing the flip clears
     * it, so turning the phone face down triggers only after a face-up reading.
     */
    private boolean wasFaceUp = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * True when at least one accelerometer was found. onResume and onStop check it before touching
     * the listener, because accelerometer stays null otherwise.
     */
    boolean hasSensor;
    /**
     * Set from the FromSetting extra; it decides whether a save only closes this screen or opens
     * the dialer.
     */
    private boolean fromSetting = false;
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor s, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[2] is the acceleration along the axis coming out of the screen in m/s²: about
            // +9.8 when lying face up and about -9.8 when face down.
            float z = event.values[2];
            // Turning the phone face down after it was face up opens the dialer
            if (z >= 0) {
                wasFaceUp = true;
            } else if ((z <= -8) && (SecurityPrefs.isFlipEnabled(getApplicationContext())) && wasFaceUp) {
                wasFaceUp = false;
                Intent intent = new Intent(getApplicationContext(), DialerActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the dialer in a new task and clears
                // this activity and any activity under it from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        TextView txt = (TextView) findViewById(R.id.txtsecurity);
        txt.setTypeface(CallLogAdapter.typeface);
        if (getIntent().hasExtra("FromSetting")) {
            fromSetting = true;
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getSensorList returns an empty list when the device has no accelerometer; otherwise the
        // first one listed is used.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

        if (sensors.size() > 0) {
            hasSensor = true;
            accelerometer = sensors.get(0);
        } else {
            hasSensor = false;
        }
        List<String> list = new ArrayList<>();
        list.add("Who was your childhood hero?");
        list.add("Which is your favorite movie?");
        list.add("What is the name of first pet?");
        list.add("What is your city of birth?");
        list.add("What is your favorite book?");
        list.add("What is your favorite song?");
        questionWheel = (WheelView) findViewById(R.id.security_question_wheel);
        Button confirmButton = (Button) findViewById(R.id.btn_security_question);
        answerInput = (MaterialEditText) findViewById(R.id.txtbx_security_question);
        hintFakePin = (TextView) findViewById(R.id.txt_hint_fakepin);
        questionWheel.setOffset(1);
        questionWheel.setItems(list);
        questionWheel.setSeletion(0);
        // In the settings flow the stored answer is put in the box so it can be edited rather than
        // typed again.
        if (getIntent().hasExtra("FromSetting")){
            answerInput.setText(SecurityPrefs.getSecurityAnswer(getApplicationContext()));
        }
        confirmButton.setTypeface(CallLogAdapter.typeface);
        hintFakePin.setTypeface(CallLogAdapter.typeface);
        answerInput.setTypeface(CallLogAdapter.typeface);

        // The keyboard's Done action and the confirm button use the same check and save steps, so
        // a change to one should be made to the other as well.
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only after a save marks the action as consumed. For any other
                // action, or an empty answer, false lets the default editor handling run.
                boolean saved = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty answer is the only text rejected; whitespace-only text passes and
                    // is saved as typed.
                    if (!answerInput.getText().toString().equalsIgnoreCase("") && answerInput.getText() != null) {
                        // The question and answer are read from the wheel and the text box at the
                        // moment of the action, and the question is stored first.
                        SecurityPrefs.setSecurityQuestion(getApplicationContext(), questionWheel.getSeletedItem());
                        SecurityPrefs.setSecurityAnswer(getApplicationContext(), answerInput.getText().toString());
                        if (fromSetting) {
                            finish();
                        } else {
                            startActivity(new Intent(getApplicationContext(), DialerActivity.class));
                            finish();
                        }
                        saved = true;

                    } else {
                        answerInput.setError("Please enter answer");
                    }

                }
                return saved;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerInput.getText().toString().equalsIgnoreCase("") && answerInput.getText() != null) {
                    SecurityPrefs.setSecurityQuestion(getApplicationContext(), questionWheel.getSeletedItem());
                    SecurityPrefs.setSecurityAnswer(getApplicationContext(), answerInput.getText().toString());
                    if (fromSetting) {
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), DialerActivity.class));
                        finish();


                    }
                } else {
                    answerInput.setError("Please enter answer");
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up/home closes the screen; the call still goes on to super afterwards.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops sensor updates once the screen is no longer visible, under the same condition
        // onResume used to register them.
        if (SecurityPrefs.isFlipEnabled(getApplicationContext()) && hasSensor) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener at normal delay on every resume, so flip readings arrive only
        // while this screen is in front.
        if (SecurityPrefs.isFlipEnabled(getApplicationContext()) && hasSensor) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
