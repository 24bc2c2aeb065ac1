/*
 * Holds host settings as a read-only object. It has no setters, so its fields come from
 * deserialization and stay null, or false, when the reply leaves them out.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * Host config: the class guide and trophy explain addresses, and the publicity banner.
 */
public class HostBean extends ApiResult {
    private String teaching;
    private String trophy;
    private Publicity publicity;

    public String getTeaching() {
        return teaching;
    }

    public String getTrophy() {
        return trophy;
    }

    public Publicity getPublicity() {
        return publicity;
    }

    /**
     * getPublicity returns null when the reply has no publicity object, so callers check for null
     * before calling isShow.
     */
    public static class Publicity {
        private boolean show;
        private String url;
        private String redirect;

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }

        public String getRedirect() {
            return redirect;
        }
    }
}
