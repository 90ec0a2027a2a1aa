/*
 * Ad listener that keeps a Context and overrides the load, failure, open, close and
 * leave-application callbacks with empty bodies, so ad events trigger no action.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdLoadListener extends AdListener {
    private Context context;

    public AdLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {


    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {


    }

    @Override
    public void onAdLeftApplication() {

    }

}
