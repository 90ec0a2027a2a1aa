/*
 * Fills one page of a grid from a shared list of GalleryEntry items, starting at offset and
 * showing at most six entries. Each cell inflates the grid_single layout or reuses a recycled one,
 * sets its text to the entry's title and has Glide load an image from the entry's getType() value.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import elrevel.dialervault.R;

public class GridAdapter extends BaseAdapter {
	private Context context;
	ArrayList<GalleryEntry> items;
	int offset = 0;

	public GridAdapter(Context context, ArrayList<GalleryEntry> list,int offset) {
		this.context = context;
		this.items = list;
		this.offset=offset;
	}

	/**
	 * For example 14 items with offset 12 give a count of 2, and an offset past the end gives 0
	 * instead of a negative count.
	 */
	@Override
	public int getCount() {
		// Six cells from the offset, fewer where the list ends first.
		return Math.max(0, Math.min(6, items.size() - offset));
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; cells are bound by position alone in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;
		if (convertView == null) {
			gridView = new View(context);
			gridView = inflater.inflate(R.layout.grid_single, null);
		} else {
			// A recycled view already contains grid_text and grid_image, so only its contents are
			// rebound below.
			gridView = (View) convertView;
		}
		TextView textView = (TextView) gridView
				.findViewById(R.id.grid_text);
		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.grid_image);
		// position counts from the start of this page, so the list index is offset + position.
		textView.setText(items.get(offset+position).title);
		Glide.with(context).load(items.get(offset+position).getType())
				.into(imageView);
		return gridView;
	}
}
