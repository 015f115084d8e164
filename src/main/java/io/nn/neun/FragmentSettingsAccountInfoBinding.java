/*
 * Holds typed references to the views of layout fragment_settings_account_info, whose root is a
 * FrameLayout. Most field names differ from the layout ids: ll_* views become *Layout fields and
 * xi_tv_* TextViews become *Text fields. inflate creates the layout and passes its root to bind.
 * bind checks fourteen child ids in a fixed order and builds the binding only when all are
 * present. Otherwise it throws a NullPointerException that names the first missing id.
 */
package io.nn.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rsk.online.player.R;

public final class FragmentSettingsAccountInfoBinding implements ViewBinding {
    /**
     * Each *Text field holds the TextView whose id is xi_tv_ plus its topic. For example,
     * accountStatusText comes from xi_tv_account_status and usernameText from xi_tv_username.
     */
    @NonNull
    public final TextView accountStatusText;
    @NonNull
    public final TextView activeConnectionText;
    /**
     * Each *Layout field holds a LinearLayout found under an ll_ id. activeConnLayout comes from
     * ll_active_conn, createdAtLayout from ll_created_at, maxConnLayout from ll_maxx_conn and
     * trialLayout from ll_trial.
     */
    @NonNull
    public final LinearLayout activeConnLayout;
    @NonNull
    public final TextView createdAtText;
    @NonNull
    public final LinearLayout createdAtLayout;
    @NonNull
    public final TextView expiryDateText;
    /**
     * The FrameLayout with id frame_player_selection. It is the first id bind checks, so a layout
     * missing it fails before any other lookup.
     */
    @NonNull
    public final FrameLayout framePlayerSelection;
    @NonNull
    public final TextView isTrialText;
    @NonNull
    public final TextView maxConnectionText;
    @NonNull
    public final LinearLayout maxConnLayout;
    /**
     * The inflated root itself, the view passed to bind. It is not looked up by id.
     */
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final TextView tvBtnBack;
    @NonNull
    public final TextView tvBtnLogout;
    @NonNull
    public final LinearLayout trialLayout;
    @NonNull
    public final TextView usernameText;

