/*
 * A process-wide singleton, created on the first getInstance call, that holds site settings sent
 * by the server. applyHostConfig stores the guide and trophy explanation URLs in global prefs,
 * keeps the publicity flag and links in memory, and then notifies the one listener. The URL
 * getters read prefs and pass built-in staging or production addresses, chosen by
 * ServerEnvironment, as defaults. The mall URL is written from user info by updateMallRedirect
 * rather than from host config.
 */
package com.belrotec.android.yosemite.models;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.models.beans.HostBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.network.ServerEnvironment;

public class SiteConfig {

    public interface ConfigListener {
        void onConfigChanged();
    }

    private static LazyValue<SiteConfig> instanceHolder = new LazyValue<SiteConfig>() {
        @Override
        protected SiteConfig create() {
            return new SiteConfig();
        }
    };

    private boolean publicityShow = false;
    private String publicityUrl;
    private String publicityRedirect;
    private ConfigListener listener = null;

    public static SiteConfig getInstance() {
        return instanceHolder.get();
    }

    private SiteConfig() {
    }

    /**
     * An environment value of 0 selects the staging defaults. Any other value selects production.
     */
    private boolean isStaging() {
        return ServerEnvironment.getEnvironment() == 0;
    }

    /**
     * Every value is stored before the listener is called, so onConfigChanged already sees the new
     * settings.
     */
    public void applyHostConfig(HostBean host) {
        GlobalPrefs.getGlobalPrefs().put("class_desc_url",
                host.getTeaching());
        GlobalPrefs.getGlobalPrefs().put("trophy_mall_desc_url",
                host.getTrophy());

        // The publicity values live only in memory, so in a new process they read false and null
        // until applyHostConfig runs again.
        publicityShow = host.getPublicity().isShow();
        publicityUrl = host.getPublicity().getUrl();
        publicityRedirect = host.getPublicity().getRedirect();

        if (listener != null) {
            listener.onConfigChanged();
        }
    }

    public String getPublicityRedirect() {
        return publicityRedirect;
    }

    public String getPublicityUrl() {
        return publicityUrl;
    }

    public String getClassGuideUrl() {
        // The second argument is the default given to GlobalPrefs.get for this key.
        return GlobalPrefs.getGlobalPrefs().get("class_desc_url",
                isStaging() ? "https://staging.edu.example/h5/ai/class/guide" :
                        "https://mobile.edu.example/h5/ai/class/guide");
    }

    public String getTrophyMallExplainUrl() {
        return GlobalPrefs.getGlobalPrefs().get("trophy_mall_desc_url",
                isStaging() ? "https://staging.edu.example/h5/ai/reward/explain" :
                        "https://mobile.edu.example/h5/ai/reward/explain");
    }

    public String getTrophyMallUrl() {
        return GlobalPrefs.getGlobalPrefs().get("trophy_mall_url",
                isStaging() ? "https://staging.edu.example/h5/ai/reward/shop" :
                        "https://mobile.edu.example/h5/ai/reward/shop");
    }

    public void updateMallRedirect(UserInfoBean userInfoBean) {
        GlobalPrefs.getGlobalPrefs().put("trophy_mall_url", userInfoBean.getMall_redirect());
    }

    public boolean isPublicityShown() {
        return publicityShow;
    }

    /**
     * Holds only one listener: a new call replaces the previous one. clearListener drops it so the
     * singleton no longer references it.
     */
    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
