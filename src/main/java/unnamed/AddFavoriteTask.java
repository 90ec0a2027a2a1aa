/*
 * Stars one contact in the system contacts provider off the UI thread, then shows the outcome as a
 * short toast. The caller passes the fragment and a contact Uri as the two execute arguments.
 * markAsFavorite keeps the fragment in a field, checks the fragment's already-loaded lookupKeys
 * map for a duplicate, reads the display name, sets the starred column and asks the fragment to
 * refresh. The message string it builds travels from doInBackground to onPostExecute and is shown
 * by showResult.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

public class AddFavoriteTask extends AsyncTask {
	/**
	 * Set in markAsFavorite during background work and read by showResult afterwards, so
	 * showResult relies on markAsFavorite having run first.
	 */
	FavoritesFragment fragment;

	@Override
	protected Object doInBackground(Object[] objs) {
		return markAsFavorite(objs);
	}

	@Override
	protected void onPostExecute(Object obj) {
		showResult((String) obj);
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected void onProgressUpdate(Object[] objs) {
		updateProgress((Void[]) objs);
	}

	protected String markAsFavorite(Object... params) {
		fragment = (FavoritesFragment) params[0];
		Uri contactUri = (Uri) params[1];

		String message;

		if (contactUri == null) {
			message = "You have not choosen any contact...";
		} else {
			// This default survives whenever the try block throws, because the catch leaves
			// message unchanged; for example a non-numeric last path segment makes parseLong throw
			// and this text is returned.
			message = "Unable to mark chosen contact as Favorite";
			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put("starred", 1);
				long contactId = Long.parseLong(contactUri.getLastPathSegment());

				// lookupKeys holds the ids of contacts the fragment already loaded as starred, so
				// a hit skips the provider update entirely.
				if (fragment.lookupKeys.containsKey(contactId)) {
					message = fragment.displayNames.get(contactId)
							+ " is already in favorites";
				} else {
					String selArgs[] = new String[] { String.valueOf(contactId) };
					Cursor cursor = fragment.getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
									new String[] { ContactsContract.Contacts.DISPLAY_NAME },
									ContactsContract.Contacts._ID + "= ?",
									selArgs,
									ContactsContract.Contacts.DISPLAY_NAME + " ASC");
					String contactName = null;

					if (cursor != null) {
						cursor.moveToFirst();
						contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						cursor.close();
					}

					// Falls back to a generic name so the messages below still read naturally,
					// such as "chosen contact marked as Favorite".
					if (contactName == null) {
						contactName = "chosen contact";
					}

					int updated = fragment.getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
									contentValues,
									ContactsContract.Contacts._ID + "= ?", selArgs);

					// update returns the number of rows it changed; zero means no contact matched
					// this id.
					if (updated <= 0) {
						message = "Unable to mark " + contactName
								+ " as Favorite";
					} else {
						fragment.refreshContacts();
						message = contactName + " marked as Favorite";
					}
				}
			} catch (Exception exception) {}
		}

		return message;
	}

	protected void showResult(String result) {
		Toast.makeText(fragment.getActivity(), result, Toast.LENGTH_SHORT).show();
	}


	protected void updateProgress(Void... nullArgs) {}

}
