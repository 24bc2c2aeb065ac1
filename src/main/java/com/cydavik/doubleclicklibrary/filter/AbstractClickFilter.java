package com.cydavik.doubleclicklibrary.filter;

import android.view.View;

/**
 * Forwards a click to the wrapped listener only when acceptClick allows it; subclasses decide
 * acceptance.
 */
public abstract class AbstractClickFilter implements ClickFilter {

    private View.OnClickListener clickListener;

    @Override
    public int getType() {
        // -1 unless a subclass overrides it.
        return -1;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, acceptClick is never called, so a filter's state, such as a
        // last-click time, stays unchanged.
        if(clickListener != null && acceptClick(v)) {
            clickListener.onClick(v);
            afterClick(v);
        }
    }

    @Override
    public void setOnclickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    /**
     * Runs only after an accepted click has reached the listener.
     */
    public void afterClick(View v) {

    }

    /**
     * is used to accept the click event or to reject it
     *
     * @param view
     *            the clicked View.
     * @return false - filter the click event & donot pass it to the real click
     *         handler; true- accept the event, and pass it to the real handler
     */
    public abstract boolean acceptClick(View view);
}
