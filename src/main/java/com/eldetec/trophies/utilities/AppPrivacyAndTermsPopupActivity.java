/*
 * Shows a consent screen with two checkboxes and two styled texts whose bold part opens the
 * privacy policy or the terms in AppPrivacyActivity. onCreate inflates the layout and wires the
 * views. Taps on a styled span arrive at onClick(String), and taps on the next button arrive at
 * onClick(View). Only when both boxes are checked does the next button store the acceptance flag
 * in preferences, open MainActivity and close this screen; otherwise it shows a toast and the
 * screen stays.
 */
package com.eldetec.trophies.utilities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.eldetec.trophies.R;
import com.eldetec.trophies.global_activities.AppPrivacyActivity;
import com.eldetec.trophies.main_flow.activities.MainActivity;

import net.obdanor.template.caching.PrefsUtilities;

public class AppPrivacyAndTermsPopupActivity extends AppCompatActivity implements CustomFontTextView.OnSpannableClickListener,View.OnClickListener{

    /**
     * Read in onClick(View). They are assigned during setup, before the next button gets its
     * listener, so they are already set when any click arrives.
     */
    private CheckBox checkBoxForPrivacy;
    private CheckBox checkBoxForTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_privacy_and_terms_popup);
        initViewAndData();
    }

    private void initViewAndData() {
        setPrivacyPolicyAndTermsAndConditions();
        findViewById(R.id.next_button).setOnClickListener(this);
    }

    private void setPrivacyPolicyAndTermsAndConditions() {
        checkBoxForPrivacy = (CheckBox) findViewById(R.id.acceptPrivacy);
        checkBoxForTerms = (CheckBox) findViewById(R.id.acceptTerms);

        CustomFontTextView customFontTextViewPolicy = (CustomFontTextView) findViewById(R.id.customTextViewPolicy);
        CustomFontTextView customFontTextViewTerms = (CustomFontTextView) findViewById(R.id.customTextViewTerms);

        // set click handler
        customFontTextViewPolicy.setOnSpannableListener(this);
        customFontTextViewTerms.setOnSpannableListener(this);
        // Each call passes two groups of four values. The first group is the prefix in aqua with
        // no tag and no size; the second is the bold white link text, carrying the tag that
        // onClick(String) checks. The span listeners are set just above, before the text, so a
        // tapped span always has a listener to call.
        customFontTextViewTerms.setUltimateSpannableText(getString(R.string.read_and_Accept) + "\n",
                CustomFont.MONTSERRAT_REGUlAR_AQUA, null /*tag*/,
                null /*text size*/, getString(R.string.terms_and_conditions_html),
                CustomFont.MONTSERRAT_BOLD_WHITE, "terms_and_conditions",
                null /*text size*/);
        customFontTextViewPolicy.setUltimateSpannableText(getString(R.string.read_and_Accept) + "\n",
                CustomFont.MONTSERRAT_REGUlAR_AQUA, null /*tag*/,
                null /*text size*/, getString(R.string.privacy_policy),
                CustomFont.MONTSERRAT_BOLD_WHITE, "privacy_policy",
                null /*text size*/);
    }


    /**
     * Opens the privacy policy or the terms and conditions, depending on the clicked span's tag.
     */
    @Override
    public void onClick(String tag) {
        Intent intent = new Intent(this, AppPrivacyActivity.class);
        // The tag is never null here, because spans are only created for non-null tags. Any tag
        // other than "privacy_policy" opens the terms.
        if (tag.equals("privacy_policy")) {
            intent.putExtra("rules_pdf_type", AppPrivacyActivity.PRIVACY_POLICY);
            startActivity(intent);
        } else {
            intent.putExtra("rules_pdf_type", AppPrivacyActivity.TERMS_AND_CONDITIONS);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if(checkBoxForPrivacy.isChecked()&&checkBoxForTerms.isChecked())
        {
            // The flag is stored under "accepted_privacy_and_terms" before MainActivity starts.
            // finish() removes this screen, so Back does not return to it.
            PrefsUtilities.instance().saveBooleanToPrefs("accepted_privacy_and_terms",true);
            Intent intent=new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Toast.makeText(this,R.string.please_accept_privacy_policy_terms,Toast.LENGTH_SHORT).show();
        }

    }
}
