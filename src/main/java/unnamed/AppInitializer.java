/*
 * Keeps one initializer per application context. On the first initialize call it opens or creates
 * a private SQLite database and stores it in StartActivity.database. Both tables have the same
 * columns. CREATE TABLE IF NOT EXISTS leaves existing tables and their rows untouched, so repeated
 * runs across process starts keep the saved data.
 */
package unnamed;

import android.content.Context;

import elrevel.dialervault.exit.StartActivity;

/**
 * Run by App.onCreate once per process: opens the promoted-apps database that TopAppsFragment and
 * ToolsFragment read through StartActivity.database, creating its two tables when absent.
 */
public class AppInitializer {
    private static final String DATABASE_NAME = "promoted_apps.db";
    private static AppInitializer instance;
    private final Context context;
    private boolean initialized;

    private AppInitializer(Context context) {
        // Keeping only the application context means no activity is held by this singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInitializer getInstance(Context context) {
        // Bound to the application context: a new application gets its own instance and database.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    public void initialize() {
        // The flag belongs to the instance, so a second call on the same instance does not reopen
        // the database.
        if (initialized) {
            return;
        }
        initialized = true;
        StartActivity.database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        StartActivity.database.execSQL("CREATE TABLE IF NOT EXISTS Top_App (id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, package_name TEXT, app_icon TEXT, app_banner TEXT, app_rate TEXT, app_download TEXT)");
        StartActivity.database.execSQL("CREATE TABLE IF NOT EXISTS Tools_App (id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, package_name TEXT, app_icon TEXT, app_banner TEXT, app_rate TEXT, app_download TEXT)");
    }
}
