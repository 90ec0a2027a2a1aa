/*
 * Lists the top promoted apps in a vertical RecyclerView, backed by the static
 * ExitActivity.topApps list. onCreateView reuses that list when it is non-empty, otherwise
 * loadTopAppsFromDatabase reads the Top_App table, and only when that table has no rows does
 * loadTopAppsFromServer post a request through RequestManager. Either source fills the list with
 * AppInfo entries carrying name, package, icon, banner, rate and download, and then wraps it in an
 * AppListAdapter. recyclerView must be assigned before either loader runs, because both set the
 * adapter on it.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import elrevel.dialervault.R;
import elrevel.dialervault.exit.ExitActivity;
import elrevel.dialervault.exit.StartActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAppsFragment extends Fragment {

	/**
	 * Set in onCreateView and then given an adapter by whichever source supplies the list.
	 */
	private RecyclerView recyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceSate) {
		View view = inflater.inflate(R.layout.fragment_recyclerview_exit,
				container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		// Apps cached by an earlier load are shown at once without touching the database or the
		// network.
		if (ExitActivity.topApps.size() > 0) {
			recyclerView.setAdapter(new AppListAdapter(ExitActivity.topApps,
					getActivity()));
		} else {
			loadTopAppsFromDatabase();
		}

		return view;

	}

	public void loadTopAppsFromDatabase() {
		// Columns 1 to 6 are read by position as name, package, icon, banner, rate and download,
		// and column 0 is ignored.
		Cursor cursor = StartActivity.database.rawQuery("SELECT * FROM Top_App",null);
		if (cursor.getCount() > 0) {
			ExitActivity.topApps = new ArrayList<AppInfo>();
			while (cursor.moveToNext()) {
				AppInfo info = new AppInfo();
				// The pattern "'+'" is a regex for a run of at least two quotes, so each run
				// becomes one quote; for example "a'''b" turns into "a'b".
				info.setAppName((cursor.getString(1).replaceAll("'+'", "'")));
				info.setPackageName((cursor.getString(2).replaceAll("'+'", "'")));
				info.setAppIcon((cursor.getString(3).replaceAll("'+'", "'")));
				info.setAppBanner((cursor.getString(4).replaceAll("'+'", "'")));
				info.setAppRate((cursor.getString(5).replaceAll("'+'", "'")));
				info.setAppDownload((cursor.getString(6).replaceAll("'+'", "'")));
				ExitActivity.topApps.add(info);
			}
			recyclerView.setAdapter(new AppListAdapter(ExitActivity.topApps,
					getActivity()));
		} else {
			// Falls back to the network only when the table is empty, and the request finishes
			// after this method has returned.
			loadTopAppsFromServer();
		}
		// Closed whichever branch ran.
		cursor.close();
	}

	private void loadTopAppsFromServer() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The server receives a JSON body whose Category field holds the top_apps string
			// resource.
			jsonObject.put("Category", getResources().getString(R.string.top_apps));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request URL comes from StringCrypto.decrypt applied to this constant each time the
		// method runs.
		String url = StringCrypto.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7782779EFB125B0E4DEBF813A97D1B7CF1DB06F9CAFB0F3D1522BED1BD625C9F1");
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
				jsonObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A status other than "success", compared without regard to case,
							// keeps the current list and shows a toast instead.
							if (response.getString("status")
									.equalsIgnoreCase("success")) {
								JSONArray resultJsonArray = response
										.getJSONArray("result");
								// The shared list is replaced by a new one, so apps from an
								// earlier load do not remain.
								ExitActivity.topApps = new ArrayList<AppInfo>();
								for (int i = 0; i < resultJsonArray.length(); i++) {
									JSONObject jsonObject = resultJsonArray
											.getJSONObject(i);
									AppInfo info = new AppInfo();
									// A missing field makes getString throw, which stops the loop
									// and leaves the entries added so far in ExitActivity.topApps
									// with no adapter set.
									info.setAppName(jsonObject
											.getString("app_name"));
									info.setPackageName(jsonObject
											.getString("package_name"));
									info.setAppIcon(jsonObject
											.getString("app_icon"));
									info.setAppBanner(jsonObject
											.getString("app_banner"));
									info.setAppRate(jsonObject
											.getString("app_rate"));
									info.setAppDownload(jsonObject
											.getString("app_download"));
									ExitActivity.topApps.add(info);
								}
								recyclerView.setAdapter(new AppListAdapter(
										ExitActivity.topApps, getActivity()));
							} else {
								Toast.makeText(getActivity(),
										"Threre is no records...",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only written to the log; the screen gets no adapter and no
						// message.
						Log.i("e==>", " --error-- " + error.getMessage());
					}
				});
		// The policy allows a 500000 ms timeout and one retry, and a backoff multiplier of 1 keeps
		// that timeout unchanged on the retry.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
		// Adding request to request queue
		RequestManager.getInstance(getActivity().getApplicationContext()).add(
				jsonObjReq);
	}
}
