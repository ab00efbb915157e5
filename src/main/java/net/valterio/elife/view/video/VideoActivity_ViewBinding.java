/*
 * Connects VideoActivity's fields to views found under the given source view, and releases them
 * again. The constructor looks up each view by id, casts it to the field's type and stores it on
 * target. The four clickable views share one DebouncingOnClickListener that forwards to
 * target.onClick. unbind clears every field and listener, and it can run only once because it
 * nulls target first and throws on a second call.
 */
package net.valterio.elife.view.video;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valterio.elife.R;

/**
 * Binds VideoActivity's views (its @BindView fields) and routes the four clickable ones
 * (@OnClick) to target.onClick.
 */
public class VideoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    public VideoActivity target;

    /**
     * The clickable views are kept here so unbind can remove their listeners.
     */
    public View viewLocalPreviewLayout;

    public View viewBtnEndcall;

    public View viewBtnMute;

    public View viewBtnSwitchCamera;

    @UiThread
    public VideoActivity_ViewBinding(final VideoActivity target, View source) {
        this.target = target;

        // One debounced listener serves all four buttons; target.onClick tells them apart by view
        // id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        };
        // findRequiredView throws with this description if the layout lacks the id.
        viewLocalPreviewLayout = Utils.findRequiredView(source, R.id.local_preview_layout, "field 'localPreviewLayout' and method 'onClick'");
        target.localPreviewLayout = Utils.castView(viewLocalPreviewLayout, R.id.local_preview_layout, "field 'localPreviewLayout'", FrameLayout.class);
        viewLocalPreviewLayout.setOnClickListener(click);
        // Not clickable, so found and cast in one step with no saved view reference.
        target.remotePreviewLayout = Utils.findRequiredViewAsType(source, R.id.remote_preview_layout, "field 'remotePreviewLayout'", FrameLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", Chronometer.class);
        viewBtnEndcall = Utils.findRequiredView(source, R.id.btn_endcall, "field 'btnEndcall' and method 'onClick'");
        target.btnEndcall = Utils.castView(viewBtnEndcall, R.id.btn_endcall, "field 'btnEndcall'", AppCompatImageView.class);
        viewBtnEndcall.setOnClickListener(click);
        viewBtnMute = Utils.findRequiredView(source, R.id.btn_mute, "field 'btnMute' and method 'onClick'");
        target.btnMute = Utils.castView(viewBtnMute, R.id.btn_mute, "field 'btnMute'", AppCompatImageView.class);
        viewBtnMute.setOnClickListener(click);
        viewBtnSwitchCamera = Utils.findRequiredView(source, R.id.btn_switch_camera, "field 'btnSwitchCamera' and method 'onClick'");
        target.btnSwitchCamera = Utils.castView(viewBtnSwitchCamera, R.id.btn_switch_camera, "field 'btnSwitchCamera'", AppCompatImageView.class);
        viewBtnSwitchCamera.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoActivity target = this.target;
        // A second call fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.localPreviewLayout = null;
        target.remotePreviewLayout = null;
        target.tvTime = null;
        target.btnEndcall = null;
        target.btnMute = null;
        target.btnSwitchCamera = null;

        // Removing the listeners drops the views' references to the activity through the click
        // handler.
        viewLocalPreviewLayout.setOnClickListener(null);
        viewLocalPreviewLayout = null;
        viewBtnEndcall.setOnClickListener(null);
        viewBtnEndcall = null;
        viewBtnMute.setOnClickListener(null);
        viewBtnMute = null;
        viewBtnSwitchCamera.setOnClickListener(null);
        viewBtnSwitchCamera = null;
    }
}
