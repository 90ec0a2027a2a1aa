package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Binds the name ContactVaultActivity uses to the support library's DefaultItemAnimator.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
