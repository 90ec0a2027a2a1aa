package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import elrevel.dialervault.R;

/**
 * Keeps the dialer PIN (in the app's preferences file, the one PreferencesManager uses) and an
 * interstitial that showAd() shows once it has loaded.
 */
public class AdManager {
    private static final String PREFERENCES_NAME = "ImageAndVideoHider";
    private static final String PIN_KEY = "password";
    private final SharedPreferences preferences;
    private final InterstitialAd interstitialAd;

    public AdManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_full));
        interstitialAd.setAdListener(new AdLoadListener(context));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Null until the keypad stores one.
     */
    public String getPin() {
        return preferences.getString(PIN_KEY, null);
    }

    public void setPin(String pin) {
        preferences.edit().putString(PIN_KEY, pin).commit();
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
