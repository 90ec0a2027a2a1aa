/*
 * Launches an app activity under Robolectric so its screen can be inspected. registerProviders
 * installs PhoneProvider under three authorities, and start either takes a class name or resolves
 * the launcher entry, then drives the activity through setup. texts walks the view tree and
 * collects visible text, and show ties these together, printing the texts and rendering the window
 * to a PNG. Other tests call registerProviders and start directly, so registerProviders must run
 * before any code queries contacts, call log or media.
 */
package elrevel.dialervault;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.PhoneProvider;

/**
 * The README's start command: starts the manifest's MAIN/LAUNCHER activity (or the activity named
 * by -Dactivity=CLASS) in Robolectric, with the phone providers' stand-in registered, prints the
 * texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    /** Registers the phone providers' stand-in for the contacts, call log and media authorities. */
    public static void registerProviders() {
        // Each authority gets its own registration, so resolver queries and inserts against
        // contacts, call_log and media URIs all reach PhoneProvider; this has to happen before the
        // first resolver call on that authority.
        for (String authority : new String[]{"com.android.contacts", "call_log", "media"}) {
            Robolectric.setupContentProvider(PhoneProvider.class, authority);
        }
    }

    /** Registers the phone providers' stand-in and starts the activity as Android would. */
    public static Activity start(String className) throws Exception {
        registerProviders();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A null or empty name (no -Dactivity property) falls back to the manifest: the intent is
        // narrowed to MAIN plus LAUNCHER in this package and the first match wins. If the manifest
        // has no such entry, found.get(0) throws IndexOutOfBoundsException.
        if (className == null || className.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            className = found.get(0).activityInfo.name;
        }
        // asSubclass throws ClassCastException for a class that is not an Activity, so a wrong
        // -Dactivity value fails here rather than inside buildActivity.
        Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already laid out. The intent also carries the explicit component, so the activity's
        // getIntent() sees MAIN aimed at this class.
        return Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), className)).setup().get();
    }

    /** The texts of the TextViews (buttons included) on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE, or that has no rectangle on screen, is skipped together with
        // its whole subtree, so GONE containers and clipped views add nothing.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        // Empty texts are dropped. The walk is depth first: a parent's text comes before its
        // children, and children follow in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void show() throws Exception {
        Activity activity = start(System.getProperty("activity"));
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // Width and height are clamped to at least 1 because createBitmap rejects zero sizes,
        // which a root that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless. The target directory must
            // already exist, or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
