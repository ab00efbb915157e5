/*
 * ButterKnife binding for FeedBackActivity: the constructor finds recycler_view under the given
 * root view and assigns it to the activity's field. unbind clears that field and throws if called
 * a second time.
 */
package net.valterio.elife.view.member.feed_back;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.valterio.elife.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
	private FeedBackActivity activity;

	@UiThread
	public FeedBackActivity_ViewBinding(FeedBackActivity activity, View view) {
		this.activity = activity;
		activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FeedBackActivity activity = this.activity;
		// A null activity means unbind already ran.
		if (activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.activity = null;
		activity.recyclerView = null;
	}
}
