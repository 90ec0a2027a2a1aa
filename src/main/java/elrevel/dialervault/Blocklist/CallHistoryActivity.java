/*
 * Shows the call-log entries of one phone number in a vertical RecyclerView. onCreate reads the
 * number from the launching intent and passes it to loadCalls. loadCalls queries the system call
 * log for rows whose number matches that text exactly and turns each row into a CallHistoryData
 * holding display-ready strings. The finished list is handed once to CallHistoryAdapter. The query
 * runs on the main thread during onCreate and needs permission to read the call log.
 */
package elrevel.dialervault.Blocklist;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import elrevel.dialervault.R;

import unnamed.CallHistoryAdapter;
import unnamed.CallHistoryData;

/**
 * Lists the calls of the number given in the "number" extra, newest first.
 */
public class CallHistoryActivity extends AppCompatActivity {

    RecyclerView historyRecycler;
    ArrayList<CallHistoryData> historyItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);

        // The number must match the stored text exactly, so the same number written another way,
        // for example with or without a country prefix, is not found.
        historyItems = loadCalls(getIntent().getStringExtra("number"));

        historyRecycler = (RecyclerView) findViewById(R.id.call_history_list);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        historyRecycler.setAdapter(new CallHistoryAdapter(this, historyItems));
    }

    /**
     * Reads the call log rows of one number, newest first. The date becomes a date and time text,
     * the duration (seconds) an elapsed-time text such as "01:05".
     */
    private ArrayList<CallHistoryData> loadCalls(String number) {
        ArrayList<CallHistoryData> list = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the number, 1 the type, 2
        // the date and 3 the duration.
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                CallLog.Calls.NUMBER + " = ?", new String[]{number}, CallLog.Calls.DATE + " DESC");
        // ContentResolver.query may return null; the screen then shows an empty list instead of
        // failing.
        if (cursor == null)
            return list;

        // One formatter serves every row. The hh and a patterns give a 12-hour clock with an AM/PM
        // marker, and month names follow the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
        while (cursor.moveToNext()) {
            CallHistoryData data = new CallHistoryData();
            data.setNumber(cursor.getString(0));
            switch (cursor.getInt(1)) {
                case CallLog.Calls.OUTGOING_TYPE:
                    data.setCallType("OUTGOING");
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    data.setCallType("INCOMING");
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    data.setCallType("MISSED");
                    break;
                case CallLog.Calls.BLOCKED_TYPE:
                    data.setCallType("Blocked");
                    break;
                default:
                    // Other types (voicemail, rejected, ...) get no icon of their own.
                    data.setCallType("OTHER");
                    break;
            }
            data.setDate(dateFormat.format(new Date(cursor.getLong(2))));
            // formatElapsedTime gives MM:SS under an hour and H:MM:SS from an hour up, so 65 s
            // becomes "01:05" and 3725 s becomes "1:02:05".
            data.setDuration(DateUtils.formatElapsedTime(cursor.getLong(3)));
            list.add(data);
        }
        // The cursor is closed once every row has been copied into the list.
        cursor.close();
        return list;
    }
}
