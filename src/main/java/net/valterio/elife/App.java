/*
 * Keeps the single Application instance reachable statically and builds the shared services once
 * in onCreate: the context for the network library, the local database, one event listener, the
 * RTC engine, the RTM client with its call manager, and the billing client. Screens reach all of
 * these through the getters, so every screen shares the same engine, client and listener. Nothing
 * here is ready before onCreate has run, and the static getters return null until then.
 */
package net.valterio.elife;

import android.app.Application;
import android.content.Context;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

import java.io.File;

import net.valterio.elife.bean.Member;
import net.valterio.elife.billing.BillingClientLifecycle;
import net.valterio.elife.db.GreenDaoHelper;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.agora.Config;
import net.valterio.elife.utils.agora.EngineEventListener;
import net.valterio.elife.utils.agora.Global;
import net.valterio.lib_network.okhttp.InitContext;

/**
 * The Application: holds the app-wide context, opens the local database, and creates the call engines (RTC,
 * RTM) and the billing client that the screens share.
 */
public class App extends Application {

    /**
     * Set in onCreate, so getContext and getInstance return null before the Application has been
     * created.
     */
    private static App instance;

    /**
     * Left empty here; a real build puts the project's Agora app id here.
     */
    private static final String AGORA_APP_ID = "";

    private Global callState;
    /**
     * The same object is passed to the RTC engine, the RTM client and the call manager;
     * BaseActivity adds and removes screens on it.
     */
    private EngineEventListener engineEventListener;
    private RtcEngine rtcEngine;
    private RtmClient rtmClient;
    private RtmCallManager rtmCallManager;
    /**
     * Null until getEngineConfig is first called.
     */
    private Config config;
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * The Application context; activities started from it need FLAG_ACTIVITY_NEW_TASK.
     */
    public static Context getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The network library gets its context first, so it and the database are ready before the
        // engines and billing client are built.
        InitContext.setAppContext(this);
        // Opened before anything can ask for the stored member.
        GreenDaoHelper.initDatabase(this);

        // One listener is the RTC handler, the RTM client listener and the call listener, and
        // forwards to the screen in front. Config is made on first use, as it needs a member.
        callState = new Global();
        engineEventListener = new EngineEventListener();
        // If a step throws, the steps after it are skipped and their fields stay null: a failure
        // in RtcEngine.create leaves all three null, and one in RtmClient.createInstance leaves
        // rtmClient and rtmCallManager null, so their getters can return null.
        try {
            rtcEngine = RtcEngine.create(this, AGORA_APP_ID, engineEventListener);
            // Video is switched on here, once, for the one shared engine.
            rtcEngine.enableVideo();
            rtmClient = RtmClient.createInstance(this, AGORA_APP_ID, engineEventListener);
            // The call manager is taken from this client, so it can only be fetched after the
            // client exists.
            rtmCallManager = rtmClient.getRtmCallManager();
            rtmCallManager.setEventListener(engineEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built outside the try, so billing is set up even when the engines fail; it does not
        // connect until create(kind) is called.
        billingClientLifecycle = new BillingClientLifecycle(this);
    }

    /**
     * Ends with a separator: AudioRecordUtil appends its file name straight to it.
     */
    public String getCacheDirPath() {
        return getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * The object name of the signed-in member's avatar, or null when there is none.
     */
    public String getAvatarName() {
        // A null member or a null head file both give null; otherwise the head file's object name
        // is returned as is.
        Member member = MemberManager.getInstance().getMember();
        if (member == null || member.getHeadFile() == null) {
            return null;
        }
        return member.getHeadFile().getObjectName();
    }

    public Global getCallState() {
        return callState;
    }

    public EngineEventListener getEngineEventListener() {
        return engineEventListener;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * The RTM client; the home screen logs it in with the member id as the user id.
     */
    public RtmClient getRtmClient() {
        return rtmClient;
    }

    public RtmCallManager getRtmCallManager() {
        return rtmCallManager;
    }

    /**
     * Config reads the signed-in member's id, so it is made on first use, and the id is read again
     * on later uses in case another member has signed in since.
     */
    public Config getEngineConfig() {
        if (config == null) {
            config = new Config(this);
        } else {
            config.initUserId();
        }
        return config;
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return billingClientLifecycle;
    }
}
