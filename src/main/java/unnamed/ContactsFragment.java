/*
 * Shows the device's contacts in a searchable list, with a button that opens the system
 * insert-contact screen. On creation it either parses a Gson contact list cached in PrefsStore or,
 * when the cache is empty, queries the contacts provider. In that case LoadContactsTask builds
 * Contact objects in the background, writes the cache and installs a ContactSearchAdapter. Both
 * the layout's SearchView and the options-menu SearchView send text changes here to filter that
 * adapter. On newer platforms a permission request can defer loading until
 * onRequestPermissionsResult.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.content.ContextCompat;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import elrevel.dialervault.R;

public class ContactsFragment extends Fragment implements SearchView.OnQueryTextListener {

    ImageView addButton;
    /**
     * Filled either from the cache or by LoadContactsTask, which appends to whatever list
     * initViews created.
     */
    ArrayList<Contact> contacts;
    /**
     * Initials that already carry a section header during one load; reset at the start of each
     * load.
     */
    ArrayList<String> initials;
    ContactSearchAdapter adapter;
    /**
     * Top-level provider cursor opened by initViews or onRequestPermissionsResult, then read and
     * closed by LoadContactsTask.
     */
    Cursor cursor;
    TextView titleView;
    SearchView searchView;
    LoadContactsTask loadTask;
    RecyclerView contactList;
    LinearLayoutManager layoutManager;
    /**
     * Gson needs the full generic type to turn the cached JSON back into Contact objects rather
     * than plain maps.
     */
    final Type contactType = new TypeToken<List<Contact>>() {
    }.getType();
    View rootView;
    boolean searchActive = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        initViews();

        return rootView;
    }

    public void initViews() {
        setHasOptionsMenu(true);
        contactList = (RecyclerView) rootView.findViewById(R.id.contactlist);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(layoutManager);
        titleView = (TextView) rootView.findViewById(R.id.txtcontact);
        searchView = (SearchView) rootView.findViewById(R.id.searchView);

        titleView.setTypeface(CallLogAdapter.typeface);
        styleSearchView(searchView);
        searchView.setOnQueryTextListener(this);
        addButton = (ImageView) rootView.findViewById(R.id.fabcontact);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                startActivity(intent);
            }
        });

        // An empty string is the PrefsStore default, meaning nothing is cached yet. A non-empty
        // cache is used as is, without querying the provider.
        if (PrefsStore.getContactData(getActivity()).equals("")) {
            contacts = new ArrayList<>();
            // Below Android M the contacts permission is granted at install time, so the query
            // runs directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                loadTask = new LoadContactsTask();
                loadTask.execute();
            } else {
                // On M and above, a missing permission starts a request and returns false. Loading
                // then resumes in onRequestPermissionsResult.
                if (hasContactsPermission()) {
                    cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                    loadTask = new LoadContactsTask();
                    loadTask.execute();
                }
            }
        } else {
            contacts = new Gson().fromJson(PrefsStore.getContactData(getActivity()), contactType);
            refreshAdapter();
        }
    }

    public boolean hasContactsPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // 135 is the request code that onRequestPermissionsResult matches; the two must stay
            // equal.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 135);
            return false;
        } else {
            return true;
        }
    }

    class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception in the load is caught and printed. If it happens before the cache
            // write, nothing is stored and the next creation queries again.
            try {
                initials = new ArrayList<>();
                if (cursor != null) {
                    // doInBackground runs off the UI thread, so the toast is posted to it. With no
                    // rows the cache stays empty, and onPostExecute still installs an adapter over
                    // the empty list because 0 >= 0.
                    if (cursor.getCount() == 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "No contacts in your contact list.", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        while (cursor.moveToNext()) {
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            ArrayList<ContactNumber> contactNumbers = new ArrayList<>();
                            ArrayList<ContactEmail> contactEmails = new ArrayList<>();

                            // HAS_PHONE_NUMBER is read as a string and parsed. Phone rows are
                            // queried only when it is above zero, while emails are queried for
                            // every contact.
                            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                                Cursor numbers = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                                while (numbers.moveToNext()) {
                                    String phoneNumber = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    int phoneType = numbers.getInt(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                    // getTypeLabel returns the platform label for the type, or
                                    // "Custom" for a custom type. The label is stored as
                                    // formattedNumber, which NumberListAdapter shows beside the
                                    // number.
                                    CharSequence phoneTypeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phoneType, "Custom");
                                    ContactNumber contactNumber = new ContactNumber();
                                    contactNumber.setNumber(phoneNumber);
                                    contactNumber.setFormattedNumber(String.valueOf(phoneTypeLabel));

                                    contactNumbers.add(contactNumber);
                                }
                                numbers.close();
                            }

                            Cursor email = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            while (email.moveToNext()) {
                                String emailAddress = email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                int emailType = email.getInt(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                                CharSequence emailTypeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(), emailType, "Custom");
                                ContactEmail contactEmail = new ContactEmail();
                                contactEmail.setEmail(emailAddress);
                                contactEmail.setType(String.valueOf(emailTypeLabel));

                                contactEmails.add(contactEmail);
                            }
                            email.close();

                            // Data rows of every kind share one table, so the MIMETYPE condition
                            // keeps only this contact's organization rows.
                            String whereCompany = ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
                            String[] whereArgsCompany = new String[]{
                                    contactId,
                                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                            };

                            Cursor organization = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, whereCompany, whereArgsCompany, null);
                            String business = "";
                            String title = "";

                            // Only the first organization row is read; with none, the company
                            // stays an empty string.
                            if (organization.moveToFirst()) {
                                business = organization.getString(organization.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                                title = organization.getString(organization.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                            }
                            organization.close();

                            Contact contact = new Contact();
                            // A null or empty name becomes "#", so the substring below always has
                            // a first character.
                            if (displayName == null || displayName.equals(""))
                                displayName = "#";

                            // The first contact seen with each upper-cased initial carries it as a
                            // section header, and later ones get "". For example, rows arriving as
                            // Alice, andy, Bob get "A", "" and "B"; the name-sorted cursor keeps
                            // those groups together.
                            String initial = displayName.substring(0, 1).toUpperCase();
                            if (initials.contains(initial))
                                contact.setAlphabet("");
                            else {
                                initials.add(initial);
                                contact.setAlphabet(initial);
                            }
                            contact.setDisplayName(displayName);
                            contact.setContactId(contactId);
                            contact.setCompanyName(business);
                            contact.setNumbers(contactNumbers);
                            contact.setEmails(contactEmails);

                            // contains uses Contact's equals, so an entry equal to one already
                            // listed is dropped.
                            if (!contacts.contains(contact))
                                contacts.add(contact);
                        }
                        // The whole list is written as JSON in one preferences write, which
                        // initViews reads on later creations instead of querying.
                        PrefsStore.setContactData(getActivity(), new Gson().toJson(contacts));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is installed only when every cursor row produced a list entry. For
            // example, 40 rows giving 40 contacts passes, but an exception at the 12th row leaves
            // 11 entries and no adapter.
            if (cursor != null && contacts.size() >= cursor.getCount()) {
                adapter = new ContactSearchAdapter(getActivity(), contacts);
                contactList.setAdapter(adapter);
            }
            // The cursor is closed only after the count comparison above has used it.
            if (cursor != null)
                cursor.close();
        }
    }

    private void styleSearchView(SearchView searchView) {

        // Icons, plate tint and text colors are set by looking up the SearchView's internal child
        // ids.
        searchView.setQueryHint("Search");

        ((ImageView) searchView.findViewById(R.id.search_mag_icon)).setImageResource(R.drawable.search);
        ((ImageView) searchView.findViewById(R.id.search_button)).setImageResource(R.drawable.search);
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.close);
        // MULTIPLY blends the color into the plate's existing background drawable rather than
        // replacing it.
        searchView.findViewById(R.id.search_plate).getBackground().setColorFilter(Color.parseColor("#242A3B"), PorterDuff.Mode.MULTIPLY);
        ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.graytext));
        ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.light_white));
        ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).setTypeface(CallLogAdapter.typeface);

        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Lets the search box grow to the full screen width in pixels.
        searchView.setMaxWidth(size.x);

        AutoCompleteTextView searchText = ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text));
        // If the field cannot be found or set, the exception is printed and the default text
        // cursor stays.
        try {
            // Replace the text cursor drawable through the private TextView field
            Field cursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawable.setAccessible(true);
            cursorDrawable.set(searchText, R.drawable.search_cursour);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAdapter() {
        // Builds a fresh ContactSearchAdapter over the current list; used after a cache read.
        adapter = new ContactSearchAdapter(getActivity(), contacts);
        contactList.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 135:
                // Only a single granted result resumes loading; a denial leaves the list without
                // an adapter.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                    new LoadContactsTask().execute();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu's search item uses the same text listener as the layout's SearchView, so both
        // filter one adapter.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView search = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        search.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing restores the full list only when a cache exists and the list is
                // non-empty. Otherwise false is returned, which keeps the menu item expanded.
                if (contacts != null && !PrefsStore.getContactData(getActivity()).equals("") && contacts.size() > 0) {
                    adapter.updateContacts(contacts);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search item expand.
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null text is treated as empty, so filter is never passed null.
        if (newText == null)
            newText = "";

        SpannableStringBuilder sb = new SpannableStringBuilder();
        String typed = newText;

        SpannableString word = new SpannableString(typed);
        word.setSpan(new ForegroundColorSpan(Color.RED), 0, typed.length(), 0);
        sb.append(word);

        // Typing before an adapter exists, such as while the task is still loading, is ignored.
        if (adapter != null)
            adapter.filter(newText);
        return true;
    }
}
