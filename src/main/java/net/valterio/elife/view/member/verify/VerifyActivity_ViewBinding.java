/*
 * Connects VerifyActivity's five view fields to views looked up by id in a source view and clears
 * them again. The constructor fills each field with findRequiredViewAsType, which fails when a
 * view is missing or of the wrong type. unbind nulls every field and may run only once per
 * binding.
 */
package net.valterio.elife.view.member.verify;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.valterio.elife.R;
import net.valterio.elife.utils.RoundImageView;

public class VerifyActivity_ViewBinding implements Unbinder {
    public VerifyActivity target;

    @UiThread
    public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
        this.target = target;

        // Each description string names the field that would appear in the error message if the
        // lookup fails.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundImageView.class);
        target.ivOperation1 = Utils.findRequiredViewAsType(source, R.id.iv_operation_1, "field 'ivOperation1'", ImageView.class);
        target.rlAlbum1 = Utils.findRequiredViewAsType(source, R.id.rl_album_1, "field 'rlAlbum1'", RelativeLayout.class);
        target.btnVerifyNow = Utils.findRequiredViewAsType(source, R.id.btn_verify_now, "field 'btnVerifyNow'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call throw instead of clearing fields again.
        this.target = null;

        target.toolbar = null;
        target.ivAvatar = null;
        target.ivOperation1 = null;
        target.rlAlbum1 = null;
        target.btnVerifyNow = null;
    }
}
