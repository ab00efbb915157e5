/*
 * Holds per-user call settings: video encoder defaults of 960x720 at 15 fps in fixed portrait, and
 * a user id built from the current member's id. On API 23 and above it also registers incoming and
 * outgoing phone accounts with the telecom service and keeps them in a new call session. The
 * constructor sets the user id before telecom setup, so a member must be available when Config is
 * built. Connections delivered later through handleConnection are stored in that session.
 */
package net.valterio.elife.utils.agora;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.RequiresApi;

import io.agora.rtc.video.VideoEncoderConfiguration;

import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.agora.connectionservice.OpenDuoCallSession;
import net.valterio.elife.utils.agora.connectionservice.OpenDuoConnection;
import net.valterio.elife.utils.agora.connectionservice.OpenDuoConnectionService;

public class Config {
    // Registers the call-in and call-out phone accounts with the telecom service
    @RequiresApi(Build.VERSION_CODES.M)
    public final void registerPhoneAccounts(Context context) {
        // Both handles point at the same connection service and are told apart only by their id
        // strings.
        PhoneAccountHandle callInPhoneAccountHandle = new PhoneAccountHandle(new ComponentName(context,
                OpenDuoConnectionService.class), "cs-call-in");

        PhoneAccountHandle callOutPhoneAccountHandle = new PhoneAccountHandle(new ComponentName(context,
                OpenDuoConnectionService.class), "cs-call-out");

        // Call-in account
        PhoneAccount callInAccount = PhoneAccount.builder(callInPhoneAccountHandle, "cs-call-in")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER)
                .build();

        // Call-out account
        PhoneAccount.Builder builder = PhoneAccount.builder(callOutPhoneAccountHandle, "cs-call-out")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER);

        Bundle extras = new Bundle();
        // The self-managed call logging extra is added only on API 28 and above. Below that, the
        // bundle stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            extras.putBoolean("android.telecom.extra.LOG_SELF_MANAGED_CALLS", true);
        }
        // Extras are attached only on API 24 and above, so on API 23 the outgoing account has no
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            builder.setExtras(extras);
        }

        PhoneAccount callOutAccount = builder.build();

        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.registerPhoneAccount(callInAccount);
        telecomManager.registerPhoneAccount(callOutAccount);

        // Each registration creates a fresh session, replacing any earlier one.
        callSession = new OpenDuoCallSession();
        callSession.setCallInAccount(callInAccount);
        callSession.setCallOutAccount(callOutAccount);
    }

    public void handleConnection(OpenDuoConnection connection){
        // Below API 23 no session exists, so connections are silently dropped.
        if(callSession != null){
            callSession.setConnection(connection);
        }
    }

    public final void initTelecom(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerPhoneAccounts(context);
            // The flag stays false below API 23 because no accounts are registered there.
            phoneAccountEnabled = true;
        }
    }

    public Config (Context context){
        initUserId();
        initTelecom(context);
    }
    public VideoEncoderConfiguration.VideoDimensions getVideoDimensions() {
        return videoDimensions;
    }
    public VideoEncoderConfiguration.FRAME_RATE getFrameRate() {
        return frameRate;
    }
    public VideoEncoderConfiguration.ORIENTATION_MODE getOrientationMode() {
        return orientationMode;
    }
    public String getUserId(){ return userId; }
    public final void initUserId(){
        // Converts the numeric id to a string; for example, 42 becomes "42".
        userId = MemberManager.getInstance().getMember().getMId() +"";
    }

    public VideoEncoderConfiguration.VideoDimensions videoDimensions = VideoEncoderConfiguration.VD_960x720;
    public VideoEncoderConfiguration.FRAME_RATE frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
    public VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
    public String userId;
    public boolean phoneAccountEnabled;
    public OpenDuoCallSession callSession;

}
