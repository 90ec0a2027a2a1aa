/*
 * Shows a list of IdLabel items as clickable name rows in a RecyclerView and passes the tapped
 * item to a ContactClickListener. The framework callbacks forward to createContactViewHolder and
 * bindViewHolder. replaceContacts swaps the content in place and asks for a full redraw.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import elrevel.dialervault.R;

public class ContactPickerAdapter
        extends RecyclerView.Adapter {

    /**
     * Holds the caller's list object itself, not a copy, so replaceContacts also changes that
     * caller's list.
     */
    private List<IdLabel> contacts;
    private final ContactClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createContactViewHolder is the only source of holders for this
        // adapter.
        bindViewHolder((ContactViewHolder) holder, position);
    }

    public ContactPickerAdapter(List<IdLabel> contacts, ContactClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    public interface ContactClickListener {
        public void onContactClick(IdLabel contact);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void bindViewHolder(ContactViewHolder holder, int position) {
        holder.bindContact(contacts.get(position), listener);
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_item, parent, false));
    }

    /**
     * Clearing comes first, so passing this adapter's own list object would leave it empty; the
     * argument must be a separate list.
     */
    public void replaceContacts(List<IdLabel> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView photoView;

        ContactViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txt_contact_details_contact_name);
            photoView = (ImageView) itemView.findViewById(R.id.img_contact_details_contact);

            // The typeface comes from a static field on CallLogAdapter, the same one the other
            // lists here use.
            nameView.setTypeface(CallLogAdapter.typeface);
        }

        void bindContact(final IdLabel contact, final ContactClickListener listener) {
            nameView.setText(contact.getLabel());

            // Each bind sets a new listener over the old one, so a recycled row always reports the
            // contact it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onContactClick(contact);
                }
            });
        }
    }
}
