/*
 * Click filter that passes a click on only when more than intervalMillis, 1000 by default, has
 * passed since the last accepted click.
 */
package com.cydavik.doubleclicklibrary.filter;

import android.view.View;

import java.util.Calendar;

public class IntervalClickFilter extends AbstractClickFilter {

    private long intervalMillis = 1000;

    private long lastClickTime = 0;

    public IntervalClickFilter(){}

    public IntervalClickFilter(long intervalMillis){
        super();
        this.intervalMillis = intervalMillis;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean acceptClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict, and only accepted clicks move lastClickTime. With 1000:
        // accepted at 5000, rejected at 5800, accepted at 6001.
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

}
