package io.nn.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rsk.online.player.R;

/**
 * View binding for fragment_settings_account_info. All fifteen views are required, so bind either
 * returns a full binding or throws.
 */
public final class FragmentSettingsAccountInfoBinding implements LayoutBinding {
    @NonNullable
    public final TextView accountStatusText;
    @NonNullable
    public final TextView activeConnectionText;
    @NonNullable
    public final LinearLayout activeConnLayout;
    @NonNullable
    public final TextView createdAtText;
    @NonNullable
    public final LinearLayout createdAtLayout;
    @NonNullable
    public final TextView expiryDateText;
    @NonNullable
    public final FrameLayout framePlayerSelection;
    @NonNullable
    public final TextView isTrialText;
    @NonNullable
    public final TextView maxConnectionText;
    @NonNullable
    public final LinearLayout maxConnLayout;
    @NonNullable
    public final FrameLayout rootView;
    @NonNullable
    public final TextView tvBtnBack;
    @NonNullable
    public final TextView tvBtnLogout;
    @NonNullable
    public final LinearLayout trialLayout;
    @NonNullable
    public final TextView usernameText;

    /**
     * Field names differ from the parameter names. llActiveConn, llCreatedAt, llMaxxConn and
     * llTrial land in the *Layout fields, and the xiTv* text views land in the *Text fields. Keep
     * these pairs aligned when adding a view.
     */
    public FragmentSettingsAccountInfoBinding(@NonNullable FrameLayout rootView, @NonNullable FrameLayout framePlayerSelection, @NonNullable LinearLayout llActiveConn, @NonNullable LinearLayout llCreatedAt, @NonNullable LinearLayout llMaxxConn, @NonNullable LinearLayout llTrial, @NonNullable TextView tvBtnBack, @NonNullable TextView tvBtnLogout, @NonNullable TextView xiTvAccountStatus, @NonNullable TextView xiTvActiveConnection, @NonNullable TextView xiTvCreatedAt, @NonNullable TextView xiTvExpiryDate, @NonNullable TextView xiTvIsTrial, @NonNullable TextView xiTvMaxConnection, @NonNullable TextView xiTvUsername) {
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

    @NonNullable
    public static FragmentSettingsAccountInfoBinding bind(@NonNullable View view) {
        // id is reassigned before each lookup, so a null result leads the exception to name that
        // view's resource. Lookups run in this order, and only the first missing view is reported
        // even when several are absent.
        int id = R.id.frame_player_selection;
        FrameLayout framePlayerSelection = (FrameLayout) BindingViews.findChildView(view, R.id.frame_player_selection);
        if (framePlayerSelection != null) {
            id = R.id.ll_active_conn;
            LinearLayout llActiveConn = (LinearLayout) BindingViews.findChildView(view, R.id.ll_active_conn);
            if (llActiveConn != null) {
                id = R.id.ll_created_at;
                LinearLayout llCreatedAt = (LinearLayout) BindingViews.findChildView(view, R.id.ll_created_at);
                if (llCreatedAt != null) {
                    id = R.id.ll_maxx_conn;
                    LinearLayout llMaxxConn = (LinearLayout) BindingViews.findChildView(view, R.id.ll_maxx_conn);
                    if (llMaxxConn != null) {
                        id = R.id.ll_trial;
                        LinearLayout llTrial = (LinearLayout) BindingViews.findChildView(view, R.id.ll_trial);
                        if (llTrial != null) {
                            id = R.id.tv_btn_back;
                            TextView tvBtnBack = (TextView) BindingViews.findChildView(view, R.id.tv_btn_back);
                            if (tvBtnBack != null) {
                                id = R.id.tv_btn_logout;
                                TextView tvBtnLogout = (TextView) BindingViews.findChildView(view, R.id.tv_btn_logout);
                                if (tvBtnLogout != null) {
                                    id = R.id.xi_tv_account_status;
                                    TextView xiTvAccountStatus = (TextView) BindingViews.findChildView(view, R.id.xi_tv_account_status);
                                    if (xiTvAccountStatus != null) {
                                        id = R.id.xi_tv_active_connection;
                                        TextView xiTvActiveConnection = (TextView) BindingViews.findChildView(view, R.id.xi_tv_active_connection);
                                        if (xiTvActiveConnection != null) {
                                            id = R.id.xi_tv_created_at;
                                            TextView xiTvCreatedAt = (TextView) BindingViews.findChildView(view, R.id.xi_tv_created_at);
                                            if (xiTvCreatedAt != null) {
                                                id = R.id.xi_tv_expiry_date;
                                                TextView xiTvExpiryDate = (TextView) BindingViews.findChildView(view, R.id.xi_tv_expiry_date);
                                                if (xiTvExpiryDate != null) {
                                                    id = R.id.xi_tv_is_trial;
                                                    TextView xiTvIsTrial = (TextView) BindingViews.findChildView(view, R.id.xi_tv_is_trial);
                                                    if (xiTvIsTrial != null) {
                                                        id = R.id.xi_tv_max_connection;
                                                        TextView xiTvMaxConnection = (TextView) BindingViews.findChildView(view, R.id.xi_tv_max_connection);
                                                        if (xiTvMaxConnection != null) {
                                                            id = R.id.xi_tv_username;
                                                            TextView xiTvUsername = (TextView) BindingViews.findChildView(view, R.id.xi_tv_username);
                                                            if (xiTvUsername != null) {
                                                                // Argument order must match the constructor, which
                                                                // takes the layouts before the buttons and text
                                                                // views. The root must be a FrameLayout, or the cast
                                                                // throws ClassCastException.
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
        // Reached only when a lookup returned null. getResourceName gives the full
        // "package:type/name" form of the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNullable
    public static FragmentSettingsAccountInfoBinding inflate(@NonNullable LayoutInflater layoutInflater) {
        // Same as inflating with a null parent and no attach, so the layout root's layout_*
        // attributes are not applied.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNullable
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNullable
    public static FragmentSettingsAccountInfoBinding inflate(@NonNullable LayoutInflater layoutInflater, @Nullable2 ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here; addView does the attaching instead. With
        // attachToParent true, viewGroup must be non-null or addView throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.fragment_settings_account_info, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
