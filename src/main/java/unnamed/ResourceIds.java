package unnamed;

import elrevel.dialervault.R;

/**
 * Binds the attribute names SimpleTextView reads to the app's declare-styleable SimpleTextView.
 */
public final class ResourceIds {
    public static final class Styleable {
        public static final int[] SimpleTextView = R.styleable.SimpleTextView;
        public static final int SimpleTextView_font = R.styleable.SimpleTextView_font;
        public static final int SimpleTextView_text_html = R.styleable.SimpleTextView_text_html;
        public static final int SimpleTextView_linear_gradient = R.styleable.SimpleTextView_linear_gradient;
        public static final int SimpleTextView_start_color = R.styleable.SimpleTextView_start_color;
        public static final int SimpleTextView_end_color = R.styleable.SimpleTextView_end_color;
    }
}
