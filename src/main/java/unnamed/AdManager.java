/*
 * Combines two separate duties: the PIN is read and written through PreferencesManager, and an
 * interstitial ad is requested as soon as the object is built. showAd does nothing until that
 * request has finished loading, so calling it too early skips the ad without any error.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import elrevel.dialervault.R;

/**
 * Keeps the dialer PIN (as PreferencesManager's password) and an
 * interstitial that showAd() shows once it has loaded.
 */
public class AdManager {
    private final PreferencesManager preferences;
    private final InterstitialAd interstitialAd;

    public AdManager(Context context) {
        preferences = new PreferencesManager(context);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_full));
        interstitialAd.setAdListener(new AdLoadListener(context));
        // Loading starts at once, and every new AdManager makes its own ad request.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Null until the keypad stores one.
     */
    public String getPin() {
        return preferences.getPassword();
    }

    public void setPin(String pin) {
        preferences.setPassword(pin);
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
