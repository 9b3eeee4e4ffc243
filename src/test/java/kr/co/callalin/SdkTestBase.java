/*
 * Base class for the SDK's Robolectric tests. Before each test it clears the static instance field
 * of each listed singleton, starts a StubServer, points the postman's server-url meta-data at it,
 * and sets up an Activity as the game. After each test it stops the server. The helpers drive the
 * asynchronous flow: settle runs the main looper until no NXToyRequestPostman thread is alive and
 * the looper is idle. click, dialogView and login all call settle, so a test sees the state after
 * its requests have finished.
 */
package kr.co.callalin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.plate.NXToyPlateManager;

/**
 * Each test starts with fresh SDK singletons, a stand-in server that the host's meta-data points
 * at, and a resumed Activity as the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Each class must declare a static field named instance. getDeclaredField throws if one is
     * renamed, which fails every test in setup.
     */
    private static final Class<?>[] SINGLETONS = {NPAccount.class, NXToyLocaleManager.class,
            NXToyCommonPreferenceController.class, NXToyRequestPostman.class, NXPProviderManager.class,
            NXToySessionManager.class, NXToyPlateManager.class};

    protected StubServer server;
    protected ActivityController<Activity> game;
    protected Activity activity;

    @Before
    public void startSdkTest() throws Exception {
        for (Class<?> singleton : SINGLETONS) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clearing the field drops whatever a previous test left in that singleton.
            instance.set(null, null);
        }
        server = StubServer.start();
        // Set before any test creates NPAccount, so the SDK's requests go to this server.
        setMetaData(NXToyRequestPostman.KEY_SERVER_URL, server.getUrl());
        // setup takes the activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Bundle metaData() {
        // Edits the ApplicationInfo held by the package manager itself, so code that reads
        // meta-data later sees these values.
        android.content.pm.ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // Meta-data is null when nothing is declared, so it is created on first use.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    protected static void setMetaData(String key, String value) {
        metaData().putString(key, value);
    }

    /**
     * Runs the main looper until no request is in flight and nothing is left to deliver.
     */
    protected static void settle() throws InterruptedException {
        // Up to 2000 rounds with a 5 ms sleep each, about 10 seconds plus idle time, before giving
        // up.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks are needed. A worker may still be running after the looper went idle,
            // and an answer posted by a finished worker still waits in the looper.
            if (!isPosting() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            // Idling the looper does not wait for the background thread, so this gives it time to
            // work.
            Thread.sleep(5);
        }
        throw new AssertionError("requests did not settle");
    }

    private static boolean isPosting() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // In-flight requests are detected only by thread name, so this depends on the postman
            // naming its worker NXToyRequestPostman.
            if (thread.getName().equals("NXToyRequestPostman") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tap well after the previous one, so NXClickListener does not swallow it.
     */
    protected static void click(View view) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Settles so that requests started by the click have finished before the caller checks
        // anything.
        settle();
    }

    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected View dialogView(String tag) throws InterruptedException {
        // Settles first so pending requests and looper work are done. getView then throws
        // NullPointerException if no dialog has that tag.
        settle();
        return ((Fragment) findDialog(tag)).getView();
    }

    /**
     * Types into an NXPNexonLoginView and taps its login button.
     */
    protected static void login(View loginView, String id, String password) throws InterruptedException {
        ((NXInputEditView) loginView.findViewById(R.id.etIdInput)).setText(id);
        ((NXInputEditView) loginView.findViewById(R.id.etPasswordInput)).setText(password);
        click(loginView.findViewById(R.id.nplogin_login_btn));
    }

    protected static String errorMessage(View loginView) {
        // The error text is the second child of the password field's view group.
        return ((TextView) ((ViewGroup) loginView.findViewById(R.id.etPasswordInput)).getChildAt(1)).getText().toString();
    }

    protected static void clickProvider(View loginView, NXToyLoginType type) throws InterruptedException {
        ViewGroup providers = (ViewGroup) loginView.findViewById(R.id.tpaList_layout);
        for (int i = 0; i < providers.getChildCount(); i++) {
            // Provider buttons carry their login type as an Integer tag, and equals compares it by
            // value. Every matching child is clicked.
            if (Integer.valueOf(type.getValue()).equals(providers.getChildAt(i).getTag())) {
                click(providers.getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findDialog(String tag) {
        // The cast is unchecked, so a wrong T fails only where the caller uses the result. Returns
        // null when no fragment has the tag.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static void addAccount(String type, String name) {
        // Adds the account to Robolectric's AccountManager shadow, where the provider buttons look
        // for linked accounts.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
    }
}
