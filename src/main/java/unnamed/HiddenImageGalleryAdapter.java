package unnamed;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import elrevel.dialervault.R;

public class HiddenImageGalleryAdapter extends BaseAdapter
{
    ImageLoader	callback;
    /**
     * Reassigned by every getView call to the cell being bound; the loading listener reads this
     * field, not a per-call copy, when loading starts.
     */
    ViewHolder holder;
    private LayoutInflater inflater;
    private ArrayList<SelectableItem> items = new ArrayList<>();
    private boolean selectionMode;

    public HiddenImageGalleryAdapter(Context context, ImageLoader callback)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public SelectableItem getEntry(int position)
    {
        return items.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an item's id changes whenever setItems replaces or reorders the
        // list.
        return position;
    }

    public void setSelectionMode(boolean mode)
    {
        // Only cells bound by getView after this call pick up the new overlay visibility; visible
        // cells keep the old one until they are redrawn.
        selectionMode = mode;
    }

    public boolean hasSelection()
    {
        boolean hasSelection = false;

        // Stops at the first checked item; an empty list gives false.
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).checked)
            {
                hasSelection = true;
                break;
            }
        }

        return hasSelection;
    }

    public ArrayList<SelectableItem> getSelectedItems()
    {
        ArrayList<SelectableItem> list = new ArrayList<>();

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).checked)
                list.add(items.get(i));
        }

        return list;
    }

    public void setItems(ArrayList<SelectableItem> itemList)
    {
        try
        {
            // The adapter copies the elements into its own list, so later changes to the caller's
            // list object don't show here, but the items are shared, so checked flags set here
            // reach the caller. A null list throws inside addAll after the clear; that is caught
            // and the adapter is left empty before the refresh.
            this.items.clear();
            this.items.addAll(itemList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    public void toggleSelection(View view, int selectedIndex)
    {
        // view must be a cell from getView, whose tag is its ViewHolder; the overlay is made
        // visible even when selectionMode is off.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.selectedOverlay.setVisibility(View.VISIBLE);

        if(items.get(selectedIndex).checked){
            items.get(selectedIndex).checked = false;
        }else{
            items.get(selectedIndex).checked = true;
        }


        // The overlay's selected state mirrors the new flag, so the cell updates without a rebind.
        holder.selectedOverlay.setSelected(items.get(selectedIndex).checked);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = inflater.inflate(R.layout.hidden_img_gallery_item, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.imgQueuehidden);
            holder.selectedOverlay = (ImageView) view.findViewById(R.id.imgQueueMultiSelectedhidden);

            if (selectionMode)
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            else
                holder.selectedOverlay.setVisibility(View.GONE);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();

            if (selectionMode)
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            else
                holder.selectedOverlay.setVisibility(View.GONE);
        }
        final int curIdx = position;
        holder.thumbnail.setTag(curIdx);

        try{
            // Shows the placeholder image while the file is being loaded
            callback.displayImage("file://"+items.get(curIdx).label, holder.thumbnail, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.thumbnail.setImageResource(R.mipmap.image_gallery);
                    super.onLoadingStarted(imageUri, view);
                }
            });

            // Outside selection mode the overlay is gone, so its state is refreshed only here;
            // exceptions such as a position past the list end are printed and the cell is returned
            // as it stands.
            if (selectionMode)
                holder.selectedOverlay.setSelected(items.get(curIdx).checked);
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Stored as the cell's tag so a reused cell gets its image views back without findViewById.
     */
    public class ViewHolder
    {
        ImageView thumbnail;
        ImageView selectedOverlay;
    }
}
