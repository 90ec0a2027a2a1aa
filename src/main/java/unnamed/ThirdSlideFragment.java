/*
 * Builds an intro slide with a plantc-font title, a Roboto Regular subtitle and a logo that keeps
 * spinning. Its background and button colors are returned as resource ids.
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

public class ThirdSlideFragment extends SlideFragment {
    TextView titleView;
    TextView subtitleView;
    ImageView logoView;

    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_slide3, container, false);

        checkBox = (CheckBox)view.findViewById(R.id.checkBox);

        titleView = (TextView) view.findViewById(R.id.textview1);
        subtitleView = (TextView) view.findViewById(R.id.textview2);

        // Both typefaces are created from asset files on every view creation; createFromAsset
        // throws if either file is missing.
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface planFont = Typeface.createFromAsset(getActivity().getAssets(), "plantc.ttf");

        titleView.setTypeface(planFont);
        subtitleView.setTypeface(regularFont);

        logoView = (ImageView) view.findViewById(R.id.imageView1);

        // Relative pivots of 0.5 place the axis at the logo's center. Each 360-degree turn lasts
        // 6000 ms at constant speed, and the infinite count restarts it forever.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(6000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);

        logoView.startAnimation(rotateAnim);

        return view;
    }

    @Override
    public int getBackgroundColor() {
        // This is a color resource id, not a resolved color value.
        return R.color.third_slide_background;
    }

    @Override
    public int getButtonColor() {
        return R.color.third_slide_buttons;
    }

}
