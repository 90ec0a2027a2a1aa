/*
 * RecyclerView adapter for Contact items: each row shows an optional section header, the name, the
 * first number and a photo from the contacts provider, and a tap dials the first number.
 * onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindContact. The list
 * passed to the constructor is kept by reference, so changes the caller makes to it appear after a
 * notify call.
 */
package unnamed;

import android.support.v4.app.ActivityCompat;
import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import elrevel.dialervault.Blocklist.RoundedImageView;
import elrevel.dialervault.R;

public class ContactListAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The same list object the caller passed in; getItemCount and binding read it directly.
     */
    ArrayList<Contact> contacts;

    /**
     * The application's View Holder. View Holder object use the layout defined in (list_item_contact.xml)
     * to display the photo and telephone numbers for a contact.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        /* Variables for the widgets in list_item_contact.xml layout */
        TextView nameView;
        TextView phoneView;
        TextView headerView;
        /* References the contact photo */
        RoundedImageView photoView;
        /* UI lout for onClick */
        LinearLayout mainLayout;

        /**
         * Looks up each widget once per inflated row, so binding needs no findViewById.
         */
        public ContactViewHolder(View itemView) {
            super(itemView);
            /* Initializes UI widgets in list_item_contact layout */
            headerView = (TextView) itemView.findViewById(R.id.tvHeader);
            nameView = (TextView) itemView.findViewById(R.id.tvUsername);
            phoneView = (TextView) itemView.findViewById(R.id.textPhone);
            photoView = (RoundedImageView) itemView.findViewById(R.id.ivProfile);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.lout_main);
        }
    }

    /**
     * The inflater built here is kept as a field; inflateViewHolder uses the parent's context
     * instead.
     */
    public ContactListAdapter(Context context, ArrayList<Contact> contacts) {
        inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.contacts = contacts;
    }

    public ContactViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_contact, parent, false));
    }

    /**
     * All binding runs inside one try; an exception is printed and the row keeps whatever was set
     * before it, including values left over from a recycled row.
     */
    public void bindContact(final ContactViewHolder holder, final int position) {

        try {
            // An empty alphabet hides the header; any other value becomes the header text.
            if(contacts.get(position).getAlphabet().equals("")){
                holder.headerView.setVisibility(View.GONE);
            }else {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(contacts.get(position).getAlphabet());
            }
            holder.nameView.setText(contacts.get(position).getDisplayName());
            // Shows "formatted : raw" for the first number, e.g. "(555) 010-0000 : 5550100000"; a
            // contact with no numbers shows "Unknown".
            if (contacts.get(position).getNumbers().size() > 0)
                holder.phoneView.setText(contacts.get(position).getNumbers().get(0).getFormattedNumber() + " : " + contacts.get(position).getNumbers().get(0).getNumber());
            else
                holder.phoneView.setText("Unknown");

            // The contact id is parsed with Long.parseLong. A non-numeric id throws, and the outer
            // catch then leaves the click listener unset for this row.
            InputStream is = null;
            // The contact id serves as the provider row id for opening the photo stream.
            try {
                is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contacts.get(position).getContactId())));
                if (is != null) {
                    holder.photoView.setImageBitmap(BitmapFactory.decodeStream(is));
                } else {
                    // Without a photo the image is cleared first, so a recycled row does not keep
                    // the previous contact's picture; the profile drawable is then shown as the
                    // background.
                    holder.photoView.setImageDrawable(null);
                    holder.photoView.setBackgroundResource(R.drawable.profile);
                }

                // Closed after decoding; an IOException is printed and binding goes on to set the
                // click listener.
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The handler calls contacts.get(position) at tap time, using the position captured
            // when the row was bound.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contacts.get(position).getNumbers().size() > 0) {
                        // A null or empty first number makes the tap do nothing; only a contact
                        // with no numbers shows the toast.
                        if (contacts.get(position).getNumbers().get(0).getNumber() != null && !contacts.get(position).getNumbers().get(0).getNumber().equals("")) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + Uri.encode(contacts.get(position).getNumbers().get(0).getNumber())));
                            // The call starts only when CALL_PHONE is granted. Otherwise the tap is
                            // silent.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        Toast.makeText(context,
                                "Phone number do not exist!..",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the number of contacts
     */
    @Override
    public int getItemCount() {
        // Read from the shared list on every call, so it follows the caller's changes.
        return this.contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder wholder, int i) {
        // The cast holds because onCreateViewHolder only creates ContactViewHolder instances.
        bindContact((ContactViewHolder) wholder, i);
    }
}
