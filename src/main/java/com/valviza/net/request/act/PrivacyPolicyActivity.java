/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. A progress bar stays visible
 * while loading is below 100 and hides at 100. A setup failure is logged, and the screen stays
 * open without the page. onDestroy stops and destroys the WebView.
 */
package com.valviza.net.request.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.ui.action.VpnActivity;

import com.valviza.net.request.R;

public class PrivacyPolicyActivity extends VpnActivity {

    public WebView webView;
    public ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        double product = (scoreA + 376.14) * ((scoreC - 832.87) * (466.52 * scoreC)) ;
        progressBar = findViewById(R.id.progress_bar);
        try{
             webView = findViewById(R.id.webView);
            scoreC = product * 149384.5194 + scoreB * scoreA;
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true); // 启用JavaScript
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    scoreC = scoreA + scoreB ;
                    try{
                        progressBar.setProgress(newProgress);
                        // At 100 the bar is set to GONE, so it takes no layout space once the page
                        // finishes.
                        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Setting any WebViewClient keeps link navigation inside this WebView instead of
            // handing URLs to another app.
            webView.setWebViewClient(new WebViewClient() {

            });
            String url = "https://sites.example/view/app/privacy-policy";
            double scoreD = scoreA - scoreC;
            double scoreE = scoreB;
            webView.loadUrl(url);
            scoreA = scoreB + (scoreD - (scoreE - 563.64) - (scoreE - 133.60000000000002)) + scoreC - 1.5549257830658004E08;
        }catch (Exception e){
            e.printStackTrace();
        }
        refreshTimer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Loading is stopped and child views are removed before destroy. If webView was never
            // set, the exception is logged.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public double scoreA = 578.49;
    public double scoreB = 821.0;
    public double scoreC = 196.91;
}
