/*
 * Connects MyPremiumActivity's seven view fields to the layout by id, and routes clicks on the
 * determine button to onViewClicked. The button's view is also kept in btnDetermineView, so unbind
 * can remove the listener after the activity's fields are nulled. Each lookup throws if its id is
 * absent or the view has the wrong type, so the layout must contain all seven.
 */
package net.valterio.elife.view.member.premium;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valterio.elife.R;

public class MyPremiumActivity_ViewBinding implements Unbinder {
  public MyPremiumActivity target;

  /**
   * Held apart from target.btnDetermine because target and its fields are cleared during unbind,
   * yet the listener must still be removed afterwards.
   */
  public View btnDetermineView;

  @UiThread
  public MyPremiumActivity_ViewBinding(final MyPremiumActivity target, View source) {
    this.target = target;

    target.rbOneMonth = Utils.findRequiredViewAsType(source, R.id.rb_one_month, "field 'rbOneMonth'", RadioButton.class);
    target.rbTwoMonth = Utils.findRequiredViewAsType(source, R.id.rb_two_month, "field 'rbTwoMonth'", RadioButton.class);
    target.rbThreeMonth = Utils.findRequiredViewAsType(source, R.id.rb_three_month, "field 'rbThreeMonth'", RadioButton.class);
    View view;
    // The description names both the field and the method, so an error about a missing view
    // mentions both uses.
    view = Utils.findRequiredView(source, R.id.btn_determine, "field 'btnDetermine' and method 'onViewClicked'");
    target.btnDetermine = Utils.castView(view, R.id.btn_determine, "field 'btnDetermine'", Button.class);
    btnDetermineView = view;
    // ButterKnife's debouncing listener filters quick repeated clicks before forwarding them to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvInstructions = Utils.findRequiredViewAsType(source, R.id.tv_instructions, "field 'tvInstructions'", TextView.class);
    target.rgPremium = Utils.findRequiredViewAsType(source, R.id.rg_premium, "field 'rgPremium'", RadioGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPremiumActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbOneMonth = null;
    target.rbTwoMonth = null;
    target.rbThreeMonth = null;
    target.btnDetermine = null;
    target.tvInstructions = null;
    target.rgPremium = null;
    target.toolbar = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    btnDetermineView.setOnClickListener(null);
    btnDetermineView = null;
  }
}
