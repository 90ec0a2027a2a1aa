/*
 * Shows the contacts that the contacts provider marks as starred in a GridView. The user can
 * refresh, change the sort order or column count, add a favorite by picking a contact, and remove
 * one with a long press. Loading runs in LoadContactsTask and AddFavoriteTask, which receive this
 * fragment, and the public contactIds array and id-keyed maps are the shared state they work on.
 * FavoritesAdapter reads that state only when notifyDataSetChanged copies contactIds. Sort order
 * and column count persist in SharedPreferences and are read back each time they are needed.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import elrevel.dialervault.R;

/**
 * Grid of starred contacts from the system contacts provider. The column count and sort order are
 * kept in the "QuickFavsPerfs" preferences.
 */
public class FavoritesFragment extends Fragment
{
    /**
     * Set in onCreateView and passed to the background tasks, so refreshContacts must not run
     * before the view is created.
     */
    FavoritesFragment fragment;
    public GridView gridView;
    public FavoritesAdapter adapter;
    public TextView noContactsView;
    public TextView favoriteTextView;

    /**
     * Request code whose result is added as a Favorite
     */
    final int pickContactRequestCode = 2;

    /**
     * Holds contact ids as Long, because FavoritesAdapter casts each element back to Long.
     */
    public Object[] contactIds = new Object[]{};
    /**
     * Cleared in onCreateView before the first load starts.
     */
    public boolean loading = false;
    public Map<Long, String> displayNames = new HashMap<Long, String>();
    ArrayList<Long> favoriteIds = new ArrayList<Long>();
    /**
     * lookupKeys, displayNames and phoneNumbers are keyed by the same contact ids as contactIds. A
     * missing name is shown as "unknown".
     */
    public Map<Long, String> lookupKeys = new HashMap<Long, String>();

    /**
     * Keyed by contact id, like the other maps.
     */
    public Map<Long, Integer> timesContacted = new HashMap<Long, Integer>();
    public boolean initialized = false;
    public boolean emptyState = false;
    public boolean loaded = false;
    /**
     * Only the remove-confirmation dialog is kept here, so it is the only one onPause cancels. The
     * sorting and column dialogs are locals.
     */
    AlertDialog dialog;
    public Map<Long, String> phoneNumbers = new HashMap<Long, String>();

    /**
     * Stays -1 until applyColumnCount runs from onCreateView.
     */
    int numColumns = -1;

    final int maxColumnsOption = 3;

    private final int noSortOption = 0;
    private final int secondSortOption = 2;
    private final int defaultSortValue = 1;
    /**
     * Preferences file shared by the sort and column settings; its name and keys must stay the
     * same for saved choices to be found again.
     */
    private final String prefsName = "QuickFavsPerfs";
    private AdView adView;

    /**
     * Save preferences for number of columns to show in the grid
     *
     * @param numColumns
     */
    private void saveColumnCount(int numColumns)
    {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = preferences.edit();
        editPrefs.putInt("noOfColumns", numColumns);
        // commit writes synchronously, so the next getColumnCount call already sees the new value.
        editPrefs.commit();
    }

    /**
     * Also used when no sort order has been saved yet.
     */
    final int defaultSortOrder = 1;

    public int getSortOrder()
    {
        int sortValue = defaultSortOrder;
        // Any failure, such as having no attached activity, falls back to defaultSortOrder (1).
        try
        {
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            sortValue = preferences
                    .getInt("sortingOrder", defaultSortOrder);
        } catch (Exception e)
        {
        }
        return sortValue;
    }

    public void showSortingDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // List positions map to stored values through which + 1, so reordering
        // R.array.sortingoptions changes the meaning of settings that are already saved.
        builder.setTitle(R.string.sorting_dialog_title).setItems(
                R.array.sortingoptions,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Stored values are one-based: list item 0 saves 1, item 1 saves 2.
                        // Contacts reload only when the choice differs from the saved one.
                        if ((which + 1) != getSortOrder())
                        {
                            // The value is saved before the reload starts, so any read of the
                            // preference during loading sees the new order.
                            saveSortingOrder(which + 1);
                            refreshContacts();
                        }
                    }

                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Change default sorting order
     *
     * @param sortValue
     */
    private void saveSortingOrder(int sortValue)
    {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = preferences.edit();
        editPrefs.putInt("sortingOrder", sortValue);
        editPrefs.commit();
    }

    /**
     * Retrieve column count from preferences, falling back to the default
     * number of columns resource
     */
    int getColumnCount()
    {
        // Needs an attached activity; it is called from onCreateView and from the column dialog.
        SharedPreferences preferences = getActivity()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The saved count wins. The resource value applies only until a choice is first saved.
        int numCols = preferences.getInt("noOfColumns", getResources()
                .getInteger(R.integer.numberofcolumns));
        return numCols;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_refresh:
                refreshContacts();
                break;

            case R.id.menu_colunms:
                showColumnDialog();
                break;

            case R.id.menu_sorting:
                showSortingDialog();
                break;

            case R.id.menu_add_favorite:
                // The picked contact comes back to onActivityResult under pickContactRequestCode.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), pickContactRequestCode);
                break;
            default:
                break;
        }

        // Always defers to the superclass, so its return value, not which case was handled,
        // decides whether the event is consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Cancelling here keeps the confirmation dialog from outliving the paused fragment's
        // window.
        if (dialog != null && dialog.isShowing())
        {
            dialog.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.main_activity, container, false);
        gridView = ((GridView) rootView.findViewById(R.id.gridView_main));
        noContactsView = (TextView) rootView.findViewById(R.id.noContactsTextView);
        favoriteTextView = (TextView) rootView.findViewById(R.id.txtfavorite);
        // Runs after gridView is found and before the adapter is attached, so the first layout
        // already uses the saved column count.
        applyColumnCount(getColumnCount());

