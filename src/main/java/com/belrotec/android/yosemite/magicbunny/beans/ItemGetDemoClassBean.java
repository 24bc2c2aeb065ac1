/*
 * Row for item type 0, offering a demo class. Binding fills title, sign and description, then
 * shows either a video with a cover image or a plain picture, depending on the value's typeX.
 * Discount and price are printed with their first character removed, the price struck through. The
 * play button starts the video inline in the row, while the get button and the row itself report
 * onGetDemoClick with the position stored as the row tag at bind time.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.magicbunny.R;

public class ItemGetDemoClassBean extends BaseItemBean {

    /**
     * The value object of the row JSON; binding reads it without a null check, so every row needs
     * one.
     */
    private ValueBean value;

    public static void onBindViewHolder(@NonNull BaseItemBean itemBean, @NonNull BaseItemBean.BaseItemViewHolder holder, @NonNull Context context, int position, int roundingRadius) {
        ItemGetDemoClassBean bean = (ItemGetDemoClassBean) itemBean;
        ValueBean valueBean = bean.getValue();
        GetDemoViewHolder viewHolder = (GetDemoViewHolder) holder;
        viewHolder.itemView.setTag(position);

        RequestOptions options = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(roundingRadius)));
        // With cross-fading enabled, the placeholder fades out as the loaded image fades in over
        // 300 ms.
        DrawableCrossFadeFactory transition = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        viewHolder.titleView.setText(valueBean.getTitle());
        viewHolder.timeView.setText(valueBean.getSign());
        viewHolder.tipsView.setText(valueBean.getDesc());
        // Each bind starts from the still image with the video hidden, since a recycled holder may
        // still show a video started on an earlier row. INVISIBLE keeps the video's space in the
        // layout.
        viewHolder.videoView.setVisibility(View.INVISIBLE);
        viewHolder.imageView.setVisibility(View.VISIBLE);
        // typeX 0 means url is a video and cover is its still image; any other value means url is
        // itself the picture and no play button is shown.
        if (valueBean.getTypeX() == 0) {
            // The video address goes through the application's video cache, and the VideoView is
            // given the address it returns.
            String url = BelrotecApplication.getInstance()
                    .getVideoCache()
                    .getProxyUrl(valueBean.getUrl());
            // setVideoPath only prepares the video; playback waits for the play button.
            viewHolder.videoView.setVideoPath(url);

            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(context)
                    .load(valueBean.getCover())
                    .apply(RequestOptions.placeholderOf(R.mipmap.course_place_holder));
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade(transition));
            requestBuilder.into(viewHolder.imageView);
            viewHolder.playButton.setVisibility(View.VISIBLE);
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(context)
                    .load(valueBean.getUrl())
                    .apply(RequestOptions.placeholderOf(R.mipmap.course_place_holder));
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade(transition));
            requestBuilder.into(viewHolder.imageView);
            viewHolder.playButton.setVisibility(View.INVISIBLE);
        }
        // Each string loses its first character, so x12 becomes 12. Discount and price must
        // therefore hold at least one character, or substring throws.
        viewHolder.discountView.setText(valueBean.getDiscount()
                .substring(1));
        viewHolder.priceView.setText(valueBean.getPrice()
                .substring(1));
    }

    public static BaseItemBean.BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, BaseItemBean.ItemActionListener listener) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_get_demo_class, parent, false);
        return new GetDemoViewHolder(view, listener);
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    private static class GetDemoViewHolder extends BaseItemViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView timeView;
        public TextView tipsView;
        public ImageView imageView;
        public VideoView videoView;
        public ImageView playButton;
        public TextView discountView;
        public TextView priceView;
        public Button getButton;

        public GetDemoViewHolder(@NonNull View itemView, BaseItemBean.ItemActionListener listener) {
            super(itemView, listener);

            titleView = itemView.findViewById(R.id.courseTitle);
            timeView = itemView.findViewById(R.id.courseTime);
            tipsView = itemView.findViewById(R.id.courseTips);
            imageView = itemView.findViewById(R.id.courseImage);
            videoView = itemView.findViewById(R.id.courseVideo);
            playButton = itemView.findViewById(R.id.btnPlay);
            discountView = itemView.findViewById(R.id.discount);
            priceView = itemView.findViewById(R.id.price);
            getButton = itemView.findViewById(R.id.btnGet);

            priceView.getPaint()
                    .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The play button, the get button and the whole row all route to onClick below.
            playButton.setOnClickListener(this);
            getButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // The still image stays over the video until the player reports its first rendered
            // frame, and only then is hidden. Returning true marks the info event as handled.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                            return true;
                        }
                    });
                }
            });
            // When playback first ends it restarts and switches on looping, so the video keeps
            // repeating from then on.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = (int) itemView.getTag();
            // Play only changes what this row shows and starts the video; the listener is not
            // told.
            if (v == playButton) {
                playButton.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            } else if (v == getButton || v == itemView) {
                if (listener != null) {
                    listener.onGetDemoClick(position);
                }
            }
        }
    }

    /**
     * Nested value object of a demo row. Gson fills fields by name, except that the value object's
     * JSON key type lands in typeX, which is separate from the row's own type.
     */
    public static class ValueBean {
        @SerializedName("type")
        private int typeX;
        private String cover;
        private String title;
        private String sign;
        private String desc;
        private String url;
        private String discount;
        private String price;
        private String redirect;

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public String getDiscount() {
            return discount;
        }

        public String getPrice() {
            return price;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getSign() {
            return sign;
        }

        public String getTitle() {
            return title;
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

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypeX(int typeX) {
            this.typeX = typeX;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
