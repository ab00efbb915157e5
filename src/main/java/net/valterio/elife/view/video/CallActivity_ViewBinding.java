/*
 * Binds CallActivity's views and click handlers. The constructor looks up each required view by id
 * in the source view, casts it and stores it in the target's field. It routes the hang-up and
 * accept buttons to target.onClick through debouncing listeners. unbind undoes this by nulling the
 * fields and detaching the listeners, and it may run only once per binding.
 */
package net.valterio.elife.view.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xuexiang.xui.widget.imageview.RadiusImageView;

import net.valterio.elife.R;

public class CallActivity_ViewBinding implements Unbinder {
    public CallActivity target;

    /**
     * Kept here so unbind can still remove the listener after the target's field has been cleared.
     */
    public View viewHangUpBtn;

    public View viewAcceptCallBtn;

    @UiThread
    public CallActivity_ViewBinding(final CallActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.animLayer1 = Utils.findRequiredViewAsType(source, R.id.anim_layer_1, "field 'animLayer1'", ImageView.class);
        target.animLayer2 = Utils.findRequiredViewAsType(source, R.id.anim_layer_2, "field 'animLayer2'", ImageView.class);
        target.animLayer3 = Utils.findRequiredViewAsType(source, R.id.anim_layer_3, "field 'animLayer3'", ImageView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RadiusImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.callRole = Utils.findRequiredViewAsType(source, R.id.call_role, "field 'callRole'", TextView.class);
        // Looked up as a plain View first, so the same view both fills the field and gets the
        // click listener.
        view = Utils.findRequiredView(source, R.id.hang_up_btn, "field 'hangUpBtn' and method 'onClick'");
        target.hangUpBtn = Utils.castView(view, R.id.hang_up_btn, "field 'hangUpBtn'", AppCompatImageView.class);
        viewHangUpBtn = view;
        // The debouncing listener forwards to target.onClick, which tells the two buttons apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.accept_call_btn, "field 'acceptCallBtn' and method 'onClick'");
        target.acceptCallBtn = Utils.castView(view, R.id.accept_call_btn, "field 'acceptCallBtn'", AppCompatImageView.class);
        viewAcceptCallBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.peerImageLayout = Utils.findRequiredViewAsType(source, R.id.peer_image_layout, "field 'peerImageLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallActivity target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.animLayer1 = null;
        target.animLayer2 = null;
        target.animLayer3 = null;
        target.ivHead = null;
        target.tvNickname = null;
        target.callRole = null;
        target.hangUpBtn = null;
        target.acceptCallBtn = null;
        target.peerImageLayout = null;

        // Listeners are detached through the saved views, since the target's button fields are
        // already null at this point.
        viewHangUpBtn.setOnClickListener(null);
        viewHangUpBtn = null;
        viewAcceptCallBtn.setOnClickListener(null);
        viewAcceptCallBtn = null;
    }
}
