package com.belrotec.android.yosemite.magicbunny;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.j;

public class AiDataViewModel extends ViewModel {
    private j<Integer> selectedPosition = new j<>();

    public AiDataViewModel()
    {
        // -1 means no selection; the course list observer skips negative values.
        selectedPosition.setValue(-1);
    }

    public j<Integer> getSelectedPosition()
    {
        return selectedPosition;
    }
}
