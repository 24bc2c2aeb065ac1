/*
 * Shows AiCourseInfo entries as course_item rows: an unlock date, lesson label, cover image,
 * topic, teacher avatar and name, plus a completed badge and a new badge. The adapter keeps its
 * own list; replaceItems swaps it wholesale and redraws every row, while appendItems adds to the
 * end and announces only the inserted range. getLastCourseId and getCourseInfoAt read the same
 * list, so they reflect what the rows show.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.magicbunny.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 课程列表Adapter
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Filled by addAll, so later changes to a caller's list do not reach the rows.
     */
    private List<AiCourseInfo> items = new ArrayList<>();
    /**
     * Corner radius in pixels, converted once from 10dp in the constructor rather than on every
     * bind.
     */
    private int cornerRadius;

    public CourseListAdapter(Context context) {
        this.context = context;
        this.cornerRadius = DensityUtils.dpToPx(10.0F);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        AiCourseInfo item = items.get(position);
        // Built on each bind; the pattern yields the date followed by the full English weekday
        // name, and the same formatter is reused below for today's string so both sides of the
        // comparison are formatted alike.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.ENGLISH);
        long timeStamp = item.getUnlock_time();
        // Date takes milliseconds since the epoch, so unlock_time is read in that unit.
        Date d = new Date(timeStamp);
        String text = formatter.format(d);
        holder.timeView.setText(text);
        holder.lessonView.setText(item.getCourse_label());

        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image.
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(cornerRadius)));
        RequestBuilder<Drawable> coverRequest = Glide.with(context).load(item.getPicture())
                .apply(RequestOptions.placeholderOf(R.mipmap.course_place_holder));
        coverRequest.transition(DrawableTransitionOptions.withCrossFade(300)).apply(options).into(holder.courseImageView);

        holder.courseNameView.setText(item.getTopic());

        RequestBuilder<Drawable> teacherRequest = Glide.with(context).load(item.getTeacher_pic_url());
        teacherRequest.transition(DrawableTransitionOptions.withCrossFade(300)).apply(new RequestOptions().circleCrop())
                .into(holder.teacherIconView);
        holder.teacherNameView.setText(item.getTeacher_name());
        // Any nonzero course_status shows the completed badge; only 0 hides it.
        if (item.getCourse_status() != 0) {
            holder.completeView.setVisibility(View.VISIBLE);
        } else {
            holder.completeView.setVisibility(View.GONE);
        }
        String today = formatter.format(new Date());
        // The new badge needs status 0 and an unlock day equal to today's; comparing the formatted
        // strings compares whole calendar days in the device time zone, so any hour of the same
        // day matches.
        if (item.getCourse_status() == 0 && text.equals(today)) {
            holder.newView.setVisibility(View.VISIBLE);
        } else {
            holder.newView.setVisibility(View.GONE);
        }
    }

    // 替换数据源以及添加数据,直接replace
    public void replaceItems(List<AiCourseInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // 添加更多数据
    public void appendItems(List<AiCourseInfo> appendItems) {
        // The start position is read before adding: with 5 rows and 3 appended, rows 5 to 7 are
        // announced as inserted. An empty list makes addAll return false, so no notification is
        // sent.
        int positionStart = items.size();
        if (items.addAll(appendItems)) {
            notifyItemRangeInserted(positionStart, appendItems.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getLastCourseId() {
        return items.size() != 0 ? items.get(items.size() - 1).getId() : 0;
    }

    /**
     * Returns null rather than throwing when the position is outside the list.
     */
    public AiCourseInfo getCourseInfoAt(int position) {
        AiCourseInfo courseInfo = null;
        if (position >= 0 && position < items.size()) {
            courseInfo = items.get(position);
        }
        return courseInfo;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TextView lessonView;
        public ImageView courseImageView;
        public TextView courseNameView;
        public ImageView teacherIconView;
        public TextView teacherNameView;
        public ImageView completeView;
        public ImageView newView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.courseTime);
            lessonView = itemView.findViewById(R.id.courseLesson);
            courseImageView = itemView.findViewById(R.id.courseImg);
            courseNameView = itemView.findViewById(R.id.courseName);
            teacherIconView = itemView.findViewById(R.id.teacherIcon);
            teacherNameView = itemView.findViewById(R.id.teacherName);
            completeView = itemView.findViewById(R.id.courseComplete);
            newView = itemView.findViewById(R.id.courseNew);
        }

    }

}
