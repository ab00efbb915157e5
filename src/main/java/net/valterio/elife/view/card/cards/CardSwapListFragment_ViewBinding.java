/*
 * Binds three views of CardSwapListFragment by id into its fields when constructed and sets them
 * to null on unbind. findRequiredViewAsType throws if an id is missing or the view has another
 * type, and names the field in the message. unbind may run only once; a second call throws
 * IllegalStateException because target was already cleared.
 */
package net.valterio.elife.view.card.cards;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.valterio.elife.R;

public class CardSwapListFragment_ViewBinding implements Unbinder {
  private CardSwapListFragment target;

  @UiThread
  public CardSwapListFragment_ViewBinding(CardSwapListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSwapListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields set to null, the fragment no longer holds views after unbind.
    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.llNoData = null;
  }
}
