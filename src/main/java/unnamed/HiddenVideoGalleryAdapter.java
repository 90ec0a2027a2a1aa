/*
 * Feeds a grid with video thumbnails for PathHolder items and keeps a selected flag per item.
 * getView binds a cell, sets its overlay by selectionMode, tags the thumbnail with its position
 * and starts a ThumbnailTask. The task builds the thumbnail off the UI thread, then on the UI
 * thread sets the image and shows the play icon, but only if the cell is still tagged with that
 * position. toggleSelection flips a flag and updates the overlay in place; hasSelection and
 * getSelectedItems read the flags.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import elrevel.dialervault.R;

public class HiddenVideoGalleryAdapter extends BaseAdapter
{
    ImageLoader	callback;
    /**
     * Reassigned by every getView call to the cell being bound.
     */
    ViewHolder holder;
    private LayoutInflater inflater;
    private ArrayList<PathHolder> items = new ArrayList<>();
    private boolean selectionMode;

    public HiddenVideoGalleryAdapter(Context context, ImageLoader callback)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public PathHolder getEntry(int position)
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
        // Only cells bound after this call pick up the new overlay visibility.
        selectionMode = mode;
    }

    public boolean hasSelection()
    {
        boolean hasSelection = false;

        // Stops at the first selected item; an empty list gives false.
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).selected)
            {
                hasSelection = true;
                break;
            }
        }

        return hasSelection;
    }

    public ArrayList<PathHolder> getSelectedItems()
    {
        ArrayList<PathHolder> list = new ArrayList<>();

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).selected)
                list.add(items.get(i));
        }

        return list;
    }

    public void setItems(ArrayList<PathHolder> list)
    {
        try
        {
            // The elements are copied into the adapter's own list, while the PathHolder objects
            // stay shared with the caller; a null list throws after the clear, is caught, and
            // leaves the adapter empty.
            items.clear();
            items.addAll(list);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    public void toggleSelection(View view, int selectedIndex)
    {
        // view must be a cell from getView, whose tag is its ViewHolder; the overlay becomes
        // visible even outside selection mode.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.selectedOverlay.setVisibility(View.VISIBLE);

        if(items.get(selectedIndex).selected){
            items.get(selectedIndex).selected = false;
        }else{
            items.get(selectedIndex).selected = true;
        }


        holder.selectedOverlay.setSelected((items.get(selectedIndex).selected));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = inflater.inflate(R.layout.hidden_viedo_gallery_item, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.imgQueuehidden);
            holder.selectedOverlay = (ImageView) view.findViewById(R.id.imgQueueMultiSelectedhidden);
            holder.playIcon = (ImageView) view.findViewById(R.id.imgQueueplay);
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
        // Set before the task starts so showBitmap can compare against it; binding a reused cell
        // overwrites the tag with the new position.
        holder.thumbnail.setTag(curIdx);
        // A new task starts on every bind, including a rebind of the same position.
        new ThumbnailTask(curIdx, holder.thumbnail, holder.playIcon).execute();
        if (selectionMode)
            holder.selectedOverlay.setSelected(items.get(curIdx).selected);

        return view;
    }

    public class ViewHolder
    {
        ImageView thumbnail;
        ImageView selectedOverlay;
        ImageView playIcon;
    }


    /**
     * Builds one video thumbnail on a background thread and applies it on the UI thread to the
     * views it was created with.
     */
    class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        int position;
        ImageView thumbnail = null,playIcon=null;

        public ThumbnailTask(int position, ImageView imgThumbnail, ImageView imgPlay)
        {
            this.position = position;
            this.thumbnail  =imgThumbnail;
            this.playIcon =imgPlay;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap bitmap = null;
            try {
                // The path is read from the adapter's list on the background thread, so a list
                // shortened by setItems meanwhile throws IndexOutOfBoundsException here, which the
                // catch absorbs.
                bitmap = ThumbnailUtils.createVideoThumbnail(String.valueOf(items.get(position).getPath()), 3);// MICRO_KIND);
                // If no thumbnail was produced, bitmap is null and this throws; the catch then
                // returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, new ByteArrayOutputStream());
                Log.println(Log.ASSERT,"postionbitmap", String.valueOf(bitmap));
            }catch (Exception e){
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected void showBitmap(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            // A recycled cell now shows another position; its own task sets its thumbnail.
            if (!Integer.valueOf(position).equals(thumbnail.getTag()))
                return;
            // Example: a cell bound to position 3 is reused for 17 before its task ends, so its
            // tag becomes 17, the task for 3 returns early and only the task for 17 sets the
            // image. A null bitmap passes the check, clears the image and still shows the play
            // icon.
            this.thumbnail.setImageBitmap(bitmap);
            this.playIcon.setVisibility(View.VISIBLE);
        }

    }
}
