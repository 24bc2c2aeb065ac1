/*
 * Routes each timeline row by one int code through three switches: deserialize picks the item
 * class from the JSON field type, createViewHolder picks the holder for a view type, and
 * bindViewHolder picks the binder from the item's type. The codes 0 to 4 must mean the same class
 * in all three, since each binder casts both the item and the holder to its own types. Any other
 * code goes to ItemUnKnowBean throughout.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseItemBeanDeserializer implements JsonDeserializer<BaseItemBean> {
    /**
     * The element must be an object with a numeric type, or the call throws. Each branch parses
     * with a fresh Gson, so the item's own type field, inherited from BaseItemBean, gets the same
     * code that bindViewHolder later switches on; adapters registered on the caller's Gson do not
     * apply inside the item.
     */
    @Override
    public BaseItemBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // the "type" field picks the concrete item class
        int type = json.getAsJsonObject().get("type").getAsInt();
        switch (type) {
            case 0:
                return new Gson().fromJson(json, ItemGetDemoClassBean.class);

            case 1:
                return new Gson().fromJson(json, ItemAiCourseInfoBean.class);

            case 2:
                return new Gson().fromJson(json, ItemLockDemoClassBean.class);

            case 3:
                return new Gson().fromJson(json, ItemWechatBean.class);

            case 4:
                return new Gson().fromJson(json, ItemPromoteBean.class);

            // An unknown code such as 7 builds an ItemUnKnowBean that keeps type 7, so binding
            // also falls to the default branch.
            default:
                return new Gson().fromJson(json, ItemUnKnowBean.class);
        }
    }

    /**
     * Thanks to the default branch, every view type gets its holder from one of the six factories.
     */
    public static BaseItemBean.BaseItemViewHolder createViewHolder(int viewType, @NonNull ViewGroup parent, BaseItemBean.ItemActionListener listener) {
        BaseItemBean.BaseItemViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = ItemGetDemoClassBean.onCreateViewHolder(parent, listener);
                break;

            case 1:
                holder = ItemAiCourseInfoBean.onCreateViewHolder(parent, listener);
                break;

            case 2:
                holder = ItemLockDemoClassBean.onCreateViewHolder(parent, listener);
                break;

            case 3:
                holder = ItemWechatBean.onCreateViewHolder(parent, listener);
                break;

            case 4:
                holder = ItemPromoteBean.onCreateViewHolder(parent, listener);
                break;

            default:
                holder = ItemUnKnowBean.onCreateViewHolder(parent, listener);
                break;
        }
        return holder;
    }

    public static void bindViewHolder(@NonNull BaseItemBean itemBean, @NonNull BaseItemBean.BaseItemViewHolder holder, @NonNull Context context, int position, int roundingRadius) {
        int type = itemBean.getType();
        switch (type) {
            case 0:
                ItemGetDemoClassBean.onBindViewHolder(itemBean, holder, context, position, roundingRadius);
                break;

            case 1:
                ItemAiCourseInfoBean.onBindViewHolder(itemBean, holder, context, position, roundingRadius);
                break;

            case 2:
                ItemLockDemoClassBean.onBindViewHolder(itemBean, holder, context, position, roundingRadius);
                break;

            case 3:
                ItemWechatBean.onBindViewHolder(itemBean, holder, context, position, roundingRadius);
                break;

            case 4:
                ItemPromoteBean.onBindViewHolder(itemBean, holder, context, position, roundingRadius);
                break;

            default:
                ItemUnKnowBean.onBindViewHolder(itemBean, holder, context, position, roundingRadius);
                break;
        }
    }
}
