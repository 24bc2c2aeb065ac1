/*
 * Shows a fixed list of icon-and-label entries, each row inflated from item_service and bound from
 * one ServiceItem's image resource and text.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ItemViewHolder> {
    /**
     * Looks up the icon and name views once per inflated row, so binding only sets values.
     */
    static public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.serviceImage);
            name = itemView.findViewById(R.id.serviceName);
        }
    }

    public static class ServiceItem {
        public int iconRes;
        public String text;
    }

    private List<ServiceItem> items;

    /**
     * The caller's list is kept as is, and the adapter never notifies, so whoever changes the list
     * must call a notify method.
     */
    public ServiceListAdapter(List<ServiceItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(
            @NonNull ItemViewHolder holder, int pos) {
        Log.d("ServiceAdapter", "onBindViewHolder pos:" + pos);
        ServiceItem item = items.get(pos);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout params resolve.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service,
                viewGroup, false);
        return new ItemViewHolder(itemView);
    }
}
