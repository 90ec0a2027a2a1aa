/*
 * Lists a contact's phone numbers in a RecyclerView, each row showing the number and its type
 * label. A red "Blocked" suffix is added when the number appears in the blocklist JSON kept in
 * PrefsStore. Tapping a row places a call if CALL_PHONE is already granted. The framework
 * callbacks forward to createNumberViewHolder and bindNumber.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import elrevel.dialervault.R;

public class NumberListAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    Activity activity;
    ArrayList<ContactNumber> numbers;
    ArrayList<BlockedContact> blockedNumbers;
    /**
     * Gson needs this full generic type to parse the blocklist JSON into BlockedContact objects.
     */
    Type blockedType = new TypeToken<List<BlockedContact>>() {
    }.getType();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNumberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because holders come only from createNumberViewHolder.
        bindNumber((NumberViewHolder) holder, position);
    }

    public NumberListAdapter(Activity activity, ArrayList<ContactNumber> numbers) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.numbers = numbers;
    }

    public static class NumberViewHolder extends RecyclerView.ViewHolder {

        TextView numberView, typeView;
        LinearLayout container;

        public NumberViewHolder(View itemView) {
            super(itemView);

            numberView = (TextView) itemView.findViewById(R.id.tvnumber);
            typeView = (TextView) itemView.findViewById(R.id.texttype);
            container = (LinearLayout) itemView.findViewById(R.id.lout_main);
        }
    }

    public NumberViewHolder createNumberViewHolder(ViewGroup parent, int viewType) {

        NumberListAdapter.NumberViewHolder holder = new NumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_number_list, parent, false));
        return holder;
    }

    public void bindNumber(NumberViewHolder holder, final int position) {
        try {
            holder.numberView.setText(numbers.get(position).getNumber());
            Log.e("====",""+holder.numberView);

            // With no stored blocklist the plain type label is shown; otherwise the JSON is parsed
            // again on every bind.
            if(PrefsStore.getBlocklistData(activity).equals(""))
                holder.typeView.setText(numbers.get(position).getFormattedNumber());
            else {
                blockedNumbers = new Gson().fromJson(PrefsStore.getBlocklistData(activity),blockedType);

                // The probe carries the number and an empty name, and contains relies on
                // BlockedContact's equals to decide a match.
                BlockedContact contact = new BlockedContact();
                contact.setBlockNumber(numbers.get(position).getNumber());
                contact.setName("");
                // Html renders the font tag, so a "Mobile" label shows as "Mobile:Blocked" with
                // the last word in red.
                if(blockedNumbers.contains(contact))
                    holder.typeView.setText(Html.fromHtml(numbers.get(position).getFormattedNumber()+ ":"+"<font color=\"#FF0000\">"+"Blocked"+"</font>"));
                else
                    holder.typeView.setText(numbers.get(position).getFormattedNumber());
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and the call is skipped for a null or
                    // empty number.
                    if (!(numbers.get(position).getNumber() == null) && !numbers.get(position).getNumber().equals("")) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        // Uri.encode escapes characters such as # or spaces so the whole number
                        // survives inside the tel: URI.
                        i.setData(Uri.parse("tel:" + Uri.encode(numbers.get(position).getNumber())));

                        // No permission request is made here; without a prior grant the tap does
                        // nothing.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                            activity.startActivity(i);
                    }
                }
            });

            holder.numberView.setTypeface(CallLogAdapter.typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }
}
