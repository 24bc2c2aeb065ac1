/*
 * Row for item type 2, a demo class that cannot be opened yet. Binding loads the course picture
 * from url and the teacher portrait, both with the same rounded-corner crop and fade, and sets
 * sign, topic and teacher name. A tap on the row only shows a toast and never reaches the
 * ItemActionListener, so the screen gets no callback for these rows.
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
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;

public class ItemLockDemoClassBean extends BaseItemBean {

    private ValueBean value;

    public static void onBindViewHolder(@NonNull BaseItemBean itemBean, @NonNull BaseItemBean.BaseItemViewHolder holder, @NonNull Context context, int position, int roundingRadius) {
        ItemLockDemoClassBean bean = (ItemLockDemoClassBean) itemBean;
        ValueBean valueBean = bean.getValue();
        LockDemoViewHolder viewHolder = (LockDemoViewHolder) holder;
        // The position is stored as the row tag, as in the other rows, and read back on click.
        viewHolder.itemView.setTag(position);
        // Shared by both images below, so the teacher portrait gets rounded corners rather than
        // the circle used in ItemAiCourseInfoBean.
        RequestOptions options = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundingRadius)));
        // With cross-fading enabled, the placeholder fades out as the image fades in over 300 ms.
        DrawableCrossFadeFactory transition = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        RequestBuilder<Drawable> requestBuilder = Glide
                .with(context)
                .load(valueBean.getUrl())
                .apply(RequestOptions.placeholderOf(R.mipmap.course_place_holder));
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade(transition));
        requestBuilder.apply(options).into(viewHolder.courseImageView);
        viewHolder.timeView.setText(valueBean.getSign());
        viewHolder.topicView.setText(valueBean.getTopic());

        // The builder variable is reused for a new portrait request with the same placeholder,
        // fade and crop as the course picture.
        requestBuilder = Glide
                .with(context)
                .load(valueBean.getPortrait())
                .apply(RequestOptions.placeholderOf(R.mipmap.course_place_holder));
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade(transition));
        // The course and portrait requests each target their own ImageView, so they load
        // independently.
        requestBuilder.apply(options).into(viewHolder.teacherImageView);
        viewHolder.teacherNameView.setText(valueBean.getName());
    }

    public static BaseItemBean.BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, BaseItemBean.ItemActionListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_demo_class, parent, false);
        return new LockDemoViewHolder(view, listener);
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    private static class LockDemoViewHolder extends BaseItemViewHolder implements View.OnClickListener {

        public TextView timeView;
        public TextView topicView;
        public ImageView courseImageView;
        public ImageView teacherImageView;
        public TextView teacherNameView;

        public LockDemoViewHolder(@NonNull View itemView, BaseItemBean.ItemActionListener listener) {
            super(itemView, listener);

            courseImageView = itemView.findViewById(R.id.courseImage);
            ImageView courseLockView = itemView.findViewById(R.id.courseLock);
            timeView = itemView.findViewById(R.id.courseTime);
            topicView = itemView.findViewById(R.id.courseTopic);
            teacherImageView = itemView.findViewById(R.id.teacherImage);
            teacherNameView = itemView.findViewById(R.id.teacherName);

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) itemView.getTag();
            // Any tap shows the locked-class message from string resources; the listener handed to
            // the holder is kept but not called.
            ToastUtils.showToast(R.string.demo_class_lock);
        }
    }

    /**
     * Nested value object of a locked row; Gson fills fields by name, with the JSON key type
     * landing in typeX.
     */
    public static class ValueBean {
        @SerializedName("type")
        private int typeX;
        private String cover;
        private String url;
        private String sign;
        private String name;
        private String portrait;
        private String topic;

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getSign() {
            return sign;
        }

        public String getTopic() {
            return topic;
        }

        public int getTypeX() {
            return typeX;
        }

        public String getUrl() {
            return url;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setTypeX(int typeX) {
            this.typeX = typeX;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
