package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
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
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public PreferencesManager(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
	}

	public int getPattern() {
		return preferences.getInt(patternKey, 0);
	}

    public boolean isAppIconHidden()  { return preferences.getBoolean(appIconHiddenKey, false); }
    public void setAppIconHidden( boolean b ) {
        editor = preferences.edit();
        editor.putBoolean(appIconHiddenKey, b);
        editor.commit();
    }

	public String getDialNum() {
		return preferences.getString(dialNumKey, "*5555#");
	}

	public void setDialNum(String dialNum) {
		editor = preferences.edit();
		editor.putString(dialNumKey, dialNum);
		editor.commit();
	}



}
