/*
 * Shows a consent text with working links and records whether the user accepts. Every way out,
 * whether accept, decline or back, stores a consent value through UtilMethods, marks the consent
 * screen as shown in the app's preference manager, sets a result and finishes. Only back returns a
 * cancelled result.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import io.nn.neun.BaseActivity;

import org.jetbrains.annotations.Nullable;

public final class MassiveSDKActivity extends BaseActivity {

    /**
     * Accept and decline both store the choice, mark the consent screen as shown and return
     * RESULT_OK. The caller can tell them apart only by the stored consent.
     */
    public static final void onAcceptClick(MassiveSDKActivity massiveSDKActivity, View view) {
        massiveSDKActivity.saveConsent(true, massiveSDKActivity);
        MyApplication.getInstance().getPrefManager().setMassiveConsentShown(true);
        massiveSDKActivity.setResult(RESULT_OK, new Intent());
        massiveSDKActivity.finish();
    }

    /**
     * Follows the same steps as onAcceptClick but stores false.
     */
    public static final void onDeclineClick(MassiveSDKActivity massiveSDKActivity, View view) {
        massiveSDKActivity.saveConsent(false, massiveSDKActivity);
        MyApplication.getInstance().getPrefManager().setMassiveConsentShown(true);
        massiveSDKActivity.setResult(RESULT_OK, new Intent());
        massiveSDKActivity.finish();
    }

    public final void saveConsent(boolean consent, Context context) {
        UtilMethods.setMassiveConsent(context, consent);
    }

    @Override
    public void onBackPressed() {
        // Back is stored as a decline but returns RESULT_CANCELED, unlike the decline button.
        saveConsent(false, this);
        MyApplication.getInstance().getPrefManager().setMassiveConsentShown(true);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_massive_sdkactivity);
        final TextView consentText = (TextView) findViewById(R.id.tvConsentText);
        // The two link targets fill the format arguments of consent_text, and only the formatted
        // result is parsed as HTML.
        String licenseHref = getString(R.string.massive_license_href);
        String privacyPolicyHref = getString(R.string.privacy_policy_href);
        String consentHtml = getString(R.string.consent_text, licenseHref, privacyPolicyHref);
        // API 24 and later take a flags argument; older versions use the one-argument form.
        Spanned fromHtml = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(consentHtml, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(consentHtml);
        // Without this movement method the parsed anchor spans would still display, but tapping
        // them would not follow the links.
        consentText.setMovementMethod(LinkMovementMethod.getInstance());
        consentText.setText(fromHtml);
        final TextView acceptButton = (TextView) findViewById(R.id.btnAccept);
        final TextView declineButton = (TextView) findViewById(R.id.btnDecline);
        // Each listener calls a static handler and passes this activity in explicitly.
        acceptButton.setOnClickListener(v -> onAcceptClick(this, v));
        declineButton.setOnClickListener(v -> onDeclineClick(this, v));
    }
}
