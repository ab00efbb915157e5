/*
 * Connects a BoxFragment to its inflated view. The constructor looks up the GIF view and the three
 * box buttons by id, stores them in the fragment's fields and routes each button's clicks to
 * BoxFragment.onClick. unbind reverses all of this. The button views are also kept in fields here,
 * so unbind can still remove their listeners after the fragment's fields are cleared.
 */
package net.valterio.elife.view.card.box;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xuexiang.xui.widget.button.RippleView;

import net.valterio.elife.R;

import pl.droidsonroids.gif.GifImageView;

public class BoxFragment_ViewBinding implements Unbinder {
  public BoxFragment target;

  public View rvOneBoxView;

  public View rvThreeBoxView;

  public View rvFiveBoxView;

  @UiThread
  public BoxFragment_ViewBinding(final BoxFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field concerned.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.fiv_box, "field 'imageView'", GifImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_one_box, "field 'rvOneBox' and method 'onClick'");
    target.rvOneBox = Utils.castView(view, R.id.rv_one_box, "field 'rvOneBox'", RippleView.class);
    rvOneBoxView = view;
    // The debouncing listener drops a click that follows another too closely. It then passes the
    // clicked view to onClick, which tells the three buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_three_box, "field 'rvThreeBox' and method 'onClick'");
    target.rvThreeBox = Utils.castView(view, R.id.rv_three_box, "field 'rvThreeBox'", RippleView.class);
    rvThreeBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_five_box, "field 'rvFiveBox' and method 'onClick'");
    target.rvFiveBox = Utils.castView(view, R.id.rv_five_box, "field 'rvFiveBox'", RippleView.class);
    rvFiveBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.rvOneBox = null;
    target.rvThreeBox = null;
    target.rvFiveBox = null;

    // Listeners are removed through the views kept here, because the fragment's own references
    // were nulled just above.
    rvOneBoxView.setOnClickListener(null);
    rvOneBoxView = null;
    rvThreeBoxView.setOnClickListener(null);
    rvThreeBoxView = null;
    rvFiveBoxView.setOnClickListener(null);
    rvFiveBoxView = null;
  }
}
