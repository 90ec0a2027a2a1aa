/*
 * Binds a list of AppInfo to RecyclerView rows. Each bind sets the name and rate text, starts a
 * Glide load of the icon, and attaches a click that opens the app's store page. The list is kept
 * by reference, so changes to it appear only after the owner notifies the adapter.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import elrevel.dialervault.R;

/**
 * A row per promoted app: icon, name and rate. A tap opens the app's store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private final List<AppInfo> apps;
    private final Context context;

    public AppListAdapter(List<AppInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.name.setText(app.getAppName());
        holder.rate.setText(app.getAppRate());
        // Glide ties the load to the ImageView, so a recycled row's earlier load is replaced by
        // the new one.
        Glide.with(context).load(app.getAppIcon()).into(holder.icon);
        // A new listener is made on every bind and captures this row's app, so a recycled row
        // never opens the previous app's page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(app.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    private void openStorePage(String packageName) {
        // Tries the market: scheme first; if no app handles it, the web store page for the same
        // package opens instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Finds the three views once per holder, so binding does not search the view tree again.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView rate;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_item_icon);
            name = (TextView) itemView.findViewById(R.id.app_item_name);
            rate = (TextView) itemView.findViewById(R.id.app_item_rate);
        }
    }
}
