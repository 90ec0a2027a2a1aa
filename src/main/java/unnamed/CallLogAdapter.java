/*
 * Feeds a ListView from parallel string lists supplied by the caller: the number, call type,
 * epoch-millisecond date and name at the same position describe one call. getView inflates a row,
 * picks an icon from the call type, colours the names of missed calls, writes a relative date and
 * applies the Roboto font. getItem and getItemId both return the position.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import elrevel.dialervault.R;

/**
 * A call-log list adapter that draws each row in the Roboto-Regular asset font.
 */
public class CallLogAdapter extends BaseAdapter
{
    Activity activity;
    TextView nameView;
    TextView numberView;
    TextView dateView;
    public static Typeface typeface;
    ImageView iconView;
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> dateCopies = new ArrayList<String>();
    ArrayList<String> durations = new ArrayList<String>();
    ArrayList<String> numbers = new ArrayList<String>();
    ArrayList<String> callTypes = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    Date startDate = null;
    Date endDate = null;

    /**
     * The lists are stored by reference, not copied, and are read in parallel by position. Each
     * must be at least as long as numbers, which sets getCount.
     */
    public CallLogAdapter(Activity activity, ArrayList<String> numbers, ArrayList<String> callTypes, ArrayList<String> dates, ArrayList<String> durations, ArrayList<String> names)
    {
        this.activity = activity;
        this.callTypes = new ArrayList<String>();
        this.numbers = numbers;
        this.dates = dates;

        // dates and dateCopies refer to the same list object, so a change made through either one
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
        // These view fields are overwritten on every call and always point to the most recently
        // built row.
        numberView=(TextView)convertView.findViewById(R.id.callernumber);
        dateView=(TextView)convertView.findViewById(R.id.callertdate);
        nameView=(TextView)convertView.findViewById(R.id.callername1);
        iconView=(ImageView)convertView.findViewById(R.id.image1);
        // Call types match case-insensitively. Any other value gets the add_con icon.
        if("INCOMING".equalsIgnoreCase(callTypes.get(position)))
        {
            iconView.setImageResource(R.drawable.ic_call_come);
        }
        else if ("OUTGOING".equalsIgnoreCase(callTypes.get(position)))
        {
            iconView.setImageResource(R.drawable.ic_call_out);
        }
        else if ("MISSED".equalsIgnoreCase(callTypes.get(position)))
        {
            iconView.setImageResource(R.drawable.ic_call_missed);
            // Only missed calls recolor the name. Rows are never recycled, so other rows need no
            // color reset.
            nameView.setTextColor(Color.parseColor("#f63b3b"));
        }else {
            iconView.setImageResource(R.drawable.add_con);
        }


        numberView.setText(numbers.get(position));

        // A null name leaves the text empty.
        nameView.setText(names.get(position));

        // Dates are epoch milliseconds as text. 0 means never contacted, and non-numeric text
        // throws NumberFormatException.
        long date = Long.parseLong(dates.get(position));
        if(date==0)
            dateView.setText("not contacted");
        else
            dateView.setText(DateUtils.getRelativeTimeSpanString(date));

        // Loaded from assets again for every row and stored in the shared static field.
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        nameView.setTypeface(typeface);
        numberView.setTypeface(typeface);
        dateView.setTypeface(typeface);


        return convertView;
    }

}
