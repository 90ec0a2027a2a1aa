/*
 * Shows the contacts held in the vault and lets the user add and remove them. The fakePasscode
 * flag from the launching intent chooses, for every read, add and delete, between the repository's
 * fake and real contact sets. Adding goes through the system contact picker, sometimes after an
 * interstitial ad. onActivityResult copies the picked contact's name and numbers into the
 * repository, refreshes the list, then deletes that contact from the device. Tapping a contact
 * opens ContactDetailsSheet, which calls onContactChanged to delete it. An accelerometer listener,
 * registered in onResume and removed in onStop, jumps to DialerActivity when the phone is turned
 * face down.
 */
package elrevel.dialervault;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallLogAdapter;
import unnamed.ContactDetailsSheet;
import unnamed.ContactPickerAdapter;
import unnamed.ContactRepository;
import unnamed.IdLabel;
import unnamed.PhoneEntry;
import unnamed.SecurityPrefs;

public class ContactVaultActivity extends AppCompatActivity implements ContactDetailsSheet.ContactActionListener {
    ImageView addButton;
    ImageView backButton;
    TextView contactTitle;
    InterstitialAd interstitialAd;
    private List<IdLabel> contacts;
    private ContactPickerAdapter contactAdapter;
    /**
     * Stays false unless the intent carries the FakePasscode extra. It picks the fake or real
     * repository methods everywhere below.
     */
    private boolean fakePasscode = false;
    private boolean hasSensor;
    private Sensor accelerometer;
    /**
     * Starts false, so a face-up reading (z >= 0) must come before a face-down one can fire. An
     * activity opened while already face down will not switch until the phone is turned up and
     * then down again.
     */
    private boolean readyToSwitch = false;
    private RelativeLayout noContactsLayout;
    private List<PhoneEntry> phoneNumbers;
    // Turning the phone face down (z-axis value at or below -8) switches to the dialer; face up re-arms it.
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[2] is acceleration in m/s² along the axis out of the screen. Lying face down
            // reads about -9.8, which passes the -8 threshold. Tilts between -8 and 0 change
            // nothing.
            float z = event.values[2];
            if (z >= 0.0f) {
                ContactVaultActivity.this.readyToSwitch = true;
            } else if (z <= -8.0f && SecurityPrefs.isFlipEnabled(ContactVaultActivity.this.getApplicationContext()) && ContactVaultActivity.this.readyToSwitch) {
                // Cleared before the switch so that further face-down readings cannot start a
                // second dialer.
                ContactVaultActivity.this.readyToSwitch = false;
                Intent i = new Intent(ContactVaultActivity.this.getApplicationContext(), DialerActivity.class);
                // Together with finish(), CLEAR_TASK keeps this screen from staying behind the
                // dialer.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ContactVaultActivity.this.startActivity(i);
                ContactVaultActivity.this.finish();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private SensorManager sensorManager;
    private ContactRepository vaultDatabase;

    /**
     * Opens the contact picker with request code 1, which onActivityResult matches.
     */
    class AddContactClickListener implements View.OnClickListener {
        AddContactClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (ContactVaultActivity.this.interstitialAd.isLoaded()) {
                // With an ad ready, the picker opens only after the ad closes. A new ad is loaded
                // at that point because a shown interstitial cannot be shown again.
                ContactVaultActivity.this.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ContactVaultActivity.this.loadInterstitialAd();
                        ContactVaultActivity.this.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                    }
                });
                ContactVaultActivity.this.interstitialAd.show();
                return;
            }
            // With no ad loaded, the picker opens at once.
            ContactVaultActivity.this.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    /**
     * Stores each distinct number of one device contact under contactID, in the fake or real
     * table. Rows are matched by lookup key, and for phone rows the column data1 holds the number.
     * Duplicates are found by exact string match, so "555 1234" and "5551234" are both stored.
     */
    private void addPhoneNumbers(String contactLookupKey, long contactID) {
        List<String> phones = new ArrayList<>();
        String[] selectionArgs = new String[]{contactLookupKey};
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "lookup=?", selectionArgs, "display_name COLLATE LOCALIZED ASC");
        if (c != null) {
            c.moveToFirst();
            do {
                String phn = c.getString(c.getColumnIndex("data1"));
                if (!phones.contains(phn)) {
                    phones.add(phn);
                    if (this.fakePasscode) {
                        this.vaultDatabase.addFakeContactNumber(new PhoneEntry((int) contactID, phn));
                    } else {
                        this.vaultDatabase.addContactNumber(new PhoneEntry((int) contactID, phn));
                    }
                }
            } while (c.moveToNext());
            c.close();
        }
    }

    // Moves the picked contact into the vault and removes it from the device's contacts.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled pick does nothing.
                if (resultCode == RESULT_OK) {
                    ContentResolver cr = getContentResolver();
                    // data.getData() is the contact URI that the picker returned.
                    Cursor c = cr.query(data.getData(), null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        String name;
                        int contactID;
                        // Contacts without a phone number only get a toast. They are not stored
                        // and stay on the device.
                        if (c.getString(c.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
                            String contactLookupKey = c.getString(c.getColumnIndexOrThrow("lookup"));
                            name = c.getString(c.getColumnIndex("display_name"));
                            IdLabel entry;
                            if (this.fakePasscode) {
                                entry = new IdLabel(name);
                                // The id the repository returns becomes the key that
                                // addPhoneNumbers stores each number under.
                                contactID = (int) this.vaultDatabase.addFakeContact(entry);
                            } else {
                                entry = new IdLabel(name);
                                contactID = (int) this.vaultDatabase.addContact(entry);
                            }
                            // This must run before the delete below, because it reads the number
                            // rows from the device's contacts.
                            addPhoneNumbers(contactLookupKey, contactID);
                            if (this.fakePasscode) {
                                // The whole list is reloaded from the repository instead of the
                                // new entry being appended.
                                this.contacts = this.vaultDatabase.getFakeContacts();
                            } else {
                                this.contacts = this.vaultDatabase.getContacts();
                            }
                            if (this.contacts.size() <= 0) {
                                // The empty-state view shows only when the list is empty.
                                this.noContactsLayout.setVisibility(View.VISIBLE);
                            } else {
                                this.noContactsLayout.setVisibility(View.GONE);
                            }
                            this.contactAdapter.replaceContacts(this.contacts);
                            // Removes the contact from the device by its lookup key, only after
                            // its name and numbers are in the vault.
                            cr.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contactLookupKey), null, null);
                        } else {
                            Toast.makeText(getApplicationContext(), "ContactDetail has no phone number", Toast.LENGTH_SHORT).show();
                        }
                        c.close();
                        return;
                    }
                    if (c != null)
                        c.close();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_vault);
        // Without the extra, the real contact tables are used.
        if (getIntent().hasExtra("FakePasscode")) {
            this.fakePasscode = getIntent().getBooleanExtra("FakePasscode", false);
        }
        // hasSensor and accelerometer, set below, decide in onResume and onStop whether the flip
        // listener is registered.
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The first accelerometer found drives the flip gesture, and without one the gesture is
        // never registered.
        List<Sensor> list = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (list.size() > 0) {
            this.hasSensor = true;
            this.accelerometer = list.get(0);
        } else {
            this.hasSensor = false;
        }
        this.vaultDatabase = new ContactRepository(this);
        if (this.fakePasscode) {
            this.contacts = this.vaultDatabase.getFakeContacts();
        } else {
            this.contacts = this.vaultDatabase.getContacts();
        }
        this.addButton = (ImageView) findViewById(R.id.fab);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.backButton = (ImageView) findViewById(R.id.imageback);
        this.contactTitle = (TextView) findViewById(R.id.txtcontact);
        // The title reuses a typeface held in a static field of CallLogAdapter.
        this.contactTitle.setTypeface(CallLogAdapter.typeface);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactVaultActivity.this.finish();
            }
        });
        this.noContactsLayout = (RelativeLayout) findViewById(R.id.lout_no_contacts);
        if (this.contacts.size() <= 0) {
            this.noContactsLayout.setVisibility(View.VISIBLE);
        } else {
            this.noContactsLayout.setVisibility(View.GONE);
        }
        // Taps are handled by the listener below. The list shown comes from this.contacts and is
        // swapped out through replaceContacts.
        this.contactAdapter = new ContactPickerAdapter(this.contacts, new ContactPickerAdapter.ContactClickListener() {
            @Override
            public void onContactClick(IdLabel mContact) {
                if (ContactVaultActivity.this.fakePasscode) {
                    // Numbers are fetched by the contact's code, from the same table set as the
                    // list.
                    ContactVaultActivity.this.phoneNumbers = ContactVaultActivity.this.vaultDatabase.getFakeContactNumbers(mContact.getCode());
                } else {
                    ContactVaultActivity.this.phoneNumbers = ContactVaultActivity.this.vaultDatabase.getContactNumbers(mContact.getCode());
                }
                String numbers = "";
                for (int i = 0; i < ContactVaultActivity.this.phoneNumbers.size(); i++) {
                    // For example, numbers "111" and "222" build " -- 111 -- 222".
                    numbers = numbers + " -- " + ContactVaultActivity.this.phoneNumbers.get(i).getNumber();
                }
                ContactDetailsSheet detailSheet = new ContactDetailsSheet();
                Bundle bundle = new Bundle();
                // The id, name and mode go to the sheet as arguments under these keys.
                bundle.putInt("ContactID", mContact.getCode());
                bundle.putString("ContactName", mContact.getLabel());
                bundle.putBoolean("FakePasscode", ContactVaultActivity.this.fakePasscode);
                detailSheet.setArguments(bundle);
                detailSheet.show(ContactVaultActivity.this.getSupportFragmentManager(), detailSheet.getTag());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(this.contactAdapter);
        // The ad starts loading during onCreate so it may be ready by the first tap on the add
        // button.
        loadInterstitialAd();
        this.addButton.setOnClickListener(new AddContactClickListener());
    }

    @Override
    public void onContactChanged(int contactID) {
        if (this.fakePasscode) {
            this.vaultDatabase.deleteFakeContact(new IdLabel(contactID, ""));
            this.vaultDatabase.deleteFakeContactNumbers(new IdLabel(contactID, ""));
            this.contacts = this.vaultDatabase.getFakeContacts();
        } else {
            this.vaultDatabase.deleteContact(new IdLabel(contactID, ""));
            this.vaultDatabase.deleteContactNumbers(new IdLabel(contactID, ""));
            this.contacts = this.vaultDatabase.getContacts();
        }
        if (this.contacts.size() <= 0) {
            this.noContactsLayout.setVisibility(View.VISIBLE);
        } else {
            this.noContactsLayout.setVisibility(View.GONE);
        }
        this.contactAdapter.replaceContacts(this.contacts);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadInterstitialAd() {
        // Each call replaces the previous ad object with a new one and starts loading it.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_full));
        this.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F").build());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SecurityPrefs.isFlipEnabled(getApplicationContext()) && this.hasSensor) {
            // Registration uses the same condition that onStop checks before unregistering.
            this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener stays active from onResume until onStop, so it keeps running while the
        // activity is paused but still visible.
        if (SecurityPrefs.isFlipEnabled(getApplicationContext()) && this.hasSensor) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }
    }
}
