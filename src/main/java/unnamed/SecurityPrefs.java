package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The security question and answer and the flip-to-dialer setting, in the app's preferences file
 * (the one PreferencesManager uses, under its key names).
 */
public class SecurityPrefs {
    private static final String PREFERENCES_NAME = "ImageAndVideoHider";
    private static final String SECURITY_QUESTION_KEY = "securityQuestion";
    private static final String SECURITY_ANSWER_KEY = "securityAnswer";
    private static final String FLIP_ENABLED_KEY = "flipEnabled";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null until an answer is stored.
     */
    public static String getSecurityAnswer(Context context) {
        return preferences(context).getString(SECURITY_ANSWER_KEY, null);
    }

    public static void setSecurityQuestion(Context context, String question) {
        preferences(context).edit().putString(SECURITY_QUESTION_KEY, question).commit();
    }

    public static void setSecurityAnswer(Context context, String answer) {
        preferences(context).edit().putString(SECURITY_ANSWER_KEY, answer).commit();
    }

    /**
     * True until something stores false.
     */
    public static boolean isFlipEnabled(Context context) {
        return preferences(context).getBoolean(FLIP_ENABLED_KEY, true);
    }
}
