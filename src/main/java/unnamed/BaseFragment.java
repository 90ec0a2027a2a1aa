package unnamed;

import android.support.v4.app.Fragment;

/**
 * Binds the name the fragments extend to the support library's Fragment.
 */
public class BaseFragment extends Fragment {
}