        // Assigned before loadFavorites below, which passes it on to the task.
        fragment = this;
        // Turns on the menu whose items onOptionsItemSelected handles.
        setHasOptionsMenu(true);
        loading = false;
        loadFavorites();

        return rootView;
    }

    class ItemLongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            // The view id holds the contact id that getView cast to int.
            FavoritesFragment.this.confirmRemoveFavorite(v.getId());
            return true;
        }
    }


    /**
     * Look at and respond to the chosen action
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // The chosen Uri is read only on RESULT_OK, since on cancel data may be null.
            case pickContactRequestCode:
                if (resultCode == Activity.RESULT_OK)
                {
                    // On RESULT_OK, data carries the Uri of the contact the user picked.
                    Uri contactUri = data.getData();

                    // Both the fragment and the picked Uri are handed to AddFavoriteTask through
                    // execute.
                    new AddFavoriteTask().execute(fragment, contactUri);
                }
        }
    }

    private void applyColumnCount(int numCols)
    {
        numColumns = numCols;
        // Replays the grid's layout animation as the column count changes.
        gridView.startLayoutAnimation();
        gridView.setNumColumns(numCols);
    }

    /**
     * Dialog to allow user to choose the number of columns
     */
    public void showColumnDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.column_chooser_title).setItems(
                R.array.columnOptions,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Options start at two columns: item 0 means 2, item 1 means 3. The grid
                        // is laid out again only on a change, but the count is saved either way.
                        if ((which + 2) != getColumnCount())
                        {
                            applyColumnCount(which + 2);
                        }
                        saveColumnCount(which + 2);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * To manually refresh the contacts list
     */
    public void refreshContacts()
    {
        // Every call starts a new task, so calls made in quick succession each run their own load.
        new LoadContactsTask().execute(fragment);
    }

    private void loadFavorites()
    {
        // The adapter is attached before loading so the grid shows an empty list while the task
        // runs.
        adapter = new FavoritesAdapter();
        gridView.setAdapter(adapter);
        // The grid picks up the task's results only once notifyDataSetChanged copies contactIds
        // into the adapter.
        new LoadContactsTask().execute(fragment);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    private void removeFromFavorites(int id)
    {
        ContentValues values = new ContentValues();
        // Unstarring through the provider takes the contact out of favorites. The local maps and
        // arrays stay unchanged until refreshContacts reloads them.
        values.put(ContactsContract.Contacts.STARRED, 0);


        // The selection matches the contact row id, the same id used for the map keys and the grid
        // cell's view id.
        int result = getActivity().getContentResolver()
                .update(ContactsContract.Contacts.CONTENT_URI, values, "_id= ?",
                        new String[]{String.valueOf(id)});
        String text = "Unable to remove chosen contact as Favorite";
        // update returns the number of rows changed, so 0 means no contact matched this _id.
        if (result > 0)
        {
            text = "Contact Removed from favorite";
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    private void confirmRemoveFavorite(final int contactId)
    {

        // Ask for the user to confirm if they want the item removed from the
        // list of favorites
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Removal comes before the refresh, so the reload reads the provider after
                        // the contact has been unstarred.
                        removeFromFavorites(contactId);
                        // The refresh runs even when the update changed nothing, so the grid
                        // always matches the provider.
                        refreshContacts();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The int id is widened back to long to match the map keys. Ids beyond the int range would
        // not be found.
        builder.setMessage(
                "Are you sure want to remove '" + displayNames.get((long) contactId) + "' from Favorite list?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener);
        dialog = builder.create();
        dialog.show();

    }

    /**
     * Builds one grid cell per id in its ids snapshot. Name, number and lookup key are looked up
     * in the fragment's maps at draw time, so map changes appear as soon as cells are redrawn.
     */
    public class FavoritesAdapter extends BaseAdapter
    {
        /**
         * A snapshot of contactIds. Replacing that field has no effect on the grid until
         * notifyDataSetChanged copies it again.
         */
        Object[] ids = contactIds;

        @Override
        public void notifyDataSetChanged()
        {
            // Copying the reference here is the only way a newly assigned contactIds array reaches
            // the grid.
            ids = contactIds;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return ids.length;
        }

        @Override
        public Object getItem(int position)
        {
            // getItem and getItemId return placeholders. Rows are identified through ids[position]
            // and the view id instead.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView name, phone;

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RelativeLayout parentLayout = (RelativeLayout) parent.getParent();


            // A new row is inflated on every call, and convertView is not reused.
            View detailsRow = inflater.inflate(R.layout.contactdetail, null);

            // final, so the click listener below can capture it.
            final long id = (Long) ids[position];

            String dName = displayNames.get(id);
            String pNumber = phoneNumbers.get(id);


            String shownName = dName == null ? "unknown" : dName;
            final LinearLayout lout = (LinearLayout) detailsRow.findViewById(R.id.lout_main);


                lout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The view intent uses a lookup URI built from both the id and the stored
                        // lookup key for this contact.
                        Uri lookupUri = ContactsContract.Contacts.getLookupUri(id, lookupKeys.get(id));

                        intent.setData(lookupUri);
                        startActivity(intent);
                    }
                });

                // The long-click listener reads the contact id from the view id
                lout.setId((int) id);
                // A new listener is made for each cell; it reads the contact id from the view id
                // at click time.
                lout.setOnLongClickListener(new ItemLongClickListener());


            name = (TextView) detailsRow.findViewById(R.id.displayName);
            phone = (TextView) detailsRow.findViewById(R.id.displayphone);


            name.setText(shownName);

            // A missing number leaves the phone text empty.
            phone.setText(pNumber);

            return detailsRow;
        }
    }
}
