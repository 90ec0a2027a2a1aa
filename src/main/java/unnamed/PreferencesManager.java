/*
 * Wraps one private SharedPreferences file with typed getters and setters for the app's settings:
 * dial code, password, pattern, security question and answer, and the app-icon and flip flags.
 * Each setter opens a fresh editor into the shared editor field and commits it synchronously, so
 * the value is persisted when the call returns. Getters supply a default for any key that was
 * never written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
	/**
	 * Every instance opens the same preferences file named here, so values set through one
	 * instance are seen by all others.
	 */
	private final String preferencesName = "ImageAndVideoHider";
	private String dialNumKey = "dialNum";
	private String dialNumCache = "";
	private String isRateKey = "isRate";
	private String isRegisterKey = "isRegister";
    private String appIconHiddenKey = "appIconHidden";
	private String passwordKey = "password";
	private String patternKey = "pattern";
	private String patternFirstTimeKey = "patternFrstTym";
	private final String policyReadKey = "policyRead";
	private String securityQuestionKey = "securityQuestion";
	private String securityAnswerKey = "securityAnswer";
	private String flipEnabledKey = "flipEnabled";
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public PreferencesManager(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
	}

	public int getPattern() {
		// Gives 0 when no pattern has been saved.
		return preferences.getInt(patternKey, 0);
	}

    public boolean isAppIconHidden()  { return preferences.getBoolean(appIconHiddenKey, false); }
    public void setAppIconHidden( boolean hidden ) {
        editor = preferences.edit();
        editor.putBoolean(appIconHiddenKey, hidden);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // not checked here.
        editor.commit();
    }

	public String getDialNum() {
		// Until setDialNum is called, this default dial code is returned.
		return preferences.getString(dialNumKey, "*5555#");
	}

	public void setDialNum(String dialNum) {
		editor = preferences.edit();
		editor.putString(dialNumKey, dialNum);
		editor.commit();
	}

	public String getPassword() {
		// null means no password has been saved yet.
		return preferences.getString(passwordKey, null);
	}

	public void setPassword(String password) {
		editor = preferences.edit();
		editor.putString(passwordKey, password);
		editor.commit();
	}

	public void setSecurityQuestion(String question) {
		editor = preferences.edit();
		editor.putString(securityQuestionKey, question);
		editor.commit();
	}

	public String getSecurityAnswer() {
		// null until setSecurityAnswer has stored a value.
		return preferences.getString(securityAnswerKey, null);
	}

	public void setSecurityAnswer(String answer) {
		editor = preferences.edit();
		editor.putString(securityAnswerKey, answer);
		editor.commit();
	}

	public boolean isFlipEnabled() {
		// Defaults to true when the flag was never stored.
		return preferences.getBoolean(flipEnabledKey, true);
	}



}
