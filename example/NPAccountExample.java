/*
 * Runs the SDK end to end inside a Robolectric-hosted app. It points the request postman at the
 * StubServer through the app's meta-data, shows the login select dialog, clicks its Guest button,
 * waits for the login result and prints the session. It then sends a push broadcast, runs the
 * started service by hand and prints each posted notification. Every wait is bounded polling of
 * about ten seconds.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.nxgcmnoti.GcmIntentService;
import com.callalin.npaccount.R;
import com.callalin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialog;

/**
 * The SDK as a game runs it, with Robolectric as the Android host and the stand-in server from
 * stubs/: a Guest login through the login select dialog, then a push message. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountExample {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        Context host = RuntimeEnvironment.getApplication();
        // The meta-data goes on the package's own ApplicationInfo, because that is where
        // NXToyRequestPostman.send reads the server URL with GET_META_DATA.
        ApplicationInfo hostInfo = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo;
        hostInfo.metaData = new Bundle();
        hostInfo.metaData.putString(NXToyRequestPostman.KEY_SERVER_URL, server.getUrl());

        // Registers the plain Activity class as this package's MAIN/LAUNCHER activity, so launcher
        // lookups on the package resolve to it.
        ComponentName launcher = new ComponentName(host, Activity.class);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(launcher, launcherFilter);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Hands the activity to the SDK before the dialog or any request needs it.
        NPAccount.getInstance(game);
        AtomicReference<NXToyResult> loginResult = new AtomicReference<>();
        NXPLoginSelectDialog dialog = NXPLoginSelectDialog.newInstance(game, Arrays.asList(
                NXToyLoginType.LoginTypeGuest.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNXCom.getValue()));
        // The listener only stores the result, and the wait loop below reads it.
        dialog.setResultListener(loginResult::set);
        dialog.showDialog(game, NXPLoginSelectDialog.TAG);
        // Runs the pending main-thread work so the dialog's view exists before findViewById is
        // called on it.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup buttons = (ViewGroup) dialog.getView().findViewById(R.id.midContainer);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // Button tags hold login type numbers as Integer, so only a tag equal to 1 (Guest) is
            // clicked.
            if (Integer.valueOf(NXToyLoginType.LoginTypeGuest.getValue()).equals(button.getTag())) {
                button.performClick();
            }
        }
        // At most 1000 rounds of 10 ms, about 10 s, which matches the postman's timeout. Each
        // round idles the main looper because the postman posts the result there.
        for (int i = 0; i < 1000 && loginResult.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If login never finished, this is still the default session with type -1, which prints as
        // LoginTypeNotLogined.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        System.out.println("Login result: " + loginResult.get());
        System.out.println("Session: " + NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType())
                + ", npsn " + session.getNpsn());

        // The push action with message, meta and msgType extras goes to any receiver registered
        // for it, such as GcmBroadcastReceiver, which starts GcmIntentService.
        host.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Your daily reward is ready.")
                .putExtra("meta", "{\"subject\":\"Daily reward\",\"force\":true}")
                .putExtra("msgType", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the service is fetched
        // here and then created and started by hand with start id 1.
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GcmIntentService.class, serviceIntent).create().startCommand(0, 1);
        NotificationManager notificationManager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to about 10 s until the service has posted a notification. No looper idling
        // happens here.
        for (int i = 0; i < 1000 && shadowOf(notificationManager).size() == 0; i++) {
            Thread.sleep(10);
        }
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        server.stop();
    }
}
