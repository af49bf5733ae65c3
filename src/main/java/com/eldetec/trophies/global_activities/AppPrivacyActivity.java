/*
 * Displays either the privacy policy or the terms and conditions, loaded from bundled HTML asset
 * files into a WebView. The choice comes from the int extra RULES_PDF_TYPE, which defaults to the
 * privacy policy, and the toolbar's back arrow closes the screen.
 */
package com.eldetec.trophies.global_activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldetec.trophies.R;

public class AppPrivacyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are the only values initViewsAndData handles; any other RULES_PDF_TYPE leaves both the
     * title and the WebView empty.
     */
    public static final int PRIVACY_POLICY = 0;
    public static final int TERMS_AND_CONDITIONS = 1;
    public static final String RULES_PDF_TYPE = "rules_pdf_type";

    private int pdfType = PRIVACY_POLICY;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_privacy);
        pdfType = getIntent().getIntExtra(RULES_PDF_TYPE,PRIVACY_POLICY);
        initViewsAndData();
    }

    private void initViewsAndData() {
        TextView toolBarTitle = findViewById(R.id.toolBarTitle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        webView = findViewById(R.id.webView);
        switch (pdfType){
            case PRIVACY_POLICY:
                toolBarTitle.setText(getString(R.string.privacy_policy));
                webView.loadUrl("file:///android_asset/privacy_policy.htm");
                break;
            case TERMS_AND_CONDITIONS:
                toolBarTitle.setText(getString(R.string.terms_and_conditions_html));
                webView.loadUrl("file:///android_asset/terms_and_conditions.htm");
                break;
        }
    }

    /**
     * Uses the two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY on Android N and later, and
     * the one-argument form on older versions.
     */
    private static Spanned htmlToString(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // The toolbar's navigation button is matched by View.NO_ID.
        switch (view.getId()){
            case View.NO_ID:
                onBackPressed();
                break;
        }
    }
}
