/*
 * Shows one contact received as a serialized Contact in the "extra" bundle: its photo, phone
 * numbers and starred state, plus actions to call, text, open WhatsApp, share the app, view call
 * history and delete. initViews reads the intent, fills the views, starts loading an interstitial
 * ad and wires the listeners, with setupClickListeners adding the star, WhatsApp and history
 * handlers. The star toggle writes STARRED through the contacts provider, and getStarredState
 * reads it back. A delete may wait for the ad to close, then removes the contact from the provider
 * and from two JSON lists kept by PrefsStore, and finishes with a "delete" result. Most actions
 * use the first phone number, so the contact needs at least one.
 */
package elrevel.dialervault.ContactPkg;

import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import elrevel.dialervault.Blocklist.CallHistoryActivity;
import elrevel.dialervault.R;

import unnamed.CallLogAdapter;
import unnamed.BlockedContact;
import unnamed.Contact;
import unnamed.NumberListAdapter;
import unnamed.PrefsStore;

public class ContactDetailActivity extends AppCompatActivity {
    /**
     * Deserialized from the launching intent in initViews; every handler below reads its id and
     * first number from here.
     */
    public Contact contact;
    TextView tvName;
    RecyclerView numberList;
    LinearLayoutManager layoutManager;
    TextView mobile;
    ImageView profile;
    /**
     * Scratch list in deleteContact, reused for both stored JSON lists in turn.
     */
    ArrayList<Contact> contactList;
    LinearLayout img_delete, imgshare, img_sms, img_call;
    LinearLayout imgfavourite;
    ImageView favourite;
    /**
     * loadInterstitialAd replaces this with a new instance on each call, so the delete dialog
     * checks whichever ad is current.
     */
    InterstitialAd interstitialAd;
    TextView txthistory;
    LinearLayout whatsup;

    /**
     * Called when the back key has been pressed; closes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * This method systematically sets up the specified Bundle passed to the activity.
     *
     * @param savedInstanceState This shall hold bundle passed to the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contaact_detail);
        initViews();
        ((LinearLayout) findViewById(R.id.menu_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The on-screen back button takes the same path as the hardware back key.
                onBackPressed();
            }

        });
    }

    final Type typeNumbers = new TypeToken<List<BlockedContact>>() {
    }.getType();
    /**
     * Element type Gson uses in deleteContact to decode the stored contact lists. Field
     * initializers run before onCreate, so it is ready by then.
     */
    final Type contactType = new TypeToken<List<Contact>>() {
    }.getType();

