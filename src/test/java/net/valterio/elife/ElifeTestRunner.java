/*
 * Runs tests under Robolectric with the stub server started once, from the runner's constructor.
 * The stubserver package is loaded outside each test's sandbox loader. After every test, the
 * custom lifecycle closes the chat socket and cancels and drains the app's OkHttp calls before
 * Robolectric's own teardown runs.
 */
package net.valterio.elife;

import net.valterio.elife.utils.manager.SocketManager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

import okhttp3.Dispatcher;
import stubserver.TestServer;

/**
 * Robolectric, with stubs/server started before any app class loads and kept outside the sandboxes, so every test
 * of the run shares one server.
 */
public class ElifeTestRunner extends RobolectricTestRunner {

    public ElifeTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServer.get();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in stubserver are left to the parent loader, so their static state, the server
        // included, is not rebuilt for each sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver").build();
    }

    /**
     * Ends what a test left running against the server (requests in flight, the chat socket), so that their answers
     * don't reach the next test's app, which lives in the same process.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            if (SocketManager.socketClient != null) {
                // off comes before close, so that no listener is still attached while the socket
                // shuts down.
                SocketManager.socketClient.off();
                SocketManager.socketClient.close();
            }
            Dispatcher dispatcher = TestSupport.okHttp().dispatcher();
            dispatcher.cancelAll();
            // Cancelled calls can still be finishing on dispatcher threads. This loop waits up to
            // 5 s for the running count to reach 0, yielding instead of sleeping, and then goes on
            // whether or not it did.
            long end = System.currentTimeMillis() + 5000;
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            super.afterTest(method);
        }
    }
}
