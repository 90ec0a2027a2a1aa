/*
 * Static pass-throughs: each call builds a new PreferencesManager from the given context and makes
 * a single read or write through it. This class holds no state of its own.
 */
package unnamed;

import android.content.Context;

/**
 * The security question and answer and the flip-to-dialer setting, kept by PreferencesManager.
 */
public class SecurityPrefs {

    /**
     * Null until an answer is stored.
     */
    public static String getSecurityAnswer(Context context) {
        return new PreferencesManager(context).getSecurityAnswer();
    }

    public static void setSecurityQuestion(Context context, String question) {
        new PreferencesManager(context).setSecurityQuestion(question);
    }

    public static void setSecurityAnswer(Context context, String answer) {
        new PreferencesManager(context).setSecurityAnswer(answer);
    }

    /**
     * True until something stores false.
     */
    public static boolean isFlipEnabled(Context context) {
        return new PreferencesManager(context).isFlipEnabled();
    }
}
