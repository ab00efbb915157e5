/*
 * Links MatchSuccessActivity's view fields to views found under a given layout root and routes
 * clicks on both buttons to the activity's onClick. The constructor looks up each id as a required
 * view of the expected type. It keeps the two button views so unbind can later detach their
 * listeners. unbind clears every field the constructor set and works only once; a second call
 * throws IllegalStateException.
 */
package net.valterio.elife.view.swap;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.valterio.elife.R;

public class MatchSuccessActivity_ViewBinding implements Unbinder {
  public MatchSuccessActivity target;

  public View rbSendMessageView;
  public View rbContinueView;

  @UiThread
  public MatchSuccessActivity_ViewBinding(final MatchSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.ivMyHead = Utils.findRequiredViewAsType(source, R.id.iv_my_head, "field 'ivMyHead'", CircleImageView.class);
    target.ibLike = Utils.findRequiredViewAsType(source, R.id.ib_like, "field 'ibLike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_send_message, "field 'rbSendMessage' and method 'onClick'");
    target.rbSendMessage = Utils.castView(view, R.id.rb_send_message, "field 'rbSendMessage'", Button.class);
    rbSendMessageView = view;
    // The debouncing listener filters rapid repeat clicks before they reach onClick, so a quick
    // double tap does not send two chat-id requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_continue, "field 'rbContinue' and method 'onClick'");
    target.rbContinue = Utils.castView(view, R.id.rb_continue, "field 'rbContinue'", Button.class);
    rbContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchSuccessActivity target = this.target;
    // Clearing target right after this check is what makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.ivMyHead = null;
    target.ibLike = null;
    target.rbSendMessage = null;
    target.rbContinue = null;

    // Removing the listeners drops the anonymous classes' hold on the activity through target.
    rbSendMessageView.setOnClickListener(null);
    rbSendMessageView = null;
    rbContinueView.setOnClickListener(null);
    rbContinueView = null;
  }
}
