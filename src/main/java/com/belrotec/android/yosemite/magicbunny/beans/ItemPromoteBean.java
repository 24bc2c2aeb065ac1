/*
 * Shows a promoted banner item in a RecyclerView list. onCreateViewHolder inflates the item layout
 * into a PromoteViewHolder, and onBindViewHolder loads the banner bitmap with Glide into a custom
 * target that sizes the image to the item width. A tap on the item reports its adapter position to
 * the listener. A tap on the close button hides the item and records its id in a static list
 * shared by every holder. Each bind checks that list, so a closed banner stays collapsed when its
 * holder is rebound. The holder reads the position and id from view tags set during bind, so bind
 * must run before any click.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belrotec.magicbunny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The static bind and create methods receive the base bean and holder types and cast them, so they
 * must only be given beans and holders of this class or a ClassCastException follows.
 */
public class ItemPromoteBean extends BaseItemBean {
    private ValueBean value;

    public static void onBindViewHolder(@NonNull BaseItemBean itemBean, @NonNull BaseItemViewHolder viewHolder, @NonNull Context context, int position, int roundingRadius) {
        ItemPromoteBean item = (ItemPromoteBean)itemBean;
        ValueBean value = item.getValue();

        final PromoteViewHolder holder = (PromoteViewHolder)viewHolder;
        // Rewritten on every bind because a recycled holder moves to new positions, and onClick
        // reports whatever is stored here.
        holder.itemView.setTag(position);
        // The close button carries the banner id, so onClick can record that id in closedIds
        // without a reference to the bean.
        holder.closeButton.setTag(value.getId());

        // The image is center-cropped first and then its corners are rounded by the caller's
        // radius, which Glide takes in pixels.
        RequestOptions requestOptions = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundingRadius)));

        // A recycled holder may still be loading the banner of its earlier bind. That request is
        // cancelled, so its late bitmap cannot replace this banner.
        Glide.with(context).clear(holder.imageTarget);
        // asBitmap gives the callback a Bitmap with its own width and height, which the height
        // calculation below needs.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(value.getUrl());
        requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(R.mipmap.wechat));
        requestBuilder = requestBuilder.apply(requestOptions);
        // The returned target is kept in the holder so the next bind of this holder can clear this
        // request first.
        holder.imageTarget = requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // scale the image height to the item width, keeping the aspect ratio
                ViewGroup.LayoutParams params = holder.promoteImage.getLayoutParams();
                // Before layout, getWidth() is 0, for example with a bitmap from the memory cache on
                // a new holder. The params are then left as the layout has them: match_parent,
                // wrap_content and adjustViewBounds scale the image the same way.
                if (holder.itemView.getWidth() > 0) {
                    params.width = holder.itemView.getWidth();
                    // Integer math, multiply first. Item width 720 and a 1080x540 bitmap give
                    // 720*540/1080 = 360.
                    params.height = holder.itemView.getWidth() * resource.getHeight() / resource.getWidth();
                }
                holder.promoteImage.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide may reuse the bitmap once its request is cleared, so it is no longer shown.
                holder.promoteImage.setImageDrawable(null);
            }
        });

        // indexOf gives -1 when the id was never closed. Visibility is set both ways on every bind
        // because a recycled holder may still carry the collapsed state of a closed banner.
        if (-1 == PromoteViewHolder.closedIds.indexOf(value.getId())) {
            holder.setItemVisible(true);
        } else {
            holder.setItemVisible(false);
        }

    }

    /**
     * attachToRoot is false so the RecyclerView adds the view itself, but the parent still
     * supplies the RecyclerView.LayoutParams that setItemVisible casts later.
     */
    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, ItemActionListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promote, parent, false);
        return new PromoteViewHolder(itemView, listener);
    }

    private static class PromoteViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        /**
         * Static, so the ids of closed banners are shared by all holders and outlive any single
         * list or screen.
         */
        private static List<String> closedIds = new ArrayList<>();

        public ImageView promoteImage;
        public ImageView closeButton;
        /**
         * Target of the banner load now running for this holder; it is null until the first bind.
         */
        private SimpleTarget<Bitmap> imageTarget;

        public PromoteViewHolder(@NonNull View itemView, ItemActionListener listener) {
            super(itemView, listener);

            promoteImage = itemView.findViewById(R.id.promoteImage);

            closeButton = itemView.findViewById(R.id.btnClose);
            closeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Height and visibility change together so a hidden item takes no space in the list;
         * setLayoutParams at the end requests a new layout with the new height.
         */
        public void setItemVisible(boolean visible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            if (visible) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                layoutParams.height = 0;
                itemView.setVisibility(View.GONE);
            }
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in the last bind, so a holder must be bound
            // before it can be clicked.
            int position = (int)itemView.getTag();

            if (view == itemView) {
                if (listener != null) {
                    listener.onPromoteClick(position);
                }
            } else if (view == closeButton) {
                String id = (String)closeButton.getTag();
                // Hides the item at once, and the id added next keeps it hidden whenever the
                // holder is bound again; the listener is not told.
                setItemVisible(false);
                closedIds.add(id);
            }
        }
    }

    /**
     * Banner payload: id keys the closed state and url is the image that gets loaded, while
     * redirect is not read in this file.
     */
    public static class ValueBean {
        private String id;
        private String redirect;
        private String url;

        public String getId() {
            return id;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }
}
