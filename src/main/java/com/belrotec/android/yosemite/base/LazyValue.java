package com.belrotec.android.yosemite.base;

/**
 * <p>lazy value provider, creates the value once under a lock and caches it</p>
 *
 **/
public abstract class LazyValue<T> {
    private T value;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            // A null from create() is not cached, so create() runs again on the next get().
            if (value == null) {
                value = create();
            }
            return value;
        }
    }
}
