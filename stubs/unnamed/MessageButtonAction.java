package unnamed;

import android.view.View;

/**
 * Stands in for the intro-slides library's message button: a button shown, with this label, while
 * the slide it was added with is on screen; a click goes to the listener.
 */
public class MessageButtonAction {

    final View.OnClickListener listener;
    final String label;

    public MessageButtonAction(View.OnClickListener listener, String label) {
        this.listener = listener;
        this.label = label;
    }
}
