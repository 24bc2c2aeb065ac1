/*
 * Shows a URL inside a progress-tracking WebView with a back button. The URL travels through the
 * fragment arguments: newInstance stores it under urlArgKey, onAttach reads it back into the url
 * field, and onCreateView loads it. Because it lives in the arguments, the URL survives fragment
 * re-creation.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;
import com.belrotec.magicbunny.R;

public class FragmentWebView extends BaseFragment implements View.OnClickListener {

    private ProgressWebView webView;
    private View backButton;

    private String url;
    private static String urlArgKey = "param_key";

    public FragmentWebView() {
        // Required empty public constructor
    }

    /**
     * Use this factory rather than the empty constructor, because onAttach reads an arguments
     * bundle that only this method fills.
     */
    public static FragmentWebView newInstance(String url) {
        FragmentWebView fragment = new FragmentWebView();
        Bundle args = new Bundle();
        args.putString(urlArgKey, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        url = args.getString(urlArgKey);

    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            goBack();
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        backButton = rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        webView = rootView.findViewById(R.id.webView);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing the URL to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                webView.loadUrl(url);
                return true;
            }
        });


        return rootView;
    }

}
