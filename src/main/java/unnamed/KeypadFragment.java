/*
 * Runs the dialer's keypad: the twelve character keys append their own label to the number field,
 * delete removes the last character, and the call key hands the text to onCallKey. onCallKey
 * checks the text against the PIN held by AdManager. With no PIN stored, a code of at least four
 * characters is saved as the PIN and the vault opens. A match opens the vault, and any other
 * number is dialed directly if CALL_PHONE is granted; otherwise the permission is requested.
 * adManager and numberField are set in onCreateView, so onCallKey depends on the view having been
 * built.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import elrevel.dialervault.ContactVaultActivity;
import elrevel.dialervault.R;

/**
 * The dialer's keypad page. The call key sets the PIN when none is stored, opens the vault when the
 * PIN is typed, and otherwise calls the number.
 */
public class KeypadFragment extends Fragment {
    /**
     * The request code sent with the CALL_PHONE permission request.
     */
    private static final int REQUEST_CALL_PHONE = 1;
    /**
     * All of these keys share one listener, which types each button's text as it stands, so adding
     * a key to the layout only needs its id listed here.
     */
    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3,
            R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9,
            R.id.key_star, R.id.key_hash};

    private EditText numberField;
    private AdManager adManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keypad, container, false);
        adManager = new AdManager(getActivity());
        numberField = (EditText) view.findViewById(R.id.number_field);

        View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The character typed is the button's visible label, so the label text and the
                // typed text cannot differ.
                numberField.append(((Button) v).getText());
            }
        };
        for (int id : KEY_IDS) {
            view.findViewById(id).setOnClickListener(keyListener);
        }
        view.findViewById(R.id.key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberField.getText().toString();
                // This guard keeps substring from getting an end index of -1 when the field is
                // empty.
                if (number.length() > 0) {
                    numberField.setText(number.substring(0, number.length() - 1));
                }
            }
        });
        view.findViewById(R.id.key_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallKey();
            }
        });
        return view;
    }

    private void onCallKey() {
        String number = numberField.getText().toString();
        // Empty input is rejected before any PIN logic, so an empty string can never be stored as
        // the PIN or match it.
        if (number.length() == 0) {
            Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
            return;
        }
        String pin = adManager.getPin();
        // A null PIN means none has been set yet, and this press sets it.
        if (pin == null) {
            // The first code typed becomes the PIN.
            if (number.length() < 4) {
                // For example, "123" is refused here and "1234" becomes the PIN.
                Toast.makeText(getActivity(), "The PIN must have at least 4 characters", Toast.LENGTH_SHORT).show();
                return;
            }
            // The PIN is saved before the vault opens, so the recreated dialer already sees it.
            adManager.setPin(number);
            openVault();
            // The dialer under the vault was built locked for a new user; build it again open.
            getActivity().recreate();
        } else if (number.equals(pin)) {
            // This is an exact string comparison, so "1234" does not match "01234".
            openVault();
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            // ACTION_CALL places the call immediately, without the system dialer's confirmation;
            // "555" becomes the URI tel:555.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
        } else {
            // On this press the code only asks for the permission and places no call.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    private void openVault() {
        // The field is cleared first so the PIN is no longer shown when the user comes back from
        // the vault.
        numberField.setText("");
        startActivity(new Intent(getActivity(), ContactVaultActivity.class));
    }
}
