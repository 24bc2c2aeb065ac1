/*
 * Base for server responses that carry a tips message, with a lazily derived display form that
 * keeps only the text before the first '|'.
 */
package com.belrotec.android.yosemite.models;

import android.text.TextUtils;

public class ApiResult {
    protected String tips_message;
    protected String parsedTipsMessage = null;

    /**
     * The result is cached after the first call. For example, "Saved|E1" yields "Saved", while
     * "|x" keeps the whole string because pos is 0 and not greater than 0.
     */
    public String getParsedTipMessage() {
        if (TextUtils.isEmpty(parsedTipsMessage)) {
            int pos = tips_message.indexOf("|");
            if (pos > 0) {
                parsedTipsMessage = tips_message.substring(0, pos);
            } else {
                parsedTipsMessage = tips_message;
            }
        }
        return parsedTipsMessage;
    }
    public String getTips_message() {
        return tips_message;
    }

    public void setTips_message(String tips_message) {
        this.tips_message = tips_message;
    }
}
