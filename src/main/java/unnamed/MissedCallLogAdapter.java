/*
 * Builds list rows for missed calls from parallel string lists, where the entries at one index
 * across numbers, names and dates describe a single call. getCount follows numbers, so names and
 * dates must hold at least as many entries. Each row shows the number, the name in red beside a
 * missed-call icon, and the call time as a relative span.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import elrevel.dialervault.R;

public class MissedCallLogAdapter extends BaseAdapter
{
    Activity activity;
    TextView nameView;
    ImageView iconView;
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> dateCopies = new ArrayList<String>();
    ArrayList<String> durations = new ArrayList<String>();
    ArrayList<String> numbers = new ArrayList<String>();
    ArrayList<String> callTypes = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    Date startDate = null;
    Date endDate = null;

    public MissedCallLogAdapter(Activity activity, ArrayList<String> numbers, ArrayList<String> callTypes, ArrayList<String> dates, ArrayList<String> durations, ArrayList<String> names)
    {
        this.activity = activity;
        this.callTypes = new ArrayList<>();
        this.numbers = numbers;
        this.dates = dates;

        // dateCopies refers to the same list object as dates, so a change made through either one
        // shows in both.
        this.dateCopies = dates;
        this.callTypes = callTypes;
        this.durations = durations;
        this.names = names;


    }

    @Override
    public int getCount()
    {
        return numbers.size();
    }

    @Override
    public Object getItem(int position)
    {
        // The position itself is returned as the item, not the call data.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated every time; recycled views are not reused
        convertView=inflater.inflate(R.layout.log_list, null);
        TextView numberView = (TextView) convertView.findViewById(R.id.callernumber);
        TextView dateView = (TextView) convertView.findViewById(R.id.callertdate);
        // nameView and iconView are fields reassigned on each call, so they hold the views of the
        // most recently built row.
        nameView = (TextView) convertView.findViewById(R.id.callername1);
        iconView = (ImageView) convertView.findViewById(R.id.image1);
        iconView.setImageResource(R.drawable.ic_call_missed);
        nameView.setTextColor(Color.parseColor("#f63b3b"));

        numberView.setText(numbers.get(position));

        nameView.setText(names.get(position));
        // Writes each name to the log at ASSERT priority under the tag caller_name_list every time
        // a row is bound.
        android.util.Log.println(Log.ASSERT, "caller_name_list", "" + names.get(position));

        // Dates are epoch milliseconds stored as strings, and a non-numeric entry makes parseLong
        // throw; 0 shows "not contacted", while a call five minutes old shows something like "5
        // minutes ago".
        long date = Long.parseLong(dates.get(position));
        if(date==0)
            dateView.setText("not contacted");
        else
            dateView.setText(DateUtils.getRelativeTimeSpanString(date));


        return convertView;
    }
}
