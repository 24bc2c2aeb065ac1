/*
 * Backs a RecyclerView with a list of beans that callers replace, clear or extend, and each change
 * is followed by a notify call so the list redraws. Row views come from the deserializer keyed by
 * each bean's type, and every new view holder is given the listener passed at construction.
 * getLastCourseId and getItem let callers read rows back, for paging and for click handling.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBeanDeserializer;
import com.belrotec.android.yosemite.magicbunny.beans.ItemAiCourseInfoBean;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a mixed list of item beans. Each row's view type is its bean's own type, and creating and
 * binding views are both delegated to BaseItemBeanDeserializer, which gets the same corner radius
 * for every row.
 */
public class AiCourseListAdapter extends RecyclerView.Adapter<BaseItemBean.BaseItemViewHolder> {
    /**
     * Owned by the adapter: the lists callers pass in are copied into it with addAll, never kept.
     */
    private List<BaseItemBean> items = new ArrayList<>();
    private BaseItemBean.ItemActionListener listener;
    private Context context;
    private int cornerRadius;
    public AiCourseListAdapter(BaseItemBean.ItemActionListener listener, Context context)
    {
        this.listener = listener;
        this.context = context;
        // Converted once from 10dp to pixels and reused for every bind.
        this.cornerRadius = DensityUtils.dp2px(10.0f);
    }
    @Override
    public void onBindViewHolder(
            @NonNull BaseItemBean.BaseItemViewHolder holder, int pos) {
        Log.d("CourseListAdapter", "onBindViewHolder....pos:" + pos);
        BaseItemBeanDeserializer.bindViewHolder(items.get(pos), holder, context, pos, cornerRadius);
    }
    /**
     * Clears, then copies. notifyDataSetChanged redraws every row, because old and new rows are
     * not compared.
     */
    public void replaceItems(List<BaseItemBean> items)
    {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemBean item = items.get(position);
        return item.getType();
    }

    @NonNull
    @Override
    public BaseItemBean.BaseItemViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
        return BaseItemBeanDeserializer.createViewHolder(viewType, viewGroup, listener);
    }

    public void appendItems(List<BaseItemBean> currentTimetable) {
        int pos = items.size();
        // addAll returns false for an empty list, so nothing is notified then. Otherwise the new
        // rows start at the old size; for example, 3 rows plus 2 gives an insert of 2 at position
        // 3.
        if (items.addAll(currentTimetable)) {
            notifyItemRangeInserted(pos, currentTimetable.size());
        }
    }

    public int getLastCourseId() {
        // An empty list, or a last row of any type other than 1, gives 0. For example, [any row,
        // type-1 row with id 57] gives 57, and [type-1 row, row of another type] gives 0.
        if (items.size() != 0) {
            BaseItemBean itemBean = items.get(items.size() - 1);
            // 1: 课程条目类型
            if (itemBean.getType() == 1) {
                return ((ItemAiCourseInfoBean)items.get(items.size() - 1)).getValue().getId();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public BaseItemBean getItem(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if (position >=0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
}
