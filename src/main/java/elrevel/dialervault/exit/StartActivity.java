/*
 * Provides one process-wide static SQLiteDatabase reference, null until assigned and shared by
 * every reader.
 */
package elrevel.dialervault.exit;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;

/**
 * Holds the promoted-apps database that AppInitializer opens; nothing starts this as a screen.
 */
public class StartActivity extends AppCompatActivity {
    public static SQLiteDatabase database;
}
