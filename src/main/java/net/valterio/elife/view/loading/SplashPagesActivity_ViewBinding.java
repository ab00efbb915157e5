/*
 * Binds the splash screen's two buttons to the activity's fields and sends their clicks to
 * onViewClicked. It keeps the found views so that unbind can detach their listeners and clear
 * every reference. The constructor and unbind work as a pair: unbind may run once, and a second
 * call throws.
 */
package net.valterio.elife.view.loading;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valterio.elife.R;

public class SplashPagesActivity_ViewBinding implements Unbinder {
  public SplashPagesActivity target;

  public View signUpView;

  public View loginView;

  @UiThread
  public SplashPagesActivity_ViewBinding(final SplashPagesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the inflated layout,
    // so a renamed button id breaks at bind time and not on the first tap.
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'btnSignUp' and method 'onViewClicked'");
    target.btnSignUp = Utils.castView(view, R.id.btn_sign_up, "field 'btnSignUp'", Button.class);
    signUpView = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap does not open the
    // target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashPagesActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind is an error and not
    // a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSignUp = null;
    target.btnLogin = null;

    signUpView.setOnClickListener(null);
    signUpView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
