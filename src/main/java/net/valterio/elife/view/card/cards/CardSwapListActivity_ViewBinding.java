/*
 * Binds the toolbar, tab layout and view pager of a CardSwapListActivity from a source view into
 * its fields, and clears them on unbind. Each lookup fails at once if its id is missing or has
 * another view type. unbind nulls the stored target first, so calling it a second time throws.
 */
package net.valterio.elife.view.card.cards;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import net.valterio.elife.R;

public class CardSwapListActivity_ViewBinding implements Unbinder {
  public CardSwapListActivity target;

  @UiThread
  public CardSwapListActivity_ViewBinding(CardSwapListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'titleBar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSwapListActivity target = this.target;
    // A null target means the bindings were already cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mTabLayout = null;
    target.vpMain = null;
  }
}
