package unnamed;

import android.support.v4.app.Fragment;

/**
 * Stands in for the intro-slides library's slide: a page of IntroBaseActivity. The activity and
 * its keys take the slide's colours; the next key leaves the slide only once isAgreed is true.
 */
public abstract class SlideFragment extends Fragment {

    /** The colour resource of the activity's background while this slide shows. */
    public abstract int getBackgroundColor();

    /** The colour resource of the keys while this slide shows. */
    public abstract int getButtonColor();

    public boolean isAgreed() {
        return true;
    }

    /** Shown when the next key is pressed while isAgreed is false; null shows nothing. */
    public String getErrorMessage() {
        return null;
    }

    /** Called when the next key is pressed on this slide, before isAgreed is asked. */
    void onNext() {
    }
}
