package unnamed;

import android.support.v4.app.ActivityCompat;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import elrevel.dialervault.R;

/**
 * To handle data displayed in call logs
 */
public class CallHistoryAdapter extends RecyclerView.Adapter {
	/**
	 * The list is held as given, and the row count always follows its current size.
	 */
	ArrayList<CallHistoryData> items;
	LayoutInflater inflater;
	Activity activity;

	/**
	 *@param activity from which this is invoked
	 *@param items array dataset of all call logs to be displayed
	 */
	public CallHistoryAdapter(Activity activity, ArrayList<CallHistoryData> items) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Creates a view holder for one call log row.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCallHistoryViewHolder(parent, viewType);
	}

	/**
	 * Fills the row at the given position with its call log entry.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Assumes every holder came from createCallHistoryViewHolder; any other holder type fails
		// the cast.
		bindViewHolder((CallHistoryViewHolder) holder, position);
	}


	/**
	 *@param parent view group
	 *@param viewType View type
	 * @return CallHistoryViewHolder
	 */
	public CallHistoryViewHolder createCallHistoryViewHolder(ViewGroup parent, int viewType) {
		// The parent supplies layout params, but the view is not attached here; RecyclerView
		// attaches it.
		return new CallHistoryViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_call_history, parent, false));
	}

	/**
	 *This method is to fill data inside callHistoryViewHolder
	 *@param holder Call ViewHolder
	 *@param position current position in items arraylist
	 */
	public void bindViewHolder(CallHistoryViewHolder holder, final int position) {
		// Any exception while binding is caught and printed, so a row that fails is left partly
		// filled.
		try {
			holder.numberView.setText(items.get(position).getNumber());
			holder.dateView.setText(items.get(position).getDate());
			holder.durationView.setText(items.get(position).getDuration());
			// The match is exact and case-sensitive. For any other value the icon is not set, so a
			// recycled holder keeps its previous background.
			if (items.get(position).getCallType().equals("OUTGOING")) {
				holder.callTypeIcon.setBackgroundResource(R.drawable.ic_call_out);
			} else if (items.get(position).getCallType().equals("INCOMING")) {
				holder.callTypeIcon.setBackgroundResource(R.drawable.ic_call_come);
			} else if (items.get(position).getCallType().equals("MISSED")) {
				holder.callTypeIcon.setBackgroundResource(R.drawable.ic_call_missed);
			} else if (items.get(position).getCallType().equals("Blocked")) {
				holder.callTypeIcon.setBackgroundResource(R.drawable.iv_unblock);
			}
			// position is fixed when the row is bound, and the listener dials the number of the
			// item at that position.
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + Uri.encode(items.get(position).getNumber())));
					// The call starts only when this returns PERMISSION_GRANTED; otherwise the tap
					// does nothing.
					if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
					{
						activity.startActivity(intent);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * ViewHolder
	 *
	 */
	public static class CallHistoryViewHolder extends RecyclerView.ViewHolder {
		TextView durationView;
		TextView dateView;
		TextView numberView;
		ImageView callTypeIcon;
		LinearLayout mainLayout;

		/**
		 *@param itemView View of the ViewHolder
		 */
		public CallHistoryViewHolder(View itemView) {
			super(itemView);
			this.durationView = (TextView) itemView.findViewById(R.id.textDuration);
			this.dateView = (TextView) itemView.findViewById(R.id.textDate);
			this.numberView = (TextView) itemView.findViewById(R.id.tvPhNumber);
			this.callTypeIcon = (ImageView) itemView.findViewById(R.id.ivCalltype);
			this.mainLayout = (LinearLayout) itemView.findViewById(R.id.lout_main);

		}
	}
}
