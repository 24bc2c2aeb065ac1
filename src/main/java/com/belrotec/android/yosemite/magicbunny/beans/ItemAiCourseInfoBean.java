/*
 * Row for item type 1, wrapping an AiCourseInfo. onCreateViewHolder inflates the course layout and
 * looks up its views once, and onBindViewHolder fills them on every bind. Binding loads images
 * with Glide and shows completed or new marks from the status and unlock date. It also stores the
 * position as the row tag, which the holder's click handler reads back to call onItemClick.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.belrotec.magicbunny.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItemAiCourseInfoBean extends BaseItemBean {

    private AiCourseInfo value;

    public static void onBindViewHolder(@NonNull BaseItemBean itemBean, @NonNull BaseItemBean.BaseItemViewHolder holder, @NonNull Context context, int position, int roundingRadius) {
        ItemAiCourseInfoBean bean = (ItemAiCourseInfoBean) itemBean;
        AiCourseInfo valueBean = bean.getValue();
        AiCourseViewHolder viewHolder = (AiCourseViewHolder) holder;
        // Recycled holders get their new position here, so clicks report the row currently shown.
        viewHolder.itemView.setTag(position);

        // Crops to the view's shape first, then rounds the corners by roundingRadius pixels.
        RequestOptions options = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundingRadius)));

        // A Long is formatted as milliseconds since the epoch in the default time zone, with
        // English weekday names; 0 in UTC gives 1970-01-01 Thursday. The string is compared with
        // today's below.
        String unlockTime = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.ENGLISH).format(valueBean.getUnlock_time());
        viewHolder.courseTimeView.setText(unlockTime);

        viewHolder.courseLessonView.setText(valueBean.getCourse_label());

        // The placeholder shows while the picture loads, then the picture fades in over 300 ms.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(context)
                .load(valueBean.getPicture())
                .apply(RequestOptions.placeholderOf(R.mipmap.course_place_holder));
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade(300));
        requestBuilder.apply(options).into(viewHolder.courseImageView);

        viewHolder.courseNameView.setText(valueBean.getTopic());

        RequestBuilder<Drawable> teacherRequestBuilder = Glide
                .with(context)
                .load(valueBean.getTeacher_pic_url());
        teacherRequestBuilder.transition(DrawableTransitionOptions.withCrossFade(300));
        // The teacher photo is cropped to a circle and has no placeholder.
        teacherRequestBuilder.apply(new RequestOptions().circleCrop()).into(viewHolder.teacherIconView);

        viewHolder.teacherNameView.setText(valueBean.getTeacher_name());

        if (valueBean.getCourse_status() != 0) {
            viewHolder.courseCompleteView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.courseCompleteView.setVisibility(View.GONE);
        }

        // Comparing whole day strings ignores the time of day. A lesson unlocking at 08:00 still
        // counts as new at 20:00 the same day, but stops counting once its status turns nonzero.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.ENGLISH).format(new Date());
        if (valueBean.getCourse_status() == 0 && unlockTime.equals(currentTime)) {
            viewHolder.courseNewView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.courseNewView.setVisibility(View.GONE);
        }
    }

    public static BaseItemBean.BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, BaseItemBean.ItemActionListener listener) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters and the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_course_item, parent, false);
        return new AiCourseViewHolder(view, listener);
    }

    public AiCourseInfo getValue() {
        return value;
    }

    public void setValue(AiCourseInfo value) {
        this.value = value;
    }

    private static class AiCourseViewHolder extends BaseItemBean.BaseItemViewHolder implements View.OnClickListener {

        public TextView courseTimeView;
        public TextView courseLessonView;
        public ImageView courseImageView;
        public TextView courseNameView;
        public ImageView teacherIconView;
        public TextView teacherNameView;
        public ImageView courseCompleteView;
        public ImageView courseNewView;

        public AiCourseViewHolder(@NonNull View itemView, BaseItemBean.ItemActionListener listener) {
            super(itemView, listener);
            courseTimeView = itemView.findViewById(R.id.courseTime);
            courseLessonView = itemView.findViewById(R.id.courseLesson);
            courseImageView = itemView.findViewById(R.id.courseImg);
            courseNameView = itemView.findViewById(R.id.courseName);
            teacherIconView = itemView.findViewById(R.id.teacherIcon);
            teacherNameView = itemView.findViewById(R.id.teacherName);
            courseCompleteView = itemView.findViewById(R.id.courseComplete);
            courseNewView = itemView.findViewById(R.id.courseNew);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is set only in onBindViewHolder, so clicks rely on the row having been
            // bound. When the listener is null the click is ignored.
            int position = (int) itemView.getTag();
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }
}
