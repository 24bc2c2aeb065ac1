/*
 * Shows an item with an image, a title and a description. onCreateViewHolder inflates the layout
 * and finds the three views. onBindViewHolder loads the payload url through Glide straight into
 * the ImageView with a cross-fade, then fills both text views. A tap anywhere on the item sends
 * the position, stored as the item view's tag during bind, to the listener's onWechatClick. The
 * payload class mirrors the data fields, with the JSON key "type" mapped to typeX.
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
import com.belrotec.magicbunny.R;

public class ItemWechatBean extends BaseItemBean {
    private ValueBean value;

    public static void onBindViewHolder(@NonNull BaseItemBean itemBean, @NonNull BaseItemViewHolder viewHolder, @NonNull Context context, int position, int roundingRadius) {
        final ItemWechatBean item = (ItemWechatBean) itemBean;
        ValueBean value = item.getValue();

        final WechatViewHolder holder = (WechatViewHolder) viewHolder;
        // Rewritten on each bind so the click handler reports the holder's current position.
        holder.itemView.setTag(position);

        // The image is center-cropped first and then its corners are rounded by the caller's
        // radius, in pixels.
        RequestOptions requestOptions = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundingRadius)));

        // A 300 ms cross-fade; with cross-fade enabled the placeholder fades out while the loaded
        // image fades in, instead of the image fading in on top of it.
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder(300);
        builder.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory crossFadeFactory = builder.build();

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(value.getUrl()).apply(RequestOptions.placeholderOf(R.mipmap.wechat));
        requestBuilder = requestBuilder.transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory));
        requestBuilder = requestBuilder.apply(requestOptions);
        // Loading into the ImageView lets Glide cancel any earlier request for the same view, so a
        // recycled holder needs no manual clear as the banner item does.
        requestBuilder.into(holder.wechatImage);

        // A null title or description leaves the TextView empty.
        holder.wechatTitle.setText(value.getTitle());
        holder.wechatDesc.setText(value.getDesc());
    }

    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, ItemActionListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat, parent, false);
        return new WechatViewHolder(itemView, listener);
    }

    private static class WechatViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        public ImageView wechatImage;
        public TextView wechatTitle;
        public TextView wechatDesc;

        public WechatViewHolder(@NonNull View itemView, ItemActionListener listener) {
            super(itemView, listener);
            wechatImage = itemView.findViewById(R.id.wechatImage);
            wechatTitle = itemView.findViewById(R.id.wechatTitle);
            wechatDesc = itemView.findViewById(R.id.wechatDesc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in the last bind, so the holder must be bound
            // before a click.
            int position = (int) itemView.getTag();
            if (listener != null) {
                listener.onWechatClick(position);
            }
        }
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {
        private String redirect;
        private String desc;
        /**
         * Gson fills typeX from the JSON key "type", so the Java field name does not have to match
         * the data.
         */
        @com.google.gson.annotations.SerializedName("type")
        private int typeX;
        private String cover;
        private String url;
        private String title;

        public String getRedirect() {
            return redirect;
        }

        public String getDesc() {
            return desc;
        }

        public int getTypeX() {
            return typeX;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTypeX(int typeX) {
            this.typeX = typeX;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
