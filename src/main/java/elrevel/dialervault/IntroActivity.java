/*
 * Runs the first-launch intro: four slide fragments shown with a fading page transition, followed
 * on completion by SecurityQuestionActivity. If both a PIN and a security answer are stored
 * already, it closes itself and opens DialerActivity instead.
 */
package elrevel.dialervault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import unnamed.AdManager;
import unnamed.AgreeSlideFragment;
import unnamed.FirstSlideFragment;
import unnamed.IntroBaseActivity;
import unnamed.SecondSlideFragment;
import unnamed.SecurityPrefs;
import unnamed.ThirdSlideFragment;
import unnamed.ViewTransformation;

public class IntroActivity extends IntroBaseActivity {
    AdManager storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExitTransitionEnabled(true);
        storage = new AdManager(this);

        // Setup already done: go straight to the dialer
        if (storage.getPin() != null && SecurityPrefs.getSecurityAnswer(this) != null) {
            // finish() only schedules the close, so onCreate carries on and still adds the
            // transition and slides below.
            finish();
            startActivity(new Intent(getApplicationContext(), DialerActivity.class));
        }

        getPageTransitions().addTransformation(new ViewTransformation() {
            @Override
            public void transform(View view, float position) {
                // Alpha is set straight from the position value passed in by the page transitions.
                view.setAlpha(position);
            }
        });
        // Slides are shown in the order they are added: first, third, second, then the agree
        // slide.
        addSlide(new FirstSlideFragment());
        addSlide(new ThirdSlideFragment());
        addSlide(new SecondSlideFragment());
        addSlide(new AgreeSlideFragment());

    }

    @Override
    public void onFinished() {
        super.onFinished();
        Toast.makeText(this, "Try this library in your project! :", Toast.LENGTH_SHORT).show();
        // Starts SecurityQuestionActivity without the FromSetting extra, so after a save that
        // screen opens the dialer.
        startActivity(new Intent(this, SecurityQuestionActivity.class));
    }

}
