/*
 * RecyclerView adapter that renders each help issue as a button labelled with its description.
 * Tapping a button disables it, turns its text white and reports the row's position to the
 * listener set through setOnItemClickListener. Rebinding restores the enabled state and the normal
 * text color, which is how rows reset after notifyDataSetChanged.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.magicbunny.R;

import java.util.List;

public class IncourseHelpListAdapter extends RecyclerView.Adapter<IncourseHelpListAdapter.HelpItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;
    private final LayoutInflater inflater;
    private final List<HelpIssues> items;

    public IncourseHelpListAdapter(Context context, List<HelpIssues> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    class HelpItemHolder extends RecyclerView.ViewHolder {
        Button button;

        HelpItemHolder(View view) {
            super(view);

            button = view.findViewById(R.id.helpItemButton);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final HelpItemHolder holder, final int position) {
        HelpIssues issue = items.get(position);
        Button button  = holder.button;
        button.setText(issue.getDesc());
        // Rows are recycled, so every bind resets the enabled state and text color that a previous
        // tap may have changed.
        button.setEnabled(true);

        button.setTextColor(ContextCompat.getColor(BelrotecApplication.getInstance().getBaseContext(), R.color.color_helptitle));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button) view;
                button.setEnabled(false);
                button.setTextColor(Color.WHITE);
                // With no listener set, a tap only changes the button's look.
                if (IncourseHelpListAdapter.this.itemClickListener != null) {
                    // Reports the position that was captured when this row was bound.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public HelpItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpItemHolder(inflater.inflate(R.layout.incourse_helplistitem, parent, false));
    }
}
