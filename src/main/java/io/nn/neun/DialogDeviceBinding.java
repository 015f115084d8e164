/*
 * Gives typed access to the device card layout: a FrameLayout root holding a device-type image, a
 * linear container and three text views for connection status, device name and model number. Both
 * inflate overloads build the layout and pass its root to bind. bind finds each required child by
 * id and builds the binding, or throws naming the first child it could not find.
 */
package io.nn.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rsk.online.player.R;

public final class DialogDeviceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView dialogDeviceType;

  @NonNull
  public final LinearLayout dialogLinear;

  @NonNull
  public final TextView tvConnectedStatus;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvModelNo;

  public DialogDeviceBinding(@NonNull FrameLayout rootView, @NonNull ImageView dialogDeviceType,
      @NonNull LinearLayout dialogLinear, @NonNull TextView tvConnectedStatus,
      @NonNull TextView tvDeviceName, @NonNull TextView tvModelNo) {
    this.rootView = rootView;
    this.dialogDeviceType = dialogDeviceType;
    this.dialogLinear = dialogLinear;
    this.tvConnectedStatus = tvConnectedStatus;
    this.tvDeviceName = tvDeviceName;
    this.tvModelNo = tvModelNo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a detached view: with no parent, the layout root's XML layout params are
   * not applied.
   */
  @NonNull
  public static DialogDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, and parent only supplies layout params. Attaching by
    // hand keeps the returned root the inflated view rather than parent. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.cardview_device_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Ids are checked in the order listed. The first null lookup leaves id set to that view and
    // jumps past the return to the throw below.
    missingId: {
      id = R.id.dialog_device_type;
      ImageView dialogDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (dialogDeviceType == null) {
        break missingId;
      }

      id = R.id.dialog_linear;
      LinearLayout dialogLinear = ViewBindings.findChildViewById(rootView, id);
      if (dialogLinear == null) {
        break missingId;
      }

      id = R.id.tv_connected_status;
      TextView tvConnectedStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedStatus == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_model_no;
      TextView tvModelNo = ViewBindings.findChildViewById(rootView, id);
      if (tvModelNo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new DialogDeviceBinding((FrameLayout) rootView, dialogDeviceType, dialogLinear,
          tvConnectedStatus, tvDeviceName, tvModelNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
