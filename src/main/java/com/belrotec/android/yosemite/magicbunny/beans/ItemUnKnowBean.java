/*
 * Defines an item type whose payload class has no fields. onCreateViewHolder inflates a fixed
 * layout into UnknowViewHolder, and onBindViewHolder casts its arguments but sets no view content.
 * The holder's click handler does nothing.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.magicbunny.R;

public class ItemUnKnowBean extends BaseItemBean {
    private ValueBean value;

    /**
     * With no fields, this payload carries no content that could be shown.
     */
    public static class ValueBean {

    }

    private static class UnknowViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        public UnknowViewHolder(@NonNull View itemView, ItemActionListener listener) {
            super(itemView, listener);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Casts like the other item types, so a bean or holder of another type fails here with
     * ClassCastException.
     */
    public static void onBindViewHolder(@NonNull BaseItemBean itemBean, @NonNull BaseItemViewHolder viewHolder, @NonNull Context context, int position, int roundingRadius) {
        final ItemUnKnowBean item = (ItemUnKnowBean)itemBean;
        ValueBean value = item.getValue();

        final UnknowViewHolder holder = (UnknowViewHolder)viewHolder;
    }

    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, ItemActionListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
        return new ItemUnKnowBean.UnknowViewHolder(itemView, listener);
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }
}
