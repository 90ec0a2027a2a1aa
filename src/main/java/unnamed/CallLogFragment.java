/*
 * Shows the device call log as two lists, all calls and missed calls, switched by two tab labels.
 * Each time the fragment resumes, it recreates the shared static lists, fills the all-calls lists
 * from the call log provider newest first, and attaches an adapter over them. The missed lists
 * stay empty until the missed tab is tapped. Each load method clears its five lists and then
 * appends one value per cursor row to each, so index i in every list describes the same call.
 * onResume relies on the views that onCreateView binds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import elrevel.dialervault.R;

/**
 * To handle call logs of the phone.
 */
public class CallLogFragment extends Fragment {

    /**
     * These ten lists form two parallel sets: position i of numbers, callTypes, dates, durations
     * and names is one call, and the same holds for the missed set. They are static, so all
     * instances share them, and each onResume replaces them with new objects.
     */
    public static ArrayList<String> names;
    public static ArrayList<String> dates;
    public static ArrayList<String> durations;
    public static ArrayList<String> numbers;
    public static ArrayList<String> missedNames;
    public static ArrayList<String> missedDates;
    public static ArrayList<String> missedDurations;
    public static ArrayList<String> missedNumbers;
    public static ArrayList<String> callTypes;
    public static ArrayList<String> missedCallTypes;
    public static final String[] columns = {CallLog.Calls._ID, CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION,
            CallLog.Calls.NEW, CallLog.Calls.TYPE};
    public ListView allCallsList;
    public ListView missedCallsList;
    PercentRelativeLayout lineRadialLayout;
    Context context;
    String callType;
    String lastCallType;
    TextView allTab;
    TextView missedTab;
    View rootView;
    private CallLogAdapter allHistoryAdapter;
    private MissedCallLogAdapter missedHistoryAdapter;
    final Type listType = new TypeToken<List<Contact>>() {
    }.getType();
    String query = "";

    /*
    Inflates the layout and binds the views; the log entries are fetched in onResume().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.log_activity, container, false);
        allCallsList = (ListView) rootView.findViewById(R.id.ListContacts);
        missedCallsList = (ListView) rootView.findViewById(R.id.ListContacts1);
        missedTab = (TextView) rootView.findViewById(R.id.txtmissed);
        allTab = (TextView) rootView.findViewById(R.id.txtall);
        lineRadialLayout = (PercentRelativeLayout) rootView.findViewById(R.id.lineradial);
        // Both tab labels take the typeface held statically by CallLogAdapter, whatever that field
        // holds when this view is created.
        missedTab.setTypeface(CallLogAdapter.typeface);
        allTab.setTypeface(CallLogAdapter.typeface);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        context = getContext();
        // New list objects are made on every resume, so the adapters built below hold these fresh
        // lists, while an adapter built earlier keeps pointing at the old ones.
        numbers = new ArrayList<String>();
        callTypes = new ArrayList<String>();
        dates = new ArrayList<String>();
        durations = new ArrayList<String>();
        names = new ArrayList<String>();
        missedNumbers = new ArrayList<String>();
        missedCallTypes = new ArrayList<String>();
        missedDates = new ArrayList<String>();
        missedDurations = new ArrayList<String>();
        missedNames = new ArrayList<String>();

        // Only the all-calls lists are filled here; the missed lists remain empty until the missed
        // tab handler calls loadMissedCalls.
        loadAllCalls(getActivity());
        allHistoryAdapter = new CallLogAdapter(getActivity(), numbers, callTypes, dates, durations, names);
        allCallsList.setAdapter(allHistoryAdapter);
        // A tap on a row shows its number in a toast and then dials it at once with ACTION_CALL.
        // The row position indexes numbers directly because the adapter was built over that same
        // list.
        allCallsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Toast.makeText(getActivity(), numbers.get(position), Toast.LENGTH_LONG).show();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Uri.encode(numbers.get(position))));
                startActivity(callIntent);

                Log.e("callIntent", "" + numbers.get(position));
            }
        });

        // Each tap on the missed tab re-reads missed calls from the provider, shows the missed
        // list, hides the all-calls list, and builds a new adapter over the refilled missed lists.
        missedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                missedTab.setBackground(getResources().getDrawable(R.drawable.rect));
                allTab.setBackground(getResources().getDrawable(R.drawable.rounded_button1));
                allTab.setTextColor(Color.parseColor("#C4C4C4"));
                missedTab.setTextColor(Color.parseColor("#C4C4C4"));
                loadMissedCalls(getActivity());
                missedCallsList.setVisibility(View.VISIBLE);
                allCallsList.setVisibility(View.GONE);
                missedHistoryAdapter = new MissedCallLogAdapter(getActivity(), missedNumbers, missedCallTypes, missedDates, missedDurations, missedNames);
                missedCallsList.setAdapter(missedHistoryAdapter);
                allHistoryAdapter.notifyDataSetChanged();


            }
        });
        // The all tab mirrors the missed tab: it reloads from the provider, swaps visibility back
        // and attaches a fresh adapter over the refilled all-calls lists.
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                missedTab.setBackground(getResources().getDrawable(R.drawable.rect1));
                allTab.setBackground(getResources().getDrawable(R.drawable.rounded_button_1));
                missedTab.setTextColor(Color.parseColor("#C4C4C4"));
                allTab.setTextColor(Color.parseColor("#C4C4C4"));
                loadAllCalls(getActivity());
                missedCallsList.setVisibility(View.GONE);
                allCallsList.setVisibility(View.VISIBLE);
                allHistoryAdapter = new CallLogAdapter(getActivity(), numbers, callTypes, dates, durations, names);
                allCallsList.setAdapter(allHistoryAdapter);
                allHistoryAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Fills the five missed lists with one entry per call log row whose type equals MISSED_TYPE,
     * newest first. The lists are cleared first, so repeated taps do not duplicate entries.
     * Because the query selects only missed calls, every label this method adds is "MISSED".
     */
    private void loadMissedCalls(Context context) {
        missedNumbers.clear(); missedCallTypes.clear(); missedDates.clear(); missedDurations.clear(); missedNames.clear();
        StringBuffer sb = new StringBuffer();
        Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE, null, CallLog.Calls.DATE + " DESC");

