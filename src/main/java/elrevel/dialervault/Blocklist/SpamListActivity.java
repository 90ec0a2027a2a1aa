/*
 * Shows the stored spam blocklist as a scrolling list of rows with the name above the number, and
 * fills that list once from two bundled string arrays. setupViews reads the list as Gson JSON
 * through PrefsStore. When the stored text is empty, it pairs the two arrays by index, skips
 * duplicates and writes the JSON back; otherwise it decodes the stored list and reverses it. The
 * nested adapter reads the spamItems field directly, so the field must be filled before the
 * adapter is attached. The toolbar's up arrow closes the screen with RESULT_OK.
 */
package elrevel.dialervault.Blocklist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import elrevel.dialervault.R;

import unnamed.BlockData;
import unnamed.PrefsStore;

public class SpamListActivity extends AppCompatActivity {

    RecyclerView spamRecycler;
    /**
     * Assigned in setupViews before the adapter is set; SpamAdapter indexes straight into it by
     * position and uses its size as the row count.
     */
    ArrayList<BlockData> spamItems;
    LinearLayoutManager layoutManager;
    Toolbar toolbar ;



    /**
     * This method systematically sets up the specified Bundle passed to the activity.
     *
     * @param savedInstanceState This shall hold bundle passed to the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spamlist);
        setupViews();
        Random r = new Random();
        int i1 = r.nextInt(5);
        Log.e("newactvitiy", "newactivity" + i1);
    }

    /**
     * This method contain all the view related declaration and implementation
     */
    public void setupViews() {
        // Gson needs the full generic type to rebuild a List of BlockData rather than generic
        // maps, and the anonymous TypeToken subclass captures it.
        final Type numberListType = new TypeToken<List<BlockData>>() {
        }.getType();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
       getSupportActionBar().setTitle("Manage spam");

          toolbar.setNavigationOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  SpamListActivity.this.setResult(Activity.RESULT_OK);
                  SpamListActivity.this.finish();
              }
          });

        // First start: seed the stored spam list from the bundled resources
        if (PrefsStore.getBlocklistData(getApplicationContext()).equals("")) {
            spamItems = new ArrayList<>();
            // The two arrays are paired by index, so spam_list_name needs at least as many items
            // as spam_list, or the loop throws ArrayIndexOutOfBoundsException.
            String[] array = getResources().getStringArray(R.array.spam_list);
            String[] namearray = getResources().getStringArray(R.array.spam_list_name);
            BlockData blockData;
            for (int i = 0; i < array.length; i++) {
                blockData = new BlockData();
                blockData.setBlockNumber(array[i]);
                blockData.setName(namearray[i]);
                // Skips any entry that BlockData.equals reports as already added, so repeated
                // resource entries are stored once.
                if (!spamItems.contains(blockData))
                    spamItems.add(blockData);
            }
            // Saved in resource order; the reversal below applies only on later launches.
            PrefsStore.setBlocklistData(getApplicationContext(), new Gson().toJson(spamItems));

        } else {
            // Reversed only in memory so the last stored entry shows first; the stored JSON keeps
            // its original order.
            spamItems = new Gson().fromJson(PrefsStore.getBlocklistData(getApplicationContext()), numberListType);
            Collections.reverse(spamItems);

        }

        spamRecycler = (RecyclerView) findViewById(R.id.numberlist);

        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        spamRecycler.setLayoutManager(layoutManager);
        spamRecycler.setAdapter(new SpamAdapter());

    }

    /**
     * One row per spam entry, showing its name over its number.
     */
    class SpamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; rows use
            // the platform two-line layout with text1 and text2.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BlockData item = spamItems.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item.name);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(item.getBlockNumber());
        }

        @Override
        public int getItemCount() {
            return spamItems.size();
        }
    }

}
