/*
 * Connects the view fields of MeCardListFragment to views in an inflated layout, and clears them
 * again. The constructor looks up each ID in source and assigns the view, checked against the
 * field's type, to the matching field. unbind nulls all of those fields and the stored fragment,
 * and can run only once.
 */
package net.valterio.elife.view.card.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.valterio.elife.R;

public class MeCardListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from binding until unbind; null afterwards marks the bindings as cleared.
   */
  private MeCardListFragment target;

  @UiThread
  public MeCardListFragment_ViewBinding(MeCardListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the ID is absent from
    // source or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivRedJokerCard = Utils.findRequiredViewAsType(source, R.id.iv_red_joker_card, "field 'ivRedJokerCard'", ImageView.class);
    target.tvRedJokerCardName = Utils.findRequiredViewAsType(source, R.id.tv_red_joker_card_name, "field 'tvRedJokerCardName'", TextView.class);
    target.ivBlackJokerCard = Utils.findRequiredViewAsType(source, R.id.iv_black_joker_card, "field 'ivBlackJokerCard'", ImageView.class);
    target.tvBlackJokerCardName = Utils.findRequiredViewAsType(source, R.id.tv_black_joker_card_name, "field 'tvBlackJokerCardName'", TextView.class);
    target.tvJokerList = Utils.findRequiredViewAsType(source, R.id.tv_joker_list, "field 'tvJokerList'", TextView.class);
    target.tvCardList = Utils.findRequiredViewAsType(source, R.id.tv_card_list, "field 'tvCardList'", TextView.class);
    target.tvCombineInfo = Utils.findRequiredViewAsType(source, R.id.tv_combine_info, "field 'tvCombineInfo'", TextView.class);
    target.cvComposite = Utils.findRequiredViewAsType(source, R.id.cv_composite, "field 'cvComposite'", CardView.class);
    target.ivComposite = Utils.findRequiredViewAsType(source, R.id.iv_composite, "field 'ivComposite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeCardListFragment target = this.target;
    // Taking the fragment into a local and then nulling this.target makes a second unbind call
    // throw instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding the old view hierarchy once unbind has
    // run.
    target.recyclerView = null;
    target.ivRedJokerCard = null;
    target.tvRedJokerCardName = null;
    target.ivBlackJokerCard = null;
    target.tvBlackJokerCardName = null;
    target.tvJokerList = null;
    target.tvCardList = null;
    target.tvCombineInfo = null;
    target.cvComposite = null;
    target.ivComposite = null;
  }
}
