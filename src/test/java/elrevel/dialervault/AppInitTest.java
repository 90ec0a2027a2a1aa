/*
 * Checks that starting App opens StartActivity.database and that it has Top_App and Tools_App
 * tables with the same seven columns in a fixed order. It then checks that calling
 * AppInitializer.initialize again keeps that same database object.
 */
package elrevel.dialervault;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import elrevel.dialervault.exit.StartActivity;
import unnamed.AppInitializer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    @Test
    public void appStartOpensThePromotedAppsDatabaseOnce() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        SQLiteDatabase db = StartActivity.database;
        assertTrue(db.isOpen());
        for (String table : Arrays.asList("Top_App", "Tools_App")) {
            // Try-with-resources closes each cursor. The column names must match exactly, in
            // order.
            try (Cursor rows = db.rawQuery("SELECT * FROM " + table, null)) {
                assertArrayEquals(new String[]{"id", "app_name", "package_name", "app_icon", "app_banner", "app_rate", "app_download"},
                        rows.getColumnNames());
            }
        }
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initialize();
        // assertSame checks identity, so reopening the database would fail this test even if the
        // contents were the same.
        assertSame(db, StartActivity.database);
    }
}
