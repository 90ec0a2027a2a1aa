package elrevel.dialervault.exit;

import android.database.sqlite.SQLiteDatabase;

import unnamed.BaseActivity;

/**
 * Holds the promoted-apps database that AppInitializer opens; nothing starts this as a screen.
 */
public class StartActivity extends BaseActivity {
    public static SQLiteDatabase f;
}
