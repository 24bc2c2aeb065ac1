/*
 * Click listener contract for filters that wrap another listener and report an integer type.
 */
package com.cydavik.doubleclicklibrary.filter;

import android.view.View;

/**
 * 防多次点击过滤器
 */
public interface ClickFilter extends View.OnClickListener {

    int getType();

    View.OnClickListener getClickListener();

    void setOnclickListener(View.OnClickListener clickListener);

}
