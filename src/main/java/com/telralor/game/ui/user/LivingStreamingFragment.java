/*
 * Shows a web page in a WebView under a titled bar. The page address is read in createView from
 * the hosting activity's intent extra under URL_TYPE_KEY. setupWebView must run after that read,
 * since it loads url. A progress bar tracks loading and is hidden once progress reaches 100.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telralor.game.framework.FragmentRoot;
import com.telralor.game.framework.TitleBar;
import com.telralor.game.mdd.R;

public class LivingStreamingFragment extends FragmentRoot {
    /**
     * The intent extra key under which callers pass the address to load.
     */
    public static String URL_TYPE_KEY = "TypeURLKey";   // 传递的key
    private String url;
    private View rootView;
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_living_streaming, container, false);

        // This is read on every createView, so the page follows the activity's current intent.
        this.url = getActivity().getIntent().getStringExtra(URL_TYPE_KEY);

        showTitle();

        setupWebView();

        return rootView;
    }

    private void showTitle() {

        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("帮你练游戏交易");
        titleBar.showBackButton();
    }

    private void setupWebView() {
        final ProgressBar progressBar = rootView.findViewById(R.id.progressBar);

        WebView webView = rootView.findViewById(R.id.webview_living);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets this WebView load clicked links itself instead of handing
                // them to another app.
                return false;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        // A cached copy is used only while it is fresh; otherwise the page comes from the network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);//表示支持缩放
        settings.setUseWideViewPort(true); // 关键点
        //设置WebView的显示模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //显示webview缩放比例工具
        settings.setDisplayZoomControls(true);
        settings.setDefaultFontSize(12);

        //进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. A value of 40 shows the bar at 40, and 100 hides
                // it. A later navigation reports values below 100 again, which brings the bar
                // back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onPageHidden(int position) {

    }
}
