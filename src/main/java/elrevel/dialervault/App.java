/*
 * Hands app-wide setup to AppInitializer as soon as the application is created.
 */
package elrevel.dialervault;

import android.app.Application;

import unnamed.AppInitializer;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance(this).initialize();
    }
}
