/*
 * Fills RegisterActivity's @BindView fields from a root view and clears them again on unbind.
 * ButterKnife.bind in onCreate creates it, so those fields are set only after that call.
 */
package net.valterio.elife.view.member.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.valterio.elife.R;
import net.valterio.lib_common_ui.expandable_layout.ExpandableLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
    public RegisterActivity activity;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity activity, View source) {
        this.activity = activity;
        // Each lookup passes its field's name for the error raised when the id is missing or the
        // view has another type.
        activity.ivMail = Utils.findRequiredViewAsType(source, R.id.iv_mail, "field 'ivMail'", ImageView.class);
        activity.ivNickname = Utils.findRequiredViewAsType(source, R.id.iv_nickname, "field 'ivNickname'", ImageView.class);
        activity.ivPassword = Utils.findRequiredViewAsType(source, R.id.iv_password, "field 'ivPassword'", ImageView.class);
        activity.ivAccountType = Utils.findRequiredViewAsType(source, R.id.iv_account_type, "field 'ivAccountType'", ImageView.class);
        activity.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
        activity.rlLocationTitle = Utils.findRequiredViewAsType(source, R.id.rl_location_title, "field 'rlLocationTitle'", RelativeLayout.class);
        activity.expandableLayoutLocation = Utils.findRequiredViewAsType(source, R.id.expandable_layout_location, "field 'expandableLayoutLocation'", ExpandableLayout.class);
        activity.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RegisterActivity target = this.activity;
        // A second unbind throws, since the first one has already cleared the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        // Nulling the fields lets go of the views, and the fields stay null until the activity is
        // bound again.
        target.ivMail = null;
        target.ivNickname = null;
        target.ivPassword = null;
        target.ivAccountType = null;
        target.ivLocation = null;
        target.rlLocationTitle = null;
        target.expandableLayoutLocation = null;
        target.tvLocation = null;
    }
}
