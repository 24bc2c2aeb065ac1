package com.belrotec.android.yosemite.ui.review;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.binding.TestBaseBinding;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

/**
 * Page fragment that only shows its "index" argument as text, for example "2 Fragment".
 */
public class ReviewFragment extends BaseFragment {

    private TestBaseBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Review", "fragment onCreate:" + getTag());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_review, container,
                false);
        // getArguments() has to be set before the view is created; a missing "index" falls back to
        // 0.
        int index = getArguments().getInt("index", 0);
        binding.testView.setText(index + " Fragment");
        Log.d("Review", "fragment onCreateView:" + getTag());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Review", "fragment onDestroyView:" + getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
