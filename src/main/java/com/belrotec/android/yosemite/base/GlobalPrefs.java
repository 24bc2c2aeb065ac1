package com.belrotec.android.yosemite.base;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.pref.PrefStore;

/**
 * <p>管理整个应用层次的共享参数</p>
 *
 */
public class GlobalPrefs {
    /**
     * Created on first use, so BelrotecApplication.getInstance() must already return the
     * application. Every later call returns the same store.
     */
    private static final LazyValue<PrefStore> prefHolder = new LazyValue<PrefStore>() {
        @Override
        protected PrefStore create() {
            return new PrefStore(BelrotecApplication.getInstance(), "belrotec_global_pref");
        }
    };

    public static PrefStore getGlobalPrefs() {
        return prefHolder.get();
    }
}
