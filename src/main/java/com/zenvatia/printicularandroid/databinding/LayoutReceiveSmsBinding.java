/*
 * Wraps the SMS opt-in layout, exposing its SwitchCompat and its TextView beside the FrameLayout
 * root. inflate leads to bind, which finds the switch and then the text and throws if either is
 * absent, naming the first one missing.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

/**
 * Typed references for R.layout.layout_receive_sms: the SMS updates opt-in.
 */
public final class LayoutReceiveSmsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat switchReceiveSms;

  @NonNull
  public final TextView tvReceiveSms;

  private LayoutReceiveSmsBinding(@NonNull FrameLayout rootView, @NonNull SwitchCompat switchReceiveSms, @NonNull TextView tvReceiveSms) {
    this.rootView = rootView;
    this.switchReceiveSms = switchReceiveSms;
    this.tvReceiveSms = tvReceiveSms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReceiveSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReceiveSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own FrameLayout; the optional attach below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_receive_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReceiveSmsBinding bind(@NonNull View rootView) {
    int id;
    // With the switch missing, id stays R.id.switch_receive_sms and tv_receive_sms is never
    // searched; with only the text missing, id is R.id.tv_receive_sms.
    missingId: {
      id = R.id.switch_receive_sms;
      // The found view is narrowed to SwitchCompat at this assignment, so a different view type
      // under this id throws ClassCastException.
      SwitchCompat switchReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (switchReceiveSms == null) {
        break missingId;
      }

      id = R.id.tv_receive_sms;
      TextView tvReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveSms == null) {
        break missingId;
      }

      // Any root other than a FrameLayout fails this cast.
      return new LayoutReceiveSmsBinding((FrameLayout) rootView, switchReceiveSms, tvReceiveSms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
