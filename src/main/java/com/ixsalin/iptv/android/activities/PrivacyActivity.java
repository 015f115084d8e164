/*
 * Shows a consent screen for the terms and privacy policy, with texts taken from the remote
 * config, and reports the user's choice to the launching activity as a result. onCreate inflates
 * the layout, stores each view through its setter and disables the agree button. It then wires
 * every listener to a static handler that receives the activity as its first argument. Ticking the
 * checkbox enables agreeing, which saves the flag and finishes with RESULT_OK; exit or back
 * finishes without it. The two frame layouts widen the tap targets by forwarding clicks to the
 * checkbox and the message text.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.text.HtmlCompat;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import io.nn.neun.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PrivacyActivity extends BaseActivity {

    /**
     * The view fields stay null until onCreate assigns them through the setters. Reading one
     * earlier through its getter throws instead of returning null.
     */
    public TextView txtLegalMsg;

    public TextView txtIAgreeMsg;

    public TextView btnIAgree;

    public FrameLayout flTxtIAgreeMsg;

    public AppCompatCheckBox checkBoxIAgree;

    public TextView btnExit;

    public FrameLayout flCheckBoxIAgree;

    /**
     * Read once when the activity is constructed. onCreate calls getWeb_privacy_policy and
     * getLegal_msg on it without a null check, so it must be non-null by then.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    /**
     * performClick toggles the checkbox and fires its checked-change listener, so a tap on the
     * surrounding frame takes the same enable path as a tap on the box.
     */
    public static final void onCheckBoxFrameClick(PrivacyActivity privacyActivity, View view) {
        privacyActivity.getCheckBoxIAgree().performClick();
    }

    /**
     * finish without setResult leaves the default RESULT_CANCELED and writes no preference, so
     * exiting is treated like declining.
     */
    public static final void onExitClick(PrivacyActivity privacyActivity, View view) {
        privacyActivity.finish();
    }

    /**
     * Restores full opacity when enabled and dims to 0.7 when disabled, matching the initial state
     * set in onCreate.
     */
    public static final void onAgreeCheckedChanged(PrivacyActivity privacyActivity, CompoundButton compoundButton, boolean isChecked) {
        privacyActivity.getBtnIAgree().setEnabled(isChecked);
        privacyActivity.getBtnIAgree().setAlpha(isChecked ? 1.0f : 0.7f);
    }

    public static final void onAgreeClick(PrivacyActivity privacyActivity, View view) {
        // Remember that the user accepted the terms
        MyApplication.getInstance().getPrefManager().setPrivacyAccepted(true);
        // RESULT_OK is only reachable through the agree button, which stays disabled until the
        // checkbox is ticked. The flag is saved first, so acceptance is persisted before
        // the caller sees the result.
        privacyActivity.setResult(RESULT_OK, new Intent());
        privacyActivity.finish();
    }

    /**
     * The URL is read at tap time from the current remoteConfig. Any exception, such as
     * ActivityNotFoundException when no app handles ACTION_VIEW, is caught and shown as a toast
     * instead of crashing the screen.
     */
    public static final void openPrivacyPolicy(PrivacyActivity privacyActivity, View view) {
        try {
            privacyActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyActivity.remoteConfig.getWeb_privacy_policy())));
        } catch (Exception e) {
            Toast.makeText(privacyActivity, "You don't have any browser to open web page", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards to the message text's own click listener, so tapping anywhere in the frame also
     * opens the policy page.
     */
    public static final void onAgreeMsgFrameClick(PrivacyActivity privacyActivity, View view) {
        privacyActivity.getTxtIAgreeMsg().performClick();
    }

    @Override
    public void onBackPressed() {
        // Backing out never counts as acceptance.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which return null without an inflated layout
        // and would fail the setters' null checks.
        setContentView(R.layout.activity_privacy);
        setTxtIAgreeMsg((TextView) findViewById(R.id.txtIAgreeMsg));
        setBtnIAgree((TextView) findViewById(R.id.btnIAgree));
        setBtnExit((TextView) findViewById(R.id.btnExit));
        setCheckBoxIAgree((AppCompatCheckBox) findViewById(R.id.checkBoxIAgree));
        setTxtLegalMsg((TextView) findViewById(R.id.txtLegalMsg));
        setFlTxtIAgreeMsg((FrameLayout) findViewById(R.id.flTxtIAgreeMsg));
        setFlCheckBoxIAgree((FrameLayout) findViewById(R.id.flCheckBoxIAgree));
        // Both anchors take their href from the same remote value; flag 0 is the legacy HTML
        // parsing mode.
        getTxtIAgreeMsg().setText(HtmlCompat.fromHtml("I agree to the <a href=" + this.remoteConfig.getWeb_privacy_policy() + "><b>Terms of Service</b></a> and <a href=" + this.remoteConfig.getWeb_privacy_policy() + "><b>Privacy Policy</b></a>", 0));
        getTxtIAgreeMsg().setLinksClickable(true);
        // The agree button stays disabled until the checkbox is ticked
        getBtnIAgree().setEnabled(false);
        getBtnIAgree().setAlpha(0.7f);
        // The legal message replaces the layout's text only when it is non-empty and
        // UtilMethods.isLegalMsgAllowed returns true. Otherwise txtLegalMsg keeps whatever the
        // layout gave it.
        if (!TextUtils.isEmpty(this.remoteConfig.getLegal_msg()) && UtilMethods.isLegalMsgAllowed(this)) {
            getTxtLegalMsg().setText(HtmlCompat.fromHtml(this.remoteConfig.getLegal_msg(), 0));
        }
        // Each lambda captures this and passes it to a static handler, so the handlers reach the
        // views only through the getters.
        getTxtIAgreeMsg().setOnClickListener(view -> PrivacyActivity.openPrivacyPolicy(this, view));
        getCheckBoxIAgree().setOnCheckedChangeListener((compoundButton, isChecked) -> PrivacyActivity.onAgreeCheckedChanged(this, compoundButton, isChecked));
        getBtnIAgree().setOnClickListener(view -> PrivacyActivity.onAgreeClick(this, view));
        getFlCheckBoxIAgree().setOnClickListener(view -> PrivacyActivity.onCheckBoxFrameClick(this, view));
        getFlTxtIAgreeMsg().setOnClickListener(view -> PrivacyActivity.onAgreeMsgFrameClick(this, view));
        getBtnExit().setOnClickListener(view -> PrivacyActivity.onExitClick(this, view));
    }

    @NotNull
    public final TextView getBtnExit() {
        TextView textView = this.btnExit;
        if (textView != null) {
            return textView;
        }
        // Throws an UninitializedPropertyAccessException naming the field, so the return below is
        // never reached. The other view getters follow the same pattern.
        Intrinsics.throwUninitializedProperty("btnExit");
        return null;
    }

    @NotNull
    public final TextView getBtnIAgree() {
        TextView textView = this.btnIAgree;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedProperty("btnIAgree");
        return null;
    }

    @NotNull
    public final AppCompatCheckBox getCheckBoxIAgree() {
        AppCompatCheckBox appCompatCheckBox = this.checkBoxIAgree;
        if (appCompatCheckBox != null) {
            return appCompatCheckBox;
        }
        Intrinsics.throwUninitializedProperty("checkBoxIAgree");
        return null;
    }

    @NotNull
    public final FrameLayout getFlCheckBoxIAgree() {
        FrameLayout frameLayout = this.flCheckBoxIAgree;
        if (frameLayout != null) {
            return frameLayout;
        }
        Intrinsics.throwUninitializedProperty("flCheckBoxIAgree");
        return null;
    }

    @NotNull
    public final FrameLayout getFlTxtIAgreeMsg() {
        FrameLayout frameLayout = this.flTxtIAgreeMsg;
        if (frameLayout != null) {
            return frameLayout;
        }
        Intrinsics.throwUninitializedProperty("flTxtIAgreeMsg");
        return null;
    }

    /**
     * Unlike the view getters, this one has no null check and may return null.
     */
    public final RemoteConfigModel getRemoteConfig() {
        return this.remoteConfig;
    }

    @NotNull
    public final TextView getTxtIAgreeMsg() {
        TextView textView = this.txtIAgreeMsg;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedProperty("txtIAgreeMsg");
        return null;
    }

    @NotNull
    public final TextView getTxtLegalMsg() {
        TextView textView = this.txtLegalMsg;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedProperty("txtLegalMsg");
        return null;
    }

    public final void setBtnExit(@NotNull TextView textView) {
        // Rejects null with an exception, so a layout id that findViewById cannot resolve fails
        // here in onCreate rather than at first use.
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.btnExit = textView;
    }

    public final void setBtnIAgree(@NotNull TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.btnIAgree = textView;
    }

    public final void setCheckBoxIAgree(@NotNull AppCompatCheckBox appCompatCheckBox) {
        Intrinsics.checkNotNullParameter(appCompatCheckBox, "<set-?>");
        this.checkBoxIAgree = appCompatCheckBox;
    }

    public final void setFlCheckBoxIAgree(@NotNull FrameLayout frameLayout) {
        Intrinsics.checkNotNullParameter(frameLayout, "<set-?>");
        this.flCheckBoxIAgree = frameLayout;
    }

    public final void setFlTxtIAgreeMsg(@NotNull FrameLayout frameLayout) {
        Intrinsics.checkNotNullParameter(frameLayout, "<set-?>");
        this.flTxtIAgreeMsg = frameLayout;
    }

    /**
     * Accepts null without a check. Replacing it after onCreate leaves the texts already shown
     * unchanged, but later taps on the message use the new policy URL.
     */
    public final void setRemoteConfig(RemoteConfigModel remoteConfigModel) {
        this.remoteConfig = remoteConfigModel;
    }

    public final void setTxtIAgreeMsg(@NotNull TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtIAgreeMsg = textView;
    }

    public final void setTxtLegalMsg(@NotNull TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtLegalMsg = textView;
    }
}
