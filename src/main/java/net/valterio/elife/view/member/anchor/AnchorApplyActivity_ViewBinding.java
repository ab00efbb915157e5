/*
 * Connects AnchorApplyActivity's toolbar and verify button fields to views found under a given
 * root, and clears them again on unbind. The constructor requires both views to exist with the
 * expected types, and unbind may succeed only once.
 */
package net.valterio.elife.view.member.anchor;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.valterio.elife.R;

public class AnchorApplyActivity_ViewBinding implements Unbinder {
    public AnchorApplyActivity target;

    @UiThread
    public AnchorApplyActivity_ViewBinding(AnchorApplyActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.btnVerifyNow = Utils.findRequiredViewAsType(source, R.id.btn_verify_now, "field 'btnVerifyNow'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnchorApplyActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before clearing the fields lets any later call detect the cleared
        // state.
        this.target = null;

        target.toolbar = null;
        target.btnVerifyNow = null;
    }
}
