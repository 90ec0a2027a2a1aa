/*
 * Bottom sheet that lists one contact's numbers, each with call and SMS buttons, and offers unhide
 * and delete buttons. setupDialog reads the id, name and a fake-passcode flag from the arguments,
 * loads the numbers from ContactRepository's regular or fake store, and adds one row per number.
 * Unhide writes the name and numbers into the system contacts provider as one batch. Both buttons
 * then report the id to the host activity and dismiss the sheet, and the host must implement
 * ContactActionListener, which onActivityCreated checks.
 */
package unnamed;

import android.support.v4.app.ActivityCompat;
import android.support.design.widget.BottomSheetDialogFragment;
import android.Manifest;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import elrevel.dialervault.R;

public class ContactDetailsSheet extends BottomSheetDialogFragment {

    /**
     * Cast from the host activity in onActivityCreated; both button handlers call it, so they rely
     * on that cast having run.
     */
    private ContactActionListener listener;
    /**
     * Loaded in setupDialog and reused by the unhide handler, so the numbers written are the ones
     * shown.
     */
    private List<PhoneEntry> phoneNumbers;
    private int contactId;
    private String contactName;
    private LinearLayout numbersContainer;
    public ContactDetailsSheet() {
    }
    /**
     * Implemented by the host activity; receives the contact id after unhide or delete.
     */
    public interface ContactActionListener{
        void onContactChanged(int id);
    }

    
    /**
     * Inflates a row without attaching it to the container; the caller adds it with its own layout
     * params. Both click handlers capture number.
     */
    private LinearLayout createNumberRow(final String number){
        LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_number_row,numbersContainer,false);
        ImageView phoneCall = (ImageView) row.findViewById(R.id.img_contact_number_call);
        ImageView phoneMessage = (ImageView) row.findViewById(R.id.img_contact_number_message);
        TextView phoneNumber = (TextView) row.findViewById(R.id.txt_contact_number_details);
        phoneNumber.setText(number);
        phoneCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + Uri.encode(number)));
                // Without CALL_PHONE the tap only requests it with request code 1, whose result
                // goes to the host activity; no call is placed until the user taps again.
                if (ActivityCompat.checkSelfPermission((Context) getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ContactDetailsSheet.this.getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);

                } else {
                    startActivity(callIntent);
                }
            }

        });
        phoneMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uri.fromParts encodes the number, so characters such as spaces or "+" survive in
                // the sms: URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",number,null));
                ContactDetailsSheet.this.startActivity(intent);

            }
        });
        return row;
    }

    /**
     * Builds one batch: a raw contact with null account type and name, a structured-name row, and
     * one TYPE_MOBILE phone row per entry, so three numbers give five operations.
     */
    public void insertContact(Context context, List<PhoneEntry> phoneNumbers, String name) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Get the size of the array BEFORE adding the object
        int newIndex = ops.size();

        // This insert sits at newIndex (0); each later row uses withValueBackReference to take the
        // raw contact id it produces.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        newIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        name) // Name of the contact
                .build());
        for (PhoneEntry p : phoneNumbers) {
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            newIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, p.getNumber()) // Number of the contact
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        // Failures, such as a missing WRITE_CONTACTS permission, are only printed; the caller is
        // not told and still goes on to its callback.
        try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            listener = (ContactActionListener) getActivity();
        }catch (ClassCastException e) {

            throw new ClassCastException(getActivity().toString()
                    + " must implement onSomeEventListener");

        }
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragmentbottom_sheet_dialog, null);
        final ContactRepository contactRepository = new ContactRepository(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contactId = getArguments().getInt("ContactID",0);
        contactName = getArguments().getString("ContactName");
        boolean fakepasscode = getArguments().getBoolean("FakePasscode",false);
        TextView name = (TextView) contentView.findViewById(R.id.txt_contact_name_details);
        RelativeLayout unHide = (RelativeLayout) contentView.findViewById(R.id.btn_unhide_contact);
        RelativeLayout delete = (RelativeLayout) contentView.findViewById(R.id.btn_delete_contact);
        numbersContainer = (LinearLayout) contentView.findViewById(R.id.lout_contact_details_number);
        if(fakepasscode)
            phoneNumbers = contactRepository.getFakeContactNumbers(contactId);
        else
            phoneNumbers = contactRepository.getContactNumbers(contactId);
        // Rows keep the repository's order; an empty list leaves the container empty.
        for(int i =0;i<phoneNumbers.size();i++){
            numbersContainer.addView(createNumberRow(phoneNumbers.get(i).getNumber()),params);
        }
        name.setText(contactName);
        dialog.setContentView(contentView);
        unHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The insert runs synchronously, so the provider write has finished or failed
                // before the host is notified.
                insertContact(getActivity().getApplicationContext(),phoneNumbers,contactName);
                listener.onContactChanged(contactId);
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the host with the id and closes the sheet; nothing in this class
                // changes stored data here.
                listener.onContactChanged(contactId);
                dialog.dismiss();
            }
        });

    }

}
