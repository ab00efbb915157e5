/*
 * Binds four views of a BuyCardResultActivity from a source view into its fields, and clears them
 * again on unbind. The constructor looks up each id and casts it to the expected widget type,
 * failing if an id is missing or its view has another type. unbind drops the stored target before
 * nulling the fields, so a second call throws instead of running twice.
 */
package net.valterio.elife.view.card.box;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.valterio.elife.R;

public class BuyCardResultActivity_ViewBinding implements Unbinder {
  public BuyCardResultActivity target;

  @UiThread
  public BuyCardResultActivity_ViewBinding(BuyCardResultActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.llCard = Utils.findRequiredViewAsType(source, R.id.ll_card, "field 'llCard'", LinearLayout.class);
    target.llCardItem = Utils.findRequiredViewAsType(source, R.id.ll_card_item, "field 'llCardItem'", LinearLayout.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btnAccept'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyCardResultActivity target = this.target;
    // A null target means unbind already ran, and bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.llCard = null;
    target.llCardItem = null;
    target.btnAccept = null;
  }
}
