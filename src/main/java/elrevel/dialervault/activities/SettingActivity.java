/*
 * Settings screen that shows or hides the IntroActivity component, edits the stored dialer number,
 * and starts a PIN reset. onCreate binds the views, attaches the listeners, then loads the saved
 * state from PreferencesManager into the checkbox and the text field. One switch on view id
 * handles clicks from four views.
 */
package elrevel.dialervault.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.IntroActivity;
import elrevel.dialervault.R;

import unnamed.AdManager;
import unnamed.PreferencesManager;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    TextView appHideLabel, changePassText, contactText, launcherNumLabel;
    EditText dialerNumber;
    CheckBox hideAppCheck;
    Button saveButton;
    ImageView backButton;

    LinearLayout launcherLayout;

    PreferencesManager prefs;
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting1);


        Toast.makeText(this,"Ad will load",Toast.LENGTH_SHORT).show();
        adManager=new AdManager(getApplicationContext());

        prefs = new PreferencesManager(getApplicationContext());

        bindViews();
        bindClickListeners();
        // The toggle listener is attached before setChecked below, so restoring a saved true value
        // fires it and disables the component again.
        setupHideAppToggle();

        hideAppCheck.setChecked(prefs.isAppIconHidden());
        dialerNumber.setText(prefs.getDialNum());
    }


    /**
     * Checking stores true and disables IntroActivity; unchecking stores false and re-enables it.
     * DONT_KILL_APP keeps this process alive through the change. The listener reads
     * hideAppCheck.isChecked(), which equals arg1.
     */
    private void setupHideAppToggle() {
        hideAppCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (hideAppCheck.isChecked()) {

                    prefs.setAppIconHidden(true);

                    getPackageManager()
                            .setComponentEnabledSetting(
                                    new ComponentName(
                                            getApplicationContext(),
                                            IntroActivity.class),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                    PackageManager.DONT_KILL_APP);

                } else {

                    prefs.setAppIconHidden(false);

                    getPackageManager()
                            .setComponentEnabledSetting(
                                    new ComponentName(
                                            getApplicationContext(),
                                            IntroActivity.class),
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                    PackageManager.DONT_KILL_APP);

                }

            }

        });

    }

    /**
     * Checks in order: empty text, then fewer than 4 characters, and only then saves. "12" gets
     * the second toast, while "1234" is stored. The length counts characters of the text as typed.
     */
    protected void saveDialerNumber() {
        if (dialerNumber.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(),
                    "Dialer number can not be empty.", Toast.LENGTH_SHORT)
                    .show();
        } else if (dialerNumber.getText().length() < 4) {
            Toast.makeText(getApplicationContext(),
                    "Dialer number can not be less than 4 digits.",
                    Toast.LENGTH_SHORT).show();
        } else {
            prefs.setDialNum(dialerNumber.getText().toString());
            Toast.makeText(getApplicationContext(),
                    "Dialer number changed successfully.", Toast.LENGTH_SHORT)
                    .show();
        }
    }



    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Also wires the back button to finish. The font is loaded from assets once and applied to
     * each label and input.
     */
    private void bindViews() {
        changePassText = (TextView) findViewById(R.id.changePass);
        hideAppCheck = (CheckBox) findViewById(R.id.app_hide_check);
        backButton = (ImageView) findViewById(R.id.imageback);
        dialerNumber = (EditText) findViewById(R.id.dialor_num);
        saveButton = (Button) findViewById(R.id.save_chnge_dialor_num);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        appHideLabel = (TextView) findViewById(R.id.app_hide);
        contactText = (TextView) findViewById(R.id.txtcontact);
        launcherNumLabel = (TextView) findViewById(R.id.launcher_num);

        launcherLayout = (LinearLayout) findViewById(R.id.ll_launcher);

        Typeface font = Typeface.createFromAsset(getAssets(),
                "Roboto-Regular.ttf");

        changePassText.setTypeface(font);
        dialerNumber.setTypeface(font);
        saveButton.setTypeface(font);
        hideAppCheck.setTypeface(font);
        appHideLabel.setTypeface(font);
        appHideLabel.setTypeface(font);
        launcherNumLabel.setTypeface(font);
        contactText.setTypeface(font);

    }

    /**
     * All four views route to onClick below, which tells them apart by id.
     */
    private void bindClickListeners() {
        saveButton.setOnClickListener(this);
        changePassText.setOnClickListener(this);
        launcherNumLabel.setOnClickListener(this);
        appHideLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // finish() does not stop this case: the ad is shown, the PIN cleared and the dialer
            // started after it.
            case R.id.changePass:
                finish();
                adManager.showAd();
                // With no PIN stored, the dialer takes the next code of 4 or more as the new PIN.
                adManager.setPin(null);
                startActivity(new Intent(this,DialerActivity.class));

                break;

            // Tapping the label shows or hides the checkbox; it does not change the stored
            // setting.
            case R.id.app_hide:
                if (hideAppCheck.getVisibility() == View.VISIBLE) {
                    hideAppCheck.setVisibility(View.GONE);
                } else {
                    hideAppCheck.setVisibility(View.VISIBLE);
                }
                break;

            // Shows or hides the dialer number section.
            case R.id.launcher_num:
                if (launcherLayout.getVisibility() == View.VISIBLE) {
                    launcherLayout.setVisibility(View.GONE);
                } else {
                    launcherLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.save_chnge_dialor_num:
                saveDialerNumber();
                break;
        }
    }
}
