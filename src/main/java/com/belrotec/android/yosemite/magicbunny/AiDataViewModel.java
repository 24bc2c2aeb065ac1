/*
 * Keeps one selected row position as observable LiveData; the fragment obtains it scoped to its
 * activity.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

public class AiDataViewModel extends ViewModel {
    private MutableLiveData<Integer> selectedPosition = new MutableLiveData<>();

    public AiDataViewModel()
    {
        // The fragment's observer ignores -1 and acts only on positions from 0 up.
        selectedPosition.setValue(-1);
    }

    public MutableLiveData<Integer> getSelectedPosition()
    {
        return selectedPosition;
    }
}
