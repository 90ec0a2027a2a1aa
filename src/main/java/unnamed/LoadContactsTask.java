/*
 * Reloads the starred contacts in the background into the maps it shares with FavoritesFragment,
 * then updates the fragment's grid on the UI thread. readStarredContacts clears lookupKeys,
 * displayNames, timesContacted and phoneNumbers, refills them keyed by contact id from the
 * contacts provider, and rebuilds fragment.contactIds in the order getSortOrder selects. The
 * Boolean it returns says whether any starred contact exists; showContacts uses it to switch
 * between the grid and the empty-state view and then sets loaded.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;

import java.util.SortedMap;
import java.util.TreeMap;

public class LoadContactsTask extends AsyncTask {
	/**
	 * Assigned in loadContacts from the first execute argument and used again by showContacts once
	 * the background work has finished.
	 */
	FavoritesFragment fragment;

	@Override
	protected Object doInBackground(Object[] objs) {
		return loadContacts(objs);
	}

	@Override
	protected void onPostExecute(Object obj) {
		showContacts((Boolean) obj);
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected void onProgressUpdate(Object[] objs) {
		updateProgress((Void[]) objs);
	}

	protected Boolean loadContacts(Object... params) {
		fragment = (FavoritesFragment) params[0];
		return readStarredContacts();
	}

	private boolean readStarredContacts() {
		// Clearing first means the maps hold only the contacts read in this pass, so contacts no
		// longer starred drop out.
		fragment.lookupKeys.clear();
		fragment.displayNames.clear();
		fragment.timesContacted.clear();
		fragment.phoneNumbers.clear();
		String contactNumber = null;
		Cursor cursor = fragment.getActivity().getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI,new String[] {
								ContactsContract.Contacts._ID,
								ContactsContract.Contacts.HAS_PHONE_NUMBER,
								ContactsContract.Contacts.DISPLAY_NAME,
								ContactsContract.Contacts.TIMES_CONTACTED,
								ContactsContract.Contacts.LOOKUP_KEY },
						ContactsContract.Contacts.STARRED + "=?",
						new String[] { "1" },
						ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		// moveToNext sits at the top of the do-while, so the first pass moves from the cursor's
		// start position onto row 0, and the break ends the loop after the last row.
		if (cursor.getCount() != 0) {
			do {
				if (!cursor.moveToNext())
					break;
				try {
					contactNumber = null;
					// A failure while reading one contact is printed and skipped, so the remaining
					// contacts still load.
					long contactID = cursor.getLong(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					String displayName = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String starFlag = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					int timesContacted = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.TIMES_CONTACTED));
					// HAS_PHONE_NUMBER is read as a string and parsed; a non-numeric value throws
					// and skips this contact.
					int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
					if (hasPhoneNumber > 0) {

						Cursor phones = fragment.getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID, null, null);
						// Each phone row overwrites contactNumber, so the last number returned
						// wins, and a contact without a number is stored with null.
						while (phones.moveToNext()) {
							contactNumber = phones.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();
					}

					fragment.lookupKeys.put(contactID,cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
					fragment.displayNames.put(contactID, displayName);
					fragment.timesContacted.put(contactID,timesContacted);
                    fragment.phoneNumbers.put(contactID, contactNumber);
				} catch (Exception exception) {
					exception.printStackTrace();
					continue;
				}
			} while (true);
			cursor.close();

			// Sort order 1 sorts names ascending, 2 sorts them descending and 3 puts the
			// most-contacted first; any other value leaves contactIds as it was.
			if (fragment.getSortOrder() == 1) {
				// The TreeMap orders ids by looking up their names in displayNames, and ids whose
				// names compare equal count as one key, so contactIds holds only one of them.
				SortedMap sortedAscendingMap = new TreeMap(new ContactSorter.AscendingNameComparator(fragment.displayNames));

				if (sortedAscendingMap != null) {
					sortedAscendingMap.putAll(fragment.displayNames);
				}
				fragment.contactIds = sortedAscendingMap.keySet().toArray();
			} else if (fragment.getSortOrder() == 2) {
				SortedMap sortedDescendingMap = new TreeMap(new ContactSorter.DescendingNameComparator(fragment.displayNames));

				if (sortedDescendingMap != null) {
					sortedDescendingMap.putAll(fragment.displayNames);
				}
				fragment.contactIds = sortedDescendingMap.keySet().toArray();
			} else if (fragment.getSortOrder() == 3) {
				// sortKeysByValue returns the ids ordered by timesContacted, highest first.
				fragment.contactIds = ContactSorter.sortKeysByValue(fragment.timesContacted).toArray();
			}

			return true;
		} else {
			// With no starred contacts the maps stay empty and false selects the empty-state view.
			cursor.close();
			return false;
		}
	}

	protected void showContacts(final Boolean result) {
		if (result) {
			fragment.gridView.startLayoutAnimation();
			fragment.gridView.setVisibility(View.VISIBLE);
			// The adapter is notified only after the maps and contactIds were rebuilt in the
			// background.
			fragment.adapter.notifyDataSetChanged();
			fragment.gridView.invalidateViews();
			fragment.noContactsView.setVisibility(View.GONE);
			fragment.emptyState = false;
		} else {
			fragment.gridView.setVisibility(View.GONE);
			fragment.noContactsView.setVisibility(View.VISIBLE);
			fragment.emptyState = true;
		}
		// Set in both branches once any load has completed.
		fragment.loaded = true;
	}

	protected void updateProgress(Void... Args) {}

}