    /**
     * This method contain all the view related declaration and implementation.
     */
    public void initViews() {
        // The intent must carry a bundle extra "extra" holding a Serializable "contact"; if either
        // is missing, the following lines throw NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("extra");
        contact = (Contact) bundle.getSerializable("contact");
        Log.println(Log.ASSERT, "getcontact", (contact + ""));
        tvName = (TextView) findViewById(R.id.tvName);
        mobile = (TextView) findViewById(R.id.txtmobile);
        profile = (ImageView) findViewById(R.id.ivProfile);
        img_delete = (LinearLayout) findViewById(R.id.imgdelete);
        imgshare = (LinearLayout) findViewById(R.id.imgshare);
        whatsup=(LinearLayout)findViewById(R.id.lout_whatsapp);
        img_sms = (LinearLayout) findViewById(R.id.ivSms);
        img_call = (LinearLayout) findViewById(R.id.ivCall);
        imgfavourite=(LinearLayout)findViewById(R.id.lout_fav);
        txthistory=(TextView)findViewById(R.id.txthistory);

        favourite = (ImageView) findViewById(R.id.ivFavourite);

        tvName.setText(contact.getDisplayName());

        tvName.setTypeface(CallLogAdapter.typeface);
        loadInterstitialAd();

        mobile.setText(contact.getDisplayName());
        // Replaces the text set just above, so the line shows the first number in formatted form;
        // an empty number list makes get(0) throw.
        mobile.setText((contact.getNumbers().get(0)).getFormattedNumber());


        try {
            // The contact id string is parsed to a long and appended to the contacts URI. A null
            // stream means no photo, which shows the default drawable. A non-numeric id throws
            // NumberFormatException, which this catch does not handle.
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.getContactId())));
            if (input != null)
                profile.setImageBitmap(BitmapFactory.decodeStream(input));
            else
                profile.setBackgroundResource(R.drawable.profile);

            if (input != null) {
                input.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        mobile.setTypeface(CallLogAdapter.typeface);

        numberList = (RecyclerView) findViewById(R.id.numberlist);

        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        numberList.setLayoutManager(layoutManager);
        numberList.setAdapter(new NumberListAdapter(this, contact.getNumbers()));
        setupClickListeners();

        // Gives "1" for a starred contact and null when no contact row matches; null and every
        // value other than "1" show the inactive icon.
        String starred = getStarredState(contact.getContactId());
        if (starred == null) {
            favourite.setBackgroundResource(R.drawable.favorite_det);
        } else {
            if (starred.equals("1")) {
                favourite.setBackgroundResource(R.drawable.favorite_det_active);
            } else {
                favourite.setBackgroundResource(R.drawable.favorite_det);

            }
        }


        img_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactDetailActivity.this);
                // The prompt names the raw first number, but the deletion covers the whole contact
                // by id.
                builder.setMessage("Do you want to delete " + contact.getNumbers().get(0).getNumber() + " ?");
                builder.setCancelable(true);


                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        // Show the interstitial first if it is ready, delete once it is closed
                        if (interstitialAd.isLoaded()) {

                            // The listener is set only on this path. When the ad closes, it first
                            // loads a new ad, then deletes and dismisses, so the deletion waits
                            // until the user closes the ad.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInterstitialAd();
                                    deleteContact(Long.parseLong(contact.getContactId()));
                                    dialogInterface.cancel();
                                }
                            });
                            interstitialAd.show();


                        } else {
                            // No ad is ready yet, so the deletion runs at once.
                            deleteContact(Long.parseLong(contact.getContactId()));
                            dialogInterface.cancel();
                        }


                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                // show must come before getButton below, because the dialog's buttons are only
                // created when it is shown; before that, getButton returns null.
                dialog.show();
                // Recolours the CANCEL button.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getApplicationContext().getResources().getColor(R.color.circle_indicator_bg));

            }
        });

        imgshare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Shares a fixed text with a store link, not this contact's details.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        "Hey check out my app at: https://play.google.com/store/apps/details?id=elrevel.dialervault");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);

            }
        });

        img_sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                // Uri.encode escapes characters such as + and spaces so the number stays one URI
                // part, e.g. "+1 555" becomes "%2B1%20555".
                smsIntent.setData(Uri.parse("smsto:" + Uri.encode((contact.getNumbers().get(0)).getNumber())));
                startActivity(smsIntent);
            }
        });

        img_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isEmpty runs before any null check, so a null first number throws here. An empty
                // number shows the toast, and any other non-null number passes the next test and
                // goes on to the call.
                if ((contact.getNumbers().get(0)).getNumber().isEmpty()) {
                    Toast.makeText(ContactDetailActivity.this, "Phone number do not exist!..", Toast.LENGTH_SHORT).show();
                } else if ((contact.getNumbers().get(0)).getNumber() != null || !(contact.getNumbers().get(0)).getNumber().equals("")) {
                    // ACTION_CALL places the call directly without the dialer's confirmation,
                    // which is why the CALL_PHONE check guards it.
                    Intent dialintent = new Intent(Intent.ACTION_CALL);
                    dialintent.setData(Uri.parse("tel:" + Uri.encode((contact.getNumbers().get(0)).getNumber())));
                    // Without CALL_PHONE granted the tap starts nothing.
                    if (PermissionChecker.checkSelfPermission(ContactDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(dialintent);
                    }
                }

            }
        });

        // The <u> tag underlines the label so it reads as a link; its click handler is set in
        // setupClickListeners.
        txthistory.setText(Html.fromHtml("<u>" + "Call History"+"</u>"));
        txthistory.setTypeface(CallLogAdapter.typeface);

    }

    /**
     * Looks up the row by the id in the contact field and returns its STARRED column, or null when
     * no row matches; the cursor is closed on both paths.
     */
    public String getStarredState(String s) {
        Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts._ID + " = ?", new String[]{contact.getContactId()}, null);
        if (c.moveToFirst()) {
            String starredState = c.getString(c
                    .getColumnIndex(ContactsContract.Contacts.STARRED));
            c.close();
            return starredState;
        }
        c.close();
        return null;
    }

    /**
     * Each call makes a new ad and starts an asynchronous load. isLoaded stays false until loading
     * finishes, so a quick delete skips the ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Called from initViews after imgfavourite, whatsup, txthistory and favourite are found, since
     * these listeners use them.
     */
    public void setupClickListeners() {

        imgfavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random r = new Random();
                int i1 = r.nextInt(3);
                Log.e("newactvitiy", "newactivity" + i1);
                // Reads the starred state from the provider on every tap instead of relying on the
                // icon, then writes the opposite: "1" becomes 0, any other value becomes 1, and
                // null (no row) only resets the icon.
                String starred = getStarredState(contact.getContactId());
                if (starred == null) {
                    favourite.setBackgroundResource(R.drawable.favorite_det);
                } else {
                    if (starred.equals("1")) {
                        ContentValues updatevalues = new ContentValues();
                        String _id = contact.getContactId();
                        String[] selectionArgs = {_id};
                        String selectionClause = ContactsContract.Contacts._ID + "= ?";
                        updatevalues.put(ContactsContract.Contacts.STARRED, 0);

                        // Selects the row by _ID with the id passed as a bound argument; the icon
                        // changes after the update call returns.
                        ContactDetailActivity.this.getContentResolver().update(
                                ContactsContract.Contacts.CONTENT_URI,
                                updatevalues,
                                selectionClause,
                                selectionArgs);
                        favourite.setBackgroundResource(R.drawable.favorite_det);
                    } else {
                        ContentValues updatevalues = new ContentValues();
                        String _id = contact.getContactId();
                        String[] selectionArgs = {_id};
                        String selectionClause = ContactsContract.Contacts._ID + "= ?";
                        updatevalues.put(ContactsContract.Contacts.STARRED, 1);

                        ContactDetailActivity.this.getContentResolver().update(
                                ContactsContract.Contacts.CONTENT_URI,
                                updatevalues,
                                selectionClause,
                                selectionArgs);
                        favourite.setBackgroundResource(R.drawable.favorite_det_active);

                    }
                }
            }
        });

        whatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random r = new Random();
                int i1 = r.nextInt(3);
                Log.e("newactvitiy", "newactivity" + i1);
                openWhatsApp((contact.getNumbers().get(0)).getNumber());

            }
        });

        txthistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random r = new Random();
                int i1 = r.nextInt(3);
                Log.e("newactvitiy", "newactivity" + i1);
                Intent historyIntent = new Intent(ContactDetailActivity.this, CallHistoryActivity.class);
                // CallHistoryActivity receives the raw first number under the extra "number".
                historyIntent.putExtra("number", (contact.getNumbers().get(0)).getNumber());
                startActivity(historyIntent);

            }
        });


    }

    private void openWhatsApp(String smsNumber) {
        if (isAppInstalled("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(smsNumber) + "@s.whatsapp.net");

            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the only "not installed" signal used here.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Deletes the contact from the provider, removes it from both stored JSON lists and closes the
     * screen with a result, in that order.
     */
    private void deleteContact(long contactID) {
        // contactID is a long, so the selection is a plain numeric match built by concatenation.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, ContactsContract.Contacts._ID + "=" + contactID, null, null);
        ContentResolver cr = getContentResolver();

        // Lets the activity manage the cursor's lifecycle, so it is not closed here.
        startManagingCursor(cursor);

        while (cursor.moveToNext()) {
            try {
                // Deletes through the lookup URI built from the row's LOOKUP_KEY, still limited by
                // _ID. Any exception is printed and the loop goes on to the next row.
                Uri uri = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))
                );

                cr.delete(uri, ContactsContract.Contacts._ID + "=" + contactID, null);
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }
        }

        // Drop the deleted contact from both stored contact lists
        if (!PrefsStore.getContactData(getApplicationContext()).equals("")) {
            contactList = new Gson().fromJson(PrefsStore.getContactData(getApplicationContext()), contactType);
            // A probe holding only the id; contains and indexOf find the stored entry through
            // Contact.equals, so removal works only if equals matches on this id.
            Contact favoriteContact = new Contact();
            favoriteContact.setContactId(String.valueOf(contactID));
            if (contactList.contains(favoriteContact)) {
                // Only the first match is removed, and the JSON is rewritten only when something
                // was removed.
                if (contactList.indexOf(favoriteContact) != -1) {
                    contactList.remove(contactList.indexOf(favoriteContact));
                    PrefsStore.setContactData(getApplicationContext(), new Gson().toJson(contactList));
                }
            }
        }
        // Same removal for the second stored list, which uses the same Contact type.
        if (!PrefsStore.getBlockFromData(getApplicationContext()).equals("")) {
            contactList = new Gson().fromJson(PrefsStore.getBlockFromData(getApplicationContext()), contactType);
            Contact favoriteContact = new Contact();
            favoriteContact.setContactId(String.valueOf(contactID));
            if (contactList.contains(favoriteContact)) {
                if (contactList.indexOf(favoriteContact) != -1) {
                    contactList.remove(contactList.indexOf(favoriteContact));
                    PrefsStore.setBlockFromData(getApplicationContext(), new Gson().toJson(contactList));
                }
            }
        }

        // The caller receives RESULT_OK with "delete" set to "1". finish runs whether or not any
        // provider row was actually deleted.
        Intent result = new Intent();
        result.putExtra("delete", "1");
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
