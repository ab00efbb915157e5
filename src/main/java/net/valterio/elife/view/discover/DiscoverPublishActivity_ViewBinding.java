/*
 * Connects the publish screen's layout to its fields. The constructor looks up each view by id,
 * stores it in the matching field of the activity and gives the publish button a debounced
 * listener that calls onViewClicked. unbind reverses this by clearing the fields and the button's
 * listener, so the activity stops holding its views.
 */
package net.valterio.elife.view.discover;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.valterio.elife.R;

public class DiscoverPublishActivity_ViewBinding implements Unbinder {
  private DiscoverPublishActivity target;

  private View btnPublishView;

  @UiThread
  public DiscoverPublishActivity_ViewBinding(final DiscoverPublishActivity activity, View source) {
    target = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.metTitle = Utils.findRequiredViewAsType(source, R.id.met_title, "field 'metTitle'", MaterialEditText.class);
    activity.metContent = Utils.findRequiredViewAsType(source, R.id.met_content, "field 'metContent'", MaterialEditText.class);
    View view;
    // The publish button is kept in a field of this binding so that unbind can detach its listener
    // later.
    view = Utils.findRequiredView(source, R.id.btn_publish, "field 'btnPublish' and method 'onViewClicked'");
    activity.btnPublish = Utils.castView(view, R.id.btn_publish, "field 'btnPublish'", Button.class);
    btnPublishView = view;
    // The debouncing listener drops clicks that come right after an earlier one, so a quick double
    // tap starts only one publish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked();
      }
    });
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.tvBottomText = Utils.findRequiredViewAsType(source, R.id.tv_bottom_text, "field 'tvBottomText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverPublishActivity target = this.target;
    // A second call to unbind fails fast, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.metTitle = null;
    target.metContent = null;
    target.btnPublish = null;
    target.recyclerView = null;
    target.tvBottomText = null;

    btnPublishView.setOnClickListener(null);
    btnPublishView = null;
  }
}
