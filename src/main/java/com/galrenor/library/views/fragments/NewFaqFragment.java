/*
 * Displays a web page in a WebView, using an address and a title given through the setters before
 * the fragment is shown and kept in saved state across recreation. The page loads with JavaScript
 * on, and any navigation to another address is passed to an external app. On tablets the header
 * shows the title, and the side panel marks the FAQ entry as selected.
 */
package com.galrenor.library.views.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.util.TGAndroidUtil;

public class NewFaqFragment extends BaseFragment {

    private String title, url;
    private TextView txtFaqHeader;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_faq, container, false);
        if (savedInstanceState != null) {
            // A missing key falls back to the value already set through the setters.
            title = savedInstanceState.getString("title", title);
            url = savedInstanceState.getString("url", url);
        }
        intiReference(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that a recreated fragment, which gets no setter calls, reloads the same
        // page and title.
        outState.putString("title", title);
        outState.putString("url", url);
    }

    private void intiReference(View view){
        if(TGAndroidUtil.isTablet()){
            // The header is found only on tablets, and onActivityCreated uses it only under the
            // same check.
            txtFaqHeader = (TextView)view.findViewById(R.id.txtFaqHeader);
        }
        WebView webView = (WebView) view.findViewById(R.id.webFaq);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            // Links other than the FAQ page itself are opened in an external app
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // This compares against the fragment's url field, not the parameter that
                    // shadows it. Returning true cancels the WebView's own load, while returning
                    // false, including when no app handles the link, lets the WebView load it.
                    if (url != null && !url.equals(NewFaqFragment.this.url)) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                } catch (android.content.ActivityNotFoundException ex) {
                    // Do nothing
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // url must already come from setUrl or from restored state when the view is created.
        webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.dashboardActivity = (DashboardActivity)getActivity();
        if(TGAndroidUtil.isTablet()){
            // On tablets the stored title becomes the header text, and the panel entry for this
            // screen is marked as selected.
            txtFaqHeader.setText(title);
            this.dashboardActivity.checkSelectedItemFromPanel(R.id.linFaq);
        }


    }
}
