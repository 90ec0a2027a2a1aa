/*
 * Searchable RecyclerView adapter for Contact items. filter keeps contacts whose lowercased
 * display name contains the lowercased search text, and bindContact tints the matching part of
 * each name. Tapping a contact that has at least one number opens ContactDetailActivity with the
 * Contact serialized into a Bundle. The constructor keeps a copy of the list as the filter source.
 * The visible list starts as the caller's own list object, so filter changes that list until
 * updateContacts puts a new one in its place.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.simpletextview.SimpleTextView;

import java.util.ArrayList;
import java.util.Locale;

import elrevel.dialervault.ContactPkg.ContactDetailActivity;
import elrevel.dialervault.R;

public class ContactSearchAdapter extends RecyclerView.Adapter {


    Activity activity;
    LayoutInflater inflater;
    ArrayList<Contact> visibleContacts;
    /**
     * Snapshot copied in the constructor; filter rebuilds from it in both branches, and
     * updateContacts leaves it unchanged.
     */
    ArrayList<Contact> allContacts;
    ArrayList<Contact> sourceContacts;
    /**
     * Lowercased last search text; while it is empty, every name matches at index 0 with a
     * zero-length highlight.
     */
    String filterText = "";

    /**
     * The application's View Holder. View Holder object use the layout defined in (list_item_contact.xml)
     * to display the name and telephone numbers for a contact.
     */
    public static class ContactSearchViewHolder extends RecyclerView.ViewHolder {

        /* Variables for the widgets in list_item_contact.xml layout */
        TextView nameView;
        TextView phoneView;
        SimpleTextView headerView;
        LinearLayout cardView;
        View topDivider;
        View bottomDivider;
        View headerDivider;

        public ContactSearchViewHolder(View itemView) {
            super(itemView);
            /* Initializes UI widgets in list_item_contact layout */
            headerView = (SimpleTextView) itemView.findViewById(R.id.tvHeader);
            topDivider = itemView.findViewById(R.id.view1);
            bottomDivider = itemView.findViewById(R.id.view2);
            headerDivider = itemView.findViewById(R.id.view3);
            nameView = (TextView) itemView.findViewById(R.id.tvUsername);
            phoneView = (TextView) itemView.findViewById(R.id.textPhone);
            cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
        }
    }

    public ContactSearchAdapter(Activity activity, ArrayList<Contact> contacts) {
        inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        visibleContacts = contacts;
        sourceContacts = contacts;
        allContacts = new ArrayList<Contact>();
        allContacts.addAll(contacts);
    }

    public ContactSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ContactSearchViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_contact, parent, false));
    }

    /**
     * Any exception is printed and stops binding, so later steps such as the typeface and
     * highlight are skipped for that row.
     */
    public void bindContact(final ContactSearchViewHolder holder, final int position) {

        try {

            // An empty alphabet hides the header and its two dividers and shows the single header
            // divider instead; any other value does the reverse and shows the text as the header.
            if(visibleContacts.get(position).getAlphabet().equals("")){
                holder.headerView.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.GONE);
                holder.headerDivider.setVisibility(View.VISIBLE);
            }else {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.headerDivider.setVisibility(View.GONE);
                holder.headerView.setText(visibleContacts.get(position).getAlphabet());
            }
            holder.nameView.setText(visibleContacts.get(position).getDisplayName());
            // Only the raw first number is shown, or "Unknown" when the contact has none.
            if (visibleContacts.get(position).getNumbers().size() > 0)
                holder.phoneView.setText(visibleContacts.get(position).getNumbers().get(0).getNumber());
            else
                holder.phoneView.setText("Unknown");

            holder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (visibleContacts.get(position).getNumbers().size() > 0) {


                        // The Contact goes under "contact" in a Bundle that is itself stored under
                        // "extra", so the detail activity must read both keys.
                        Intent intent = new Intent(activity, ContactDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("contact", visibleContacts.get(position));

                        Log.println(Log.ASSERT, String.valueOf(position), "position");
                        Log.println(Log.ASSERT, String.valueOf(visibleContacts.get(position)), "position");
                        intent.putExtra("extra", bundle);
                        Log.println(Log.ASSERT, "extra", bundle + "");
                        activity.startActivity(intent);

                    } else {
                        Toast.makeText(activity, "Phone number do not exist!..", Toast.LENGTH_SHORT).show();

                    }
                }
            });


            // The typeface is read from CallLogAdapter's static field on every bind.
            holder.headerView.setTypeface(CallLogAdapter.typeface);
            holder.nameView.setTypeface(CallLogAdapter.typeface);
            holder.phoneView.setTypeface(CallLogAdapter.typeface);

            // The match is found on the lowercased name but the span goes on the displayed text;
            // e.g. name "Maria" with filter "ar" gives start 1 and end 3, tinting "ar".
            String val = visibleContacts.get(position).getDisplayName().toLowerCase(Locale.getDefault());
            if(val.contains(filterText)){
                int highlightStart = val.indexOf(filterText);
                int highlightEnd = highlightStart+filterText.length();
                // A new Spannable built from the name set above, so the span stays on this row's
                // text.
                Spannable spannableString = Spannable.Factory.getInstance().newSpannable(holder.nameView.getText());
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#a7aeb4")),
                        highlightStart,
                        highlightEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(spannableString);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder wholder, int i) {
        bindContact((ContactSearchViewHolder) wholder, i);
    }

    /**
     * Returns the number of contacts shown
     */
    @Override
    public int getItemCount() {
        // A null visible list counts as zero rows.
        return visibleContacts == null ? 0 : this.visibleContacts.size();
    }

    /**
     * Null or empty input is ignored and the current list stays. Otherwise visibleContacts becomes
     * a new copy, no longer the caller's list. allContacts is not touched, so a later filter goes
     * back to the constructor's contacts.
     */
    public void updateContacts(ArrayList<Contact> contacts) {
        if (contacts != null && contacts.size() > 0) {
            this.visibleContacts = new ArrayList<Contact>();
            this.visibleContacts.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    /**
     * searchText must be non-null. Example: "AN" becomes "an" and keeps "Anna" and "Dana" but not
     * "Bob"; empty text restores the whole snapshot.
     */
    public void filter(String searchText) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        filterText = searchText;
        // Clears the visible list in place; before updateContacts has run, this is the caller's
        // list object, so the caller sees it emptied and refilled.
        visibleContacts.clear();
        if (searchText.length() == 0) {
            visibleContacts.addAll(allContacts);
        } else {
            for (Contact c : allContacts) {
                if (c.getDisplayName().toLowerCase(Locale.getDefault()).contains(searchText)) {
                    visibleContacts.add(c);
                }
            }
        }
        notifyDataSetChanged();

    }

}
