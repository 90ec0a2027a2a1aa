package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Binds the name the activities extend to the support library's AppCompatActivity.
 */
public class BaseActivity2 extends AppCompatActivity {
}
