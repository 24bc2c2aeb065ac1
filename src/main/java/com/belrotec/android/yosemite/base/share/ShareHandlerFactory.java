package com.belrotec.android.yosemite.base.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

public class ShareHandlerFactory {

    /**
     * A handler for the schema, or null when there is no schema.
     */
    public static ShareHandler create(Activity activity, String schema) {
        if (TextUtils.isEmpty(schema)) {
            return null;
        }
        return new ShareHandler(activity, Uri.parse(schema));
    }
}
