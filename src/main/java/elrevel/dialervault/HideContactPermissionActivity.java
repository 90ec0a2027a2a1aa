/*
 * Shows one intro slide, built with a colour scheme, lists of optional and required permissions, a
 * title and a description, together with a message button whose click only shows a short toast.
 * Back presses are swallowed while this screen is shown.
 */
package elrevel.dialervault;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import unnamed.IntroBaseActivity;
import unnamed.MessageButtonAction;
import unnamed.SlideBuilder;

public class HideContactPermissionActivity extends IntroBaseActivity {

    /**
     * Returns without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addSlide takes the built slide plus the button action; the second MessageButtonAction
        // argument is the button's label, and the listener runs on each click.
        addSlide(new SlideBuilder().backgroundColor(R.color.actiobBar_bg)
                .buttonsColor(R.color.colorAccent)
                .optionalPermissions(new String[] {Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                })
                .requiredPermissions(new String[] {Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                })
                .title("title 3")
                .description("Description 3")
                .build(),
                new MessageButtonAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(HideContactPermissionActivity.this,
                                "We provide solutions to make you love your work",
                                Toast.LENGTH_SHORT).show();
                    }
                }, "Work with love"));
    }

}
