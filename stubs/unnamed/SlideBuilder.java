package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the intro-slides library's slide builder: builds a slide showing a title and a
 * description that, when next is pressed on it, asks for its required and optional permissions,
 * and is agreed once the required ones are granted.
 */
public class SlideBuilder {

    private final Bundle arguments = new Bundle();

    public SlideBuilder backgroundColor(int colorRes) {
        arguments.putInt("backgroundColor", colorRes);
        return this;
    }

    public SlideBuilder buttonsColor(int colorRes) {
        arguments.putInt("buttonsColor", colorRes);
        return this;
    }

    public SlideBuilder optionalPermissions(String[] permissions) {
        arguments.putStringArray("optionalPermissions", permissions);
        return this;
    }

    public SlideBuilder requiredPermissions(String[] permissions) {
        arguments.putStringArray("requiredPermissions", permissions);
        return this;
    }

    public SlideBuilder title(String title) {
        arguments.putString("title", title);
        return this;
    }

    public SlideBuilder description(String description) {
        arguments.putString("description", description);
        return this;
    }

    public SlideFragment build() {
        BuiltSlide slide = new BuiltSlide();
        slide.setArguments(new Bundle(arguments));
        return slide;
    }

    /** The slide that build() makes; its settings are kept in its arguments. */
    public static class BuiltSlide extends SlideFragment {

        private static final int PERMISSIONS_REQUEST = 1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout view = new LinearLayout(getActivity());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            TextView titleView = new TextView(getActivity());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(getArguments().getString("title"));
            TextView descriptionView = new TextView(getActivity());
            descriptionView.setGravity(Gravity.CENTER);
            descriptionView.setText(getArguments().getString("description"));
            view.addView(titleView);
            view.addView(descriptionView);
            return view;
        }

        @Override
        public int getBackgroundColor() {
            return getArguments().getInt("backgroundColor");
        }

        @Override
        public int getButtonColor() {
            return getArguments().getInt("buttonsColor");
        }

        @Override
        public boolean isAgreed() {
            return missing("requiredPermissions").isEmpty();
        }

        @Override
        void onNext() {
            Set<String> permissions = missing("requiredPermissions");
            permissions.addAll(missing("optionalPermissions"));
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(),
                        permissions.toArray(new String[permissions.size()]), PERMISSIONS_REQUEST);
            }
        }

        /** The permissions of the given argument that are not granted yet. */
        private Set<String> missing(String key) {
            Set<String> missing = new LinkedHashSet<String>();
            String[] permissions = getArguments().getStringArray(key);
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(getActivity(), permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
            return missing;
        }
    }
}
