/*
 * Binds DiscoverDetailActivity's fields to views in its layout and routes clicks on btn_send and
 * iv_head to onViewClicked; unbind undoes this. The constructor looks up each required id in
 * source, and a missing or wrongly typed view throws with the field name in the message. The two
 * clickable views are kept in fields so unbind can remove their listeners. unbind may run only
 * once: it nulls the target, its bound fields and both listeners.
 */
package net.valterio.elife.view.discover;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.valterio.elife.R;

public class DiscoverDetailActivity_ViewBinding implements Unbinder {
  public DiscoverDetailActivity target;

  /**
   * Kept only so unbind can clear this view's click listener.
   */
  public View btnSendView;

  public View headView;

  @UiThread
  public DiscoverDetailActivity_ViewBinding(final DiscoverDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvComments = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'rvComments'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    btnSendView = view;
    // ButterKnife's debouncing listener ignores repeat clicks that come in quick succession, so a
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.llJoinMember = Utils.findRequiredViewAsType(source, R.id.ll_join_member, "field 'llJoinMember'", LinearLayout.class);
    target.horsc = Utils.findRequiredViewAsType(source, R.id.horsc, "field 'horsc'", HorizontalScrollView.class);
    target.rlAddEvent = Utils.findRequiredViewAsType(source, R.id.rl_add_event, "field 'rlAddEvent'", RelativeLayout.class);
    target.tvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tvLikeNum'", TextView.class);
    // iv_head is looked up only for its click and has no field on the target.
    view = Utils.findRequiredView(source, R.id.iv_head, "method 'onViewClicked'");
    headView = view;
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
    DiscoverDetailActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvComments = null;
    target.etContent = null;
    target.btnSend = null;
    target.refreshLayout = null;
    target.llJoinMember = null;
    target.horsc = null;
    target.rlAddEvent = null;
    target.tvLikeNum = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    headView.setOnClickListener(null);
    headView = null;
  }
}