    /**
     * Parameters arrive in the order bind finds the views and are named after layout ids, unlike
     * the fields. For example, xiTvMaxConnection is stored in maxConnectionText and llMaxxConn in
     * maxConnLayout. Swapping two arguments of the same type compiles but binds the wrong views.
     */
    public FragmentSettingsAccountInfoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout framePlayerSelection, @NonNull LinearLayout llActiveConn, @NonNull LinearLayout llCreatedAt, @NonNull LinearLayout llMaxxConn, @NonNull LinearLayout llTrial, @NonNull TextView tvBtnBack, @NonNull TextView tvBtnLogout, @NonNull TextView xiTvAccountStatus, @NonNull TextView xiTvActiveConnection, @NonNull TextView xiTvCreatedAt, @NonNull TextView xiTvExpiryDate, @NonNull TextView xiTvIsTrial, @NonNull TextView xiTvMaxConnection, @NonNull TextView xiTvUsername) {
        this.rootView = rootView;
        this.framePlayerSelection = framePlayerSelection;
        this.activeConnLayout = llActiveConn;
        this.createdAtLayout = llCreatedAt;
        this.maxConnLayout = llMaxxConn;
        this.trialLayout = llTrial;
        this.tvBtnBack = tvBtnBack;
        this.tvBtnLogout = tvBtnLogout;
        this.accountStatusText = xiTvAccountStatus;
        this.activeConnectionText = xiTvActiveConnection;
        this.createdAtText = xiTvCreatedAt;
        this.expiryDateText = xiTvExpiryDate;
        this.isTrialText = xiTvIsTrial;
        this.maxConnectionText = xiTvMaxConnection;
        this.usernameText = xiTvUsername;
    }

    @NonNull
    public static FragmentSettingsAccountInfoBinding bind(@NonNull View view) {
        // id always names the lookup under way, so the throw below reports the exact missing view.
        // For example, if xi_tv_expiry_date is absent, the chain stops there and the message names
        // that resource.
        int id = R.id.frame_player_selection;
        FrameLayout framePlayerSelection = ViewBindings.findChildViewById(view, R.id.frame_player_selection);
        if (framePlayerSelection != null) {
            id = R.id.ll_active_conn;
            LinearLayout llActiveConn = ViewBindings.findChildViewById(view, R.id.ll_active_conn);
            if (llActiveConn != null) {
                id = R.id.ll_created_at;
                LinearLayout llCreatedAt = ViewBindings.findChildViewById(view, R.id.ll_created_at);
                if (llCreatedAt != null) {
                    id = R.id.ll_maxx_conn;
                    LinearLayout llMaxxConn = ViewBindings.findChildViewById(view, R.id.ll_maxx_conn);
                    if (llMaxxConn != null) {
                        id = R.id.ll_trial;
                        LinearLayout llTrial = ViewBindings.findChildViewById(view, R.id.ll_trial);
                        if (llTrial != null) {
                            id = R.id.tv_btn_back;
                            TextView tvBtnBack = ViewBindings.findChildViewById(view, R.id.tv_btn_back);
                            if (tvBtnBack != null) {
                                id = R.id.tv_btn_logout;
                                TextView tvBtnLogout = ViewBindings.findChildViewById(view, R.id.tv_btn_logout);
                                if (tvBtnLogout != null) {
                                    id = R.id.xi_tv_account_status;
                                    TextView xiTvAccountStatus = ViewBindings.findChildViewById(view, R.id.xi_tv_account_status);
                                    if (xiTvAccountStatus != null) {
                                        id = R.id.xi_tv_active_connection;
                                        TextView xiTvActiveConnection = ViewBindings.findChildViewById(view, R.id.xi_tv_active_connection);
                                        if (xiTvActiveConnection != null) {
                                            id = R.id.xi_tv_created_at;
                                            TextView xiTvCreatedAt = ViewBindings.findChildViewById(view, R.id.xi_tv_created_at);
                                            if (xiTvCreatedAt != null) {
                                                id = R.id.xi_tv_expiry_date;
                                                TextView xiTvExpiryDate = ViewBindings.findChildViewById(view, R.id.xi_tv_expiry_date);
                                                if (xiTvExpiryDate != null) {
                                                    id = R.id.xi_tv_is_trial;
                                                    TextView xiTvIsTrial = ViewBindings.findChildViewById(view, R.id.xi_tv_is_trial);
                                                    if (xiTvIsTrial != null) {
                                                        id = R.id.xi_tv_max_connection;
                                                        TextView xiTvMaxConnection = ViewBindings.findChildViewById(view, R.id.xi_tv_max_connection);
                                                        if (xiTvMaxConnection != null) {
                                                            id = R.id.xi_tv_username;
                                                            TextView xiTvUsername = ViewBindings.findChildViewById(view, R.id.xi_tv_username);
                                                            if (xiTvUsername != null) {
                                                                // The root is cast to FrameLayout, so a layout whose
                                                                // root is any other type fails with a
                                                                // ClassCastException.
                                                                return new FragmentSettingsAccountInfoBinding((FrameLayout) view, framePlayerSelection, llActiveConn, llCreatedAt, llMaxxConn, llTrial, tvBtnBack, tvBtnLogout, xiTvAccountStatus, xiTvActiveConnection, xiTvCreatedAt, xiTvExpiryDate, xiTvIsTrial, xiTvMaxConnection, xiTvUsername);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentSettingsAccountInfoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and does not attach.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentSettingsAccountInfoBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root, which bind needs.
        // Attaching is done by hand afterwards, so attachToParent true requires a non-null
        // viewGroup.
        View root = layoutInflater.inflate(R.layout.fragment_settings_account_info, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
