/*
 * Builds an intro slide with a title in the plantc asset font, subtitle and detail texts in Roboto
 * Regular, and an image that spins without end. Its background and button colors are returned as
 * resource ids.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import elrevel.dialervault.R;

public class SecondSlideFragment extends SlideFragment {
    TextView titleView;
    TextView subtitleView;
    TextView detailView;
    Typeface regularFont;
    Typeface planFont;
    ImageView imageView;
    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_slide2, container, false);

        checkBox = (CheckBox)view.findViewById(R.id.checkBox);

        titleView = (TextView) view.findViewById(R.id.textview1);
        subtitleView = (TextView) view.findViewById(R.id.textview2);
        detailView = (TextView) view.findViewById(R.id.textview3);

        // The fonts are kept in fields rather than locals, but they are still reloaded from assets
        // each time the view is created, and createFromAsset throws if a file is missing.
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        planFont = Typeface.createFromAsset(getActivity().getAssets(), "plantc.ttf");

        titleView.setTypeface(planFont);
        subtitleView.setTypeface(regularFont);
        detailView.setTypeface(regularFont);

        imageView = (ImageView) view.findViewById(R.id.imageView1);

        // The rotation pivots at the image's own center, half its width and height. It turns once
        // every 6000 ms at a linear rate and restarts forever.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(6000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);

        imageView.startAnimation(rotateAnim);

        return view;
    }

    @Override
    public int getBackgroundColor() {
        // This is a color resource id, not a resolved color value.
        return R.color.second_slide_background;
    }

    @Override
    public int getButtonColor() {
        return R.color.second_slide_buttons;
    }
}
