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
import io.nn.neun.StabilityInferred;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class MassiveSDKActivity extends BaseActivity {
    public static final int $stable = 0;

    /**
     * Accept and decline both store the choice, mark the consent screen as shown and return
     * RESULT_OK (-1). The caller can tell them apart only by the stored consent.
     */
    public static final void onAcceptClick$lambda$0(MassiveSDKActivity massiveSDKActivity, View view) {
        massiveSDKActivity.saveConsent(true, massiveSDKActivity);
        MyApplication.getInstance().getPrefManager().setMassiveConsentShown(true);
        massiveSDKActivity.setResult(-1, new Intent());
        massiveSDKActivity.finish();
    }

    public static final void onDeclineClick$lambda$1(MassiveSDKActivity massiveSDKActivity, View view) {
        massiveSDKActivity.saveConsent(false, massiveSDKActivity);
        MyApplication.getInstance().getPrefManager().setMassiveConsentShown(true);
        massiveSDKActivity.setResult(-1, new Intent());
        massiveSDKActivity.finish();
    }

    public final void saveConsent(boolean z, Context context) {
        UtilMethods.setMassiveConsent(context, z);
    }

    @Override
    public void onBackPressed() {
        // Back is stored as a decline but returns RESULT_CANCELED (0), unlike the decline button.
        saveConsent(false, this);
        MyApplication.getInstance().getPrefManager().setMassiveConsentShown(true);
        setResult(0, new Intent());
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_massive_sdkactivity);
        final TextView textView = (TextView) findViewById(R.id.tvConsentText);
        String string = getString(R.string.massive_faq_href);
        String string2 = getString(R.string.massive_license_href);
        String string3 = getString(R.string.privacy_policy_href);
        // The consent text takes the license link and then the privacy-policy link as its two
        // format arguments.
        String string4 = getString(R.string.consent_text, string2, string3);
        // API 24 and later take a flags argument, and 63 is FROM_HTML_MODE_COMPACT. Older versions
        // use the one-argument form.
        Spanned fromHtml = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(string4, 63) : Html.fromHtml(string4);
        // Without this, the links in the HTML text do not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(fromHtml);
        final TextView textView2 = (TextView) findViewById(R.id.btnAccept);
        final TextView textView3 = (TextView) findViewById(R.id.btnDecline);
        textView2.setOnClickListener(v -> onAcceptClick$lambda$0(this, v));
        textView3.setOnClickListener(v -> onDeclineClick$lambda$1(this, v));
    }
}
