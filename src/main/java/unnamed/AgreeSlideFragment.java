/*
 * Builds a slide with three texts in the Roboto Regular asset font and an agreement checkbox. Its
 * checked state answers isAgreed, getErrorMessage supplies a string resource as the error text,
 * and the background and button colors are returned as resource ids.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import elrevel.dialervault.R;

public class AgreeSlideFragment extends SlideFragment {
    TextView titleView;
    TextView subtitleView;
    TextView detailView;
    /**
     * This slide's own checkbox, which isAgreed reads.
     */
    public CheckBox agreeBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_slide, container, false);

        // agreeBox is only assigned here, so isAgreed depends on onCreateView having run first.
        agreeBox = (CheckBox)view.findViewById(R.id.checkBox);
        titleView = (TextView) view.findViewById(R.id.textview1);
        subtitleView = (TextView) view.findViewById(R.id.textview2);
        detailView = (TextView) view.findViewById(R.id.textview3);

        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        titleView.setTypeface(regularFont);
        subtitleView.setTypeface(regularFont);
        detailView.setTypeface(regularFont);

        return view;
    }

    @Override
    public int getBackgroundColor() {
        // This is a color resource id, not a resolved color value.
        return R.color.custom_slide_background;
    }

    @Override
    public int getButtonColor() {
        return R.color.custom_slide_buttons;
    }

    @Override
    public boolean isAgreed(){
        return agreeBox.isChecked();
    }

    @Override
    public String getErrorMessage(){
        return getString(R.string.error_message);
    }

}