        // Column indices are looked up once, before the loop, and reused for each row;
        // getColumnIndex returns -1 for a column the cursor lacks.
        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
        sb.append("Call Details :");
        while (managedCursor.moveToNext()) {
            String phNumber = managedCursor.getString(number);
            missedNumbers.add(phNumber);
            String phName = managedCursor.getString(name);
            // A row with no cached name still adds "Unsaved" to missedNames, so that name sits at
            // the same index as its number in missedNumbers.
            if (phName == null) {
                missedNames.add("Unsaved");
            } else {
                missedNames.add(managedCursor.getString(name));
            }
            lastCallType = managedCursor.getString(type);
            String phDate = managedCursor.getString(date);
            missedDates.add(phDate);
            String phDuration = managedCursor.getString(duration);
            missedDurations.add(phDuration);
            // The label starts as null and is added even when no case matches, which keeps the
            // five lists the same length.
            String dir = null;
            int dircode = Integer.parseInt(lastCallType);
            switch (dircode) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
            }
            missedCallTypes.add(dir);

        }
        // The cursor is closed only after every row's strings have been read into the lists.
        managedCursor.close();


    }

    /**
     * Works like loadMissedCalls but reads every call type, newest first. The lists are emptied
     * first, then take one entry per row each, so a tab tapped again shows each call once.
     */
    private void loadAllCalls(Context context) {
        numbers.clear(); callTypes.clear(); dates.clear(); durations.clear(); names.clear();
        StringBuffer sb = new StringBuffer();
        // With no selection, every call type is returned, and sorting by DATE DESC puts the newest
        // call at index 0. For example, calls logged at times 1000 and 2000 end up in dates as the
        // text of 2000 first, then 1000.
        Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, null, null, CallLog.Calls.DATE + " DESC");

        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
        sb.append("Call Details :");
        while (managedCursor.moveToNext()) {
            String phNumber = managedCursor.getString(number);
            numbers.add(phNumber);
            String phName = managedCursor.getString(name);
            if (phName == null) {
                names.add("Unsaved");
            } else {
                names.add(managedCursor.getString(name));
            }
            // The callType field is overwritten on each row, so after the loop it holds the type
            // of the oldest call read.
            callType = managedCursor.getString(type);
            String phDate = managedCursor.getString(date);
            dates.add(phDate);
            String phDuration = managedCursor.getString(duration);
            durations.add(phDuration);
            String dir = null;
            // The provider's numeric type is turned into the label CallLogAdapter receives. Types
            // other than outgoing, incoming and missed, such as rejected or blocked, are added as
            // null.
            int dircode = Integer.parseInt(callType);
            switch (dircode) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
            }
            callTypes.add(dir);

        }
        // The cursor is closed once the loop has copied all rows into the five lists.
        managedCursor.close();


    }
}
