/*
 * Compound view that shows one line of text on a background box sized from the in-course screen
 * height. init scales the text size and both heights by one factor. setWords then widens the box
 * to fit the measured text plus a fixed padding.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicbunny.R;

public class IncourseCorrectWordsView extends ConstraintLayout {
    private TextView wordText;
    private ConstraintLayout wordLayout;

    public IncourseCorrectWordsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.incourse_correctwordsview,this,true);

        wordText = findViewById(R.id.correctWordText);
        wordLayout = findViewById(R.id.correctWordLayout);
        // k scales against a reference height of 375; an incourseHeight of 750 gives k = 2, so the
        // text size is 40 and the box is 100 dp tall.
        float k = IncourseScreenMetrics.incourseHeight / 375.0F;

        wordText.setTextSize(20 * k);

        ConstraintSet set = new ConstraintSet();
        set.clone(wordLayout);

        set.constrainHeight(R.id.correctWordView,(int)(50 * k * ScreenUtils.getDensity()));
        set.constrainHeight(R.id.correctWordText,(int)(50 * k * ScreenUtils.getDensity()));

        set.applyTo(wordLayout);
    }

    public void setWords(String words) {
        this.wordText.setText(words);
        // UNSPECIFIED mode, so the text is measured with no width limit.
        int maxLayoutWidth = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        wordText.measure(maxLayoutWidth,maxLayoutWidth);
        // Width in pixels of the whole string at the current text size. Another 50 dp of padding
        // is added below, so 200 px of text at density 2 gives a 300 px wide box.
        float l = wordText.getPaint().measureText(words);

        ConstraintSet set = new ConstraintSet();
        set.clone(wordLayout);

        set.constrainWidth(R.id.correctWordView,(int)(l + 50 * ScreenUtils.getDensity()));

        set.applyTo(wordLayout);
    }

    public IncourseCorrectWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IncourseCorrectWordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
