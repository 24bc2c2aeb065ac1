package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private String TAG="UserInfoAdapter";

    private final LayoutInflater inflater;
    private List sections;
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    private OnItemClickListener onItemClickListener;

    private ArrayList<UserInfoItem> data;

    private SparseIntArray positionSections, sectionPositions;

    private int selectedPosition;
    private Button selectedButton;

    public UserInfoAdapter(Context context, ArrayList<UserInfoItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // Setting needs to know the length of the display data
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    // Header items use view type 0, all other items view type 1
    @Override
    public int getItemViewType(int position) {
        // The returned view type must match the viewType values handled in onCreateViewHolder.
        // Unlike getItemCount, this assumes data is not null.
        if (data.get(position).type == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getPositionForSection(int section) {
        //Obtain the first position of the section
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        //Obtain the section of the position
        return positionSections.get(position);
    }

    /**
     * Requires at least one item, and a non-empty name for every item.
     * substring(0, 1) throws on an empty name. Each call rebuilds both maps.
     */
    @Override
    public Object[] getSections() {
        //Create an index array
        sectionPositions = new SparseIntArray();
        positionSections = new SparseIntArray();
        sectionPositions.put(0, 0);
        positionSections.put(0, 0);
        sections = new ArrayList();
        sections.add(data.get(0).name.substring(0, 1));
        int count = data.size();
        for (int i = 1; i < count; i++) {
            //traverse all item
            int section = sections.size() - 1;
            //get the first letter of the current item
            String name = data.get(i).name.substring(0, 1);
            // A new section starts wherever the first letter differs from the last recorded
            // section. Items must therefore be sorted by first letter, or the same letter becomes
            // several sections.
            if (sections.get(section) != null && !sections.get(section).equals(name)) {
                //The first letter differs from the current section, so a new section starts
                sections.add(name);
                section++;
                //Set a section named name at position i, and the index value is section
                sectionPositions.put(section, i);
            }
            //Set the position i to reside inside the array section valued
            positionSections.put(i, section);
        }
        //Return the required data
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    // Display data to visual view
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final UserInfoItem item = data.get(position);
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerButton.setText(item.name);
            headerViewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // A recycled holder no longer shows the selected item.
            if (selectedButton == itemHolder.itemButton) {
                selectedButton = null;
            }
            // Origin items stay disabled with white text, so their button never fires a click.
            if (item.origin) {
                Drawable drawable= BelrotecApplication.getAppContext().getResources().getDrawable(R.drawable.originnamecellselector);
                itemHolder.itemButton.setBackground(drawable);
                itemHolder.itemButton.setEnabled(false);
                itemHolder.itemButton.setTextColor(Color.WHITE);
            }
            else {
                Drawable drawable= BelrotecApplication.getAppContext().getResources().getDrawable(R.drawable.namecellselector);
                itemHolder.itemButton.setBackground(drawable);

                if (item.selected) {
                    itemHolder.itemButton.setEnabled(false);
                    itemHolder.itemButton.setTextColor(Color.WHITE);
                    // The selected item is recorded while binding, so a later click can deselect
                    // it.
                    selectedPosition = position;
                    selectedButton = itemHolder.itemButton;
                } else {
                    itemHolder.itemButton.setEnabled(true);
                    itemHolder.itemButton.setTextColor(Color.BLACK);
                }
            }
            itemHolder.itemButton.setText(item.name);
            itemHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The listener must be set before binding. Holders bound earlier get no click handler.
            if(onItemClickListener!=null) {
                itemHolder.itemButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View view) {
                        final Button currentButton = itemHolder.itemButton;
                        // Deselect the previous choice, in both the view and the data, before
                        // marking this one.
                        if (selectedButton != null) {
                            selectedButton.setEnabled(true);
                            selectedButton.setTextColor(Color.BLACK);
                        }
                        data.get(selectedPosition).selected=false;
                        currentButton.setEnabled(false);
                        currentButton.setTextColor(Color.WHITE);
                        selectedButton = currentButton;
                        // The layout position is read at click time because the bound position may
                        // be stale after changes.
                        int layoutPosition = itemHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(itemHolder.itemButton, layoutPosition);
                        selectedPosition = layoutPosition;
                        data.get(layoutPosition).selected=true;
                    }
                });
            }
        }
    }

    @Override
    // Create the view holder that fits the view type
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        //Inflate the views
        //viewType = 0, layout for HeaderViewHolder
        // viewType = 1, layout for ItemViewHolder
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.rv_txt_header, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.rv_txt_item, parent, false));
        }
    }

    /**
     * Header VIEW
     *
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        Button headerButton;

        HeaderViewHolder(View view) {
            super(view);
            headerButton = view.findViewById(R.id.tv_header);
        }
    }

    //Setting ViewHolder by Internal Class
    class ItemViewHolder extends RecyclerView.ViewHolder {
        Button itemButton;

        ItemViewHolder(View view) {
            super(view);
            itemButton = view.findViewById(R.id.tv_txt);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Requires the current list to be non-empty, or size() - 1 is -1 and get() throws.
     * selectedPosition starts at 0, so with nothing selected the first item's flag is cleared.
     */
    public void updateData(ArrayList<UserInfoItem> list){

        //clear the selection flag of the previously selected item
        if (selectedPosition >= data.size()){
            Log.i(TAG, String.format("updateData selectPos was out of Bounds index(%d) from mData.size(%d)",selectedPosition, data.size()));
            selectedPosition=data.size()-1;
        }
        data.get(selectedPosition).selected=false;
        data=list;
        // The new list has no selection yet.
        selectedPosition=0;
        selectedButton=null;
        notifyDataSetChanged();
    }

}
