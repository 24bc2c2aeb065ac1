/*
 * Base for every timeline row: the int type chooses, in BaseItemBeanDeserializer, the concrete
 * item class, its view holder and its binder. ItemActionListener receives adapter positions from
 * row clicks, and each view holder keeps the listener it was created with.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseItemBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface ItemActionListener {
        void onGetDemoClick(int position);

        void onItemClick(int position);

        void onWechatClick(int position);

        void onPromoteClick(int position);
    }

    public static abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
        public ItemActionListener listener;

        public BaseItemViewHolder(@NonNull View itemView, ItemActionListener listener) {
            super(itemView);
            this.listener = listener;
        }
    }
}
