/*
 * Holds typed references to the views of layout dialog_vpn_userpass, whose root is a FrameLayout.
 * inflate creates the layout and hands its root to bind. bind looks up seven child ids in a fixed
 * order and builds the binding only when every one is found. The first missing id raises a
 * NullPointerException that names its resource. getRoot returns the inflated root.
 */
package io.nn.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rsk.online.player.R;

public final class DialogVpnUserpassBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnOk;
    @NonNull
    public final EditText etPass;
    @NonNull
    public final EditText etUserName;
    @NonNull
    public final TextView headerSimpleRecording;
    @NonNull
    public final TextView txtreqName;
    @NonNull
    public final TextView txtreqName1;

    /**
     * Stores the views exactly as given, with no checks. bind is the path that verifies each one
     * exists.
     */
    public DialogVpnUserpassBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnOk, @NonNull EditText etPass, @NonNull EditText etUserName, @NonNull TextView headerSimpleRecording, @NonNull TextView txtreqName, @NonNull TextView txtreqName1) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.etPass = etPass;
        this.etUserName = etUserName;
        this.headerSimpleRecording = headerSimpleRecording;
        this.txtreqName = txtreqName;
        this.txtreqName1 = txtreqName1;
    }

    @NonNull
    public static DialogVpnUserpassBinding bind(@NonNull View view) {
        // id always holds the id being looked up. When a lookup fails, the throw below can name
        // it: if et_pass is absent, id is R.id.et_pass when control reaches the throw.
        int id = R.id.btn_cancel;
        TextView btnCancel = ViewBindings.findChildViewById(view, R.id.btn_cancel);
        if (btnCancel != null) {
            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(view, R.id.btn_ok);
            if (btnOk != null) {
                id = R.id.et_pass;
                EditText etPass = ViewBindings.findChildViewById(view, R.id.et_pass);
                if (etPass != null) {
                    id = R.id.et_user_name;
                    EditText etUserName = ViewBindings.findChildViewById(view, R.id.et_user_name);
                    if (etUserName != null) {
                        id = R.id.header_simple_recording;
                        TextView headerSimpleRecording = ViewBindings.findChildViewById(view, R.id.header_simple_recording);
                        if (headerSimpleRecording != null) {
                            id = R.id.txtreq_name;
                            TextView txtreqName = ViewBindings.findChildViewById(view, R.id.txtreq_name);
                            if (txtreqName != null) {
                                id = R.id.txtreq_name1;
                                TextView txtreqName1 = ViewBindings.findChildViewById(view, R.id.txtreq_name1);
                                if (txtreqName1 != null) {
                                    // The root is cast to FrameLayout, so a layout with another
                                    // root type fails here with a ClassCastException.
                                    return new DialogVpnUserpassBinding((FrameLayout) view, btnCancel, btnOk, etPass, etUserName, headerSimpleRecording, txtreqName, txtreqName1);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DialogVpnUserpassBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and attaches nothing.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogVpnUserpassBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching. With true, inflate would return
        // the parent rather than the layout root, and bind needs the root. Passing attachToParent
        // true requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.dialog_vpn_userpass, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
