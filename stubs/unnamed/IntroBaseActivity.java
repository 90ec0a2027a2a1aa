/*
 * Builds its views in code rather than from a layout: a pager over the slides with a page
 * transformer, and a key row with the message and next buttons. addSlide must come after onCreate,
 * because it uses the pager.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the intro-slides library's activity: a pager over the added slides, built in code,
 * with a next key (finish on the last slide) and, on a slide added with a MessageButtonAction, a
 * message key. The next key leaves a slide only once it is agreed, otherwise it shows the slide's
 * error message; on the last slide it calls onFinished. The background and the keys take the
 * colours of the slide on screen.
 */
public class IntroBaseActivity extends FragmentActivity {

    private static final long EXIT_FADE_MILLIS = 300;

    private final List<SlideFragment> slides = new ArrayList<SlideFragment>();
    private final List<MessageButtonAction> messageActions = new ArrayList<MessageButtonAction>();
    private final PageTransitions pageTransitions = new PageTransitions();
    private boolean exitTransitionEnabled;

    private LinearLayout root;
    private ViewPager pager;
    private Button messageButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclasses add their slides again in every onCreate, so no earlier slide is restored.
        super.onCreate(null);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.setPageTransformer(false, pageTransitions);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSlide(position);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout keys = new LinearLayout(this);
        keys.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        messageButton = new Button(this);
        messageButton.setVisibility(View.GONE);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageActions.get(pager.getCurrentItem()).listener.onClick(view);
            }
        });
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        keys.addView(messageButton);
        keys.addView(nextButton);
        root.addView(keys);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        addSlide(slide, null);
    }

    public void addSlide(SlideFragment slide, MessageButtonAction messageAction) {
        slides.add(slide);
        messageActions.add(messageAction);
        pager.getAdapter().notifyDataSetChanged();
        showSlide(pager.getCurrentItem());
    }

    /** When enabled, the last slide fades out before onFinished is called. */
    public void setExitTransitionEnabled(boolean enabled) {
        exitTransitionEnabled = enabled;
    }

    public PageTransitions getPageTransitions() {
        return pageTransitions;
    }

    /** Called when next is pressed on the last slide, once it is agreed; finishes the activity. */
    public void onFinished() {
        finish();
    }

    public ViewPager getPager() {
        return pager;
    }

    public Button getNextButton() {
        return nextButton;
    }

    /** Shown only on a slide added with a MessageButtonAction. */
    public Button getMessageButton() {
        return messageButton;
    }

    private void next() {
        int position = pager.getCurrentItem();
        SlideFragment slide = slides.get(position);
        slide.onNext();
        if (!slide.isAgreed()) {
            String message = slide.getErrorMessage();
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (position < slides.size() - 1) {
            pager.setCurrentItem(position + 1, true);
        } else if (exitTransitionEnabled) {
            pager.animate().alpha(0f).setDuration(EXIT_FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    onFinished();
                }
            });
        } else {
            onFinished();
        }
    }

    private void showSlide(int position) {
        SlideFragment slide = slides.get(position);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.getBackgroundColor()));
        int buttonColor = ContextCompat.getColor(this, slide.getButtonColor());
        nextButton.setBackgroundColor(buttonColor);
        messageButton.setBackgroundColor(buttonColor);
        nextButton.setText(position == slides.size() - 1 ? "FINISH" : "NEXT");
        MessageButtonAction messageAction = messageActions.get(position);
        messageButton.setVisibility(messageAction == null ? View.GONE : View.VISIBLE);
        if (messageAction != null) {
            messageButton.setText(messageAction.label);
        }
    }
}
