/*
 * Stores three strings under fixed keys in the default shared preferences. The getters return ""
 * when a key is absent, which callers treat as no data. The setters use commit, which writes
 * synchronously before returning.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsStore {

    public static String getBlockFromData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_block_from_data", "");
    }

    public static void setBlockFromData(Context context, String value) {
        // Each setter replaces the whole stored string; nothing is merged with the previous value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_block_from_data", value).commit();
    }

    public static String getContactData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_contact_data", "");
    }

    public static void setContactData(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_contact_data", value).commit();
    }

    public static String getBlocklistData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_blocklist_data", "");
    }

    public static void setBlocklistData(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_blocklist_data", value).commit();
    }

}
