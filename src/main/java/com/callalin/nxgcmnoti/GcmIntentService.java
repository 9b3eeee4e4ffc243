/*
 * Turns incoming push payloads into status-bar notifications and sends them to the Unity layer
 * when the app is in front. onHandleIntent checks a GCM intent, filters it by message type, and
 * passes it to NXNotification, which reads the extras, the meta JSON and the manifest meta-data.
 * sendNotification then builds and posts the notification and keeps a group summary up to date.
 * The shared static NOTIFICATION_ID counter gives each posted notification its own ID and
 * PendingIntent request code. Foreground detection reads the Linux cgroup of this process from
 * /proc.
 */
package com.callalin.nxgcmnoti;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    static final String Version = "1.2.1";
    
    /**
     * Manifest meta-data keys, read through getApplicationMeta; the payload keys further down are
     * looked up in the GCM extras or the meta JSON instead.
     */
    static final String KEY_STORE_URL = "com.callalin.nxgcmnoti.store.url";

    static final String KEY_NOTI_GROUP = "com.callalin.nxgcmnoti.group";
    static final String KEY_NOTI_COLOR = "com.callalin.nxgcmnoti.color";
    static final String KEY_NOTI_ICON = "com.callalin.nxgcmnoti.icon";
    static final String KEY_NOTIFICATION_SUMMARY_CONTENT = "com.callalin.nxgcmnoti.summary";

    /**
     * Only message, meta, msgType and senderNPSN are read straight from the extras bundle;
     * subject, force and openStore are read from the parsed meta JSON.
     */
    static final String KEY_SUBJECT = "subject";
    static final String KEY_MESSAGE = "message";
    static final String KEY_META = "meta";
    static final String KEY_FORCE = "force";
    static final String KEY_SENDER = "senderNPSN";
    static final String KEY_TYPE = "msgType";
    static final String KEY_OPEN_STORE="openStore";

    /**
     * Base values used by getForegroundApp to split a Linux uid into an app part and a user
     * number.
     */
    private static final int AID_APP = 10000;
    private static final int AID_USER = 100000;

    /**
     * Next ID for a posted notification, shared by every caller in the process. It starts at 2, so
     * counting upward from there does not reach the summary ID 1.
     */
    public static int NOTIFICATION_ID = 2;
    /**
     * Fixed ID of the single group summary, so re-posting it replaces it in place and cancel
     * removes it.
     */
    private final static int NOTIFICATION_GROUP_SUMMARY_ID = 1;

    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The GCM handling below runs only when looking up a class by this exact name fails; if
        // the lookup succeeds, the intent is left unhandled here.
        boolean isFCMReceiverExistence = true;
        try {
            Class.forName("FirebaseMessagingService");
        } catch (ClassNotFoundException ignored) {
            isFCMReceiverExistence = false;
        }
        if (!isFCMReceiverExistence) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            // Intents with empty extras or a non-GCM message type, such as send errors or
            // deleted-message notices, post nothing but still reach the wake-lock release.
            if (!extras.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
                    NXNotification msg = new NXNotification(this, extras);
                    int msgType = msg.type;
                    // A type of 0 (absent or non-numeric-typed) is always accepted. A positive
                    // type must equal the manifest group, which defaults to 2. For example,
                    // msgType 3 with no group value set gives 3 != 2, so the message is dropped.
                    if (msgType > 0) {
                        int notiGroup = getNotiGroup(this);
                        if (notiGroup != msgType) {
                            GcmBroadcastReceiver.completeWakefulIntent(intent);
                            return;
                        }
                    }
                    boolean isForce = msg.isForce;
                    boolean isRunningForeground = isRunningForeground(this);
                    // In the foreground, the meta string goes to Unity. A normal message falls
                    // back to a notification only if that call throws. A forced message is posted
                    // as a notification whether or not the call succeeds.
                    if (isRunningForeground) {
                        try {
                            UnityPlayer.UnitySendMessage("NPAccount", "OnRecvNotification", msg.metaString);
                        } catch (UnsatisfiedLinkError e) {
                            e.printStackTrace();
                            if (!isForce) {
                                sendNotification(this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!isForce) {
                                sendNotification(this, msg);
                            }
                        }
                        if (isForce) {
                            sendNotification(this, msg);
                        }
                    } else {
                        // In the background, Unity is not contacted at all.
                        sendNotification(this, msg);
                    }
                }
            }
            // Must run on every path through this branch, including drops, to release the wake
            // lock taken by the receiver. The early group-mismatch return above releases it too.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Entry point for locally scheduled pushes. It posts only while the app is not in the
     * foreground and has no type-group filter or Unity hand-off.
     */
    public static void onLocalPush(Context context, Bundle bundle) {
        if (!isRunningForeground(context)) {
            NXNotification msg = new NXNotification(context, bundle);
            sendNotification(context, msg);
        }
    }

    @SuppressLint("NewApi")
	private static void sendNotification(Context ctx, NXNotification nxNotification) {
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // The ID is taken and the counter advanced before the intent is built, so a failed class
        // lookup below still uses up one ID.
        int curNotiID = NOTIFICATION_ID;
        NOTIFICATION_ID = NOTIFICATION_ID + 1;
        Intent intent = null;
        try {
            // The store URL is used only when openStore is true and the manifest holds a URL;
            // otherwise a tap opens the launcher activity of this package.
            if (nxNotification.doOpenStore) {
                Uri uri = getStoreUri(ctx);
                if (uri != null) {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                else {
                    intent = new Intent(ctx, Class.forName(getMainActivity(ctx)));
                }
            }
            else {
                intent = new Intent(ctx, Class.forName(getMainActivity(ctx)));
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            // Returns with nothing posted when the launcher activity class cannot be loaded.
            return;
        }
        // Using the notification ID as the request code keeps each PendingIntent separate, so
        // tapping one notification does not reuse another's intent.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, curNotiID, intent, 0);
        Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), ctx.getApplicationInfo().icon);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(nxNotification.iconResource)
                .setLargeIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(nxNotification.message))
                .setAutoCancel(true)
                .setLights(nxNotification.color, 1000, 1000)
                .setContentIntent(contentIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentTitle(nxNotification.subject)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(nxNotification.message);

        // All notifications share the package name as group key, which updateNotificationSummary
        // also uses for the summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setGroup(ctx.getPackageName());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The NoSuchMethodError catch covers support libraries whose builder lacks these
                // setters; the notification is still posted without the category and color.
                mBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                        .setColor(nxNotification.color);
            } catch (NoSuchMethodError e) {
                Log.w("NXGcmNoti", "current android-support-v4.jar is not included setColor Methods. upgrade v4 jar file.");
            }
        }

        Notification noti = mBuilder.build();
        mNotificationManager.notify(curNotiID, noti);

        // The summary is refreshed after the new notification is posted, so getActiveNotifications
        // already counts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                updateNotificationSummary(mNotificationManager, nxNotification, ctx);
            } catch (NoSuchMethodError e) {
                Log.w("NXGcmNoti", "Current android SDK version is not included setGroupSummary Methods.");
            }
        }
    }

    @SuppressLint("NewApi")
    protected static void updateNotificationSummary(NotificationManager mNotificationManager, NXNotification nxnoti, Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
            int numberOfNotifications = activeNotifications.length;

            for (StatusBarNotification notification : activeNotifications) {
                if (notification.getId() == GcmIntentService.NOTIFICATION_GROUP_SUMMARY_ID) {
                    // Only one summary can exist because it always uses ID 1, so the loop stops at
                    // the first match.
                    numberOfNotifications--;
                    break;
                }
            }

            if (numberOfNotifications > 1) {
                // Summary text comes from manifest meta-data and falls back to the application
                // info name.
                String notificationContent = getNotificationSummaryContent(ctx);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                        .setSmallIcon(nxnoti.iconResource)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setSummaryText(notificationContent))
                        .setGroup(ctx.getPackageName())
                        .setGroupSummary(true);

                Notification notification = builder.build();
                mNotificationManager.notify(GcmIntentService.NOTIFICATION_GROUP_SUMMARY_ID, notification);

            } else {
                mNotificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
            }
        }
    }

    /**
     * Like the ID step in sendNotification, but it skips the summary ID if the counter ever
     * reaches it.
     */
    private int getNewNotificationId() {
        int notificationId = NOTIFICATION_ID;
        NOTIFICATION_ID = NOTIFICATION_ID + 1;
        if (notificationId == NOTIFICATION_GROUP_SUMMARY_ID) {
            notificationId = NOTIFICATION_ID;
            NOTIFICATION_ID = NOTIFICATION_ID + 1;
        }
        return notificationId;
    }

    private static boolean isRunningForeground(Context context) {
        // The Context argument is not used; the check relies only on this process's own cgroup.
        return isMyProcessInTheForeground();
    }

    @SuppressLint("NewApi")
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is used from Lollipop on, and the older isScreenOn below that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? pm.isInteractive() : pm.isScreenOn();
    }

    /**
     * Returns the first package of the first entry in the running-process list, or null when the
     * list or its package list is empty.
     */
    public static String getTopActivityL(Context con){
        ActivityManager am = (ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE);

        List< ActivityManager.RunningAppProcessInfo > taskInfo = am.getRunningAppProcesses();
        if(taskInfo.size() > 0){

            ActivityManager.RunningAppProcessInfo pInfo = taskInfo.get(0);

            if(pInfo.pkgList.length > 0) return pInfo.pkgList[0].toString();
        }
        return null;
    }

    /**
     * Reads the class name of the top activity of the most recent task; it expects getRunningTasks
     * to return at least one entry.
     */
    public static String getTopActivity(Context con){
        ComponentName topActivity;

        ActivityManager am = (ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);

        topActivity = taskInfo.topActivity;
        return topActivity.getClassName();
    }

    /**
     * Resolves the launcher activity class name of this package through its launch intent. That
     * class name is later loaded with Class.forName.
     */
    private static String getMainActivity(Context ctx) {
        String pName = ctx.getPackageName();
        Intent i = ctx.getPackageManager().getLaunchIntentForPackage(pName);
        return i.getComponent().getClassName();
    }

    private static int getNotiGroup(Context ctx) {
        // The default group is 2 when the manifest has no value. The stored value must be an
        // Integer or the cast throws.
        int noti = 2;
        Bundle meta = getApplicationMeta(ctx);
        if (meta != null) {
            Object groupRObj = meta.get(KEY_NOTI_GROUP);
            if (groupRObj != null)
                noti = (Integer) groupRObj;
            else
                Log.w("NXGcmNoti", "Missing " + KEY_NOTI_GROUP + " value in AndroidManifest.xml");
        }
        return noti;
    }
    
    private static String getNotificationSummaryContent(Context ctx) {
    	String content = null;
        Bundle meta = getApplicationMeta(ctx);
        if (meta != null) {
            Object contentRObj = meta.get(KEY_NOTIFICATION_SUMMARY_CONTENT);
            if (contentRObj != null)
            	content = (String) contentRObj;
            else
                Log.w("NXGcmNoti", "Missing " + KEY_NOTIFICATION_SUMMARY_CONTENT + " value in AndroidManifest.xml");
        }
        
    	// Used when the meta-data is missing, or present but not set for this key.
    	if (content == null)
    		content = ctx.getApplicationInfo().name;
    	
    	return content;
    }

    /**
     * Returns null when the metadata or the URL key is missing. sendNotification then opens the
     * launcher activity instead.
     */
    private static Uri getStoreUri(Context ctx) {
        Uri storeUri = null;
        Bundle meta = getApplicationMeta(ctx);
        if (meta != null) {
            Object urlRObj = meta.get(KEY_STORE_URL);
            if (urlRObj != null)
                storeUri = Uri.parse((String) urlRObj);
            else
                Log.w("NXGcmNoti", "Missing " + KEY_STORE_URL + " value in AndroidManifest.xml");
        }
        return storeUri;
    }

    /**
     * Returns null if the package lookup fails or the application declares no meta-data. Every
     * caller checks for null and uses its own default.
     */
    private static Bundle getApplicationMeta(Context ctx) {
        String pName = ctx.getPackageName();
        Bundle meta = null;
        try {
            meta = ctx.getPackageManager().getApplicationInfo(pName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return meta;
    }

    /**
     * Scans /proc for the app process most likely in front. It keeps processes whose cgroup has
     * exactly two lines, whose cpuacct line ends with their pid, that are not in the background
     * CPU group, that are not system UI and whose uid is not in 1000–1038. Processes with a
     * readable, nonzero oom_score_adj are also dropped. Among those left, the command line with
     * the lowest oom_score is returned, or null if none qualifies.
     */
    private static String getForegroundApp() {
        File[] files = new File("/proc").listFiles();
        int lowestOomScore = Integer.MAX_VALUE;
        String foregroundProcess = null;

        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }

            try {
                String cGroup = read(String.format("/proc/%d/cgroup", pid));
                String[] lines = cGroup.split("\n");

                if (lines.length != 2) {
                    continue;
                }

                String cpuSubsystem = lines[0];
                String cpuacctSubsystem = lines[1];

                if (!cpuacctSubsystem.endsWith(Integer.toString(pid))) {
                    // not an application process
                    continue;
                }

                if (cpuSubsystem.endsWith("bg_non_interactive")) {
                    // background policy
                    continue;
                }

                String cmdline = read(String.format("/proc/%d/cmdline", pid));

                if (cmdline.contains("com.android.systemui")) {
                    continue;
                }

                // For a cpuacct line shaped like 2:cpuacct:/uid_10057/pid_1234, the third colon
                // field is /uid_10057/pid_1234, its second slash field is uid_10057, and the uid
                // is 10057.
                int uid = Integer.parseInt(
                        cpuacctSubsystem.split(":")[2].split("/")[1].replace("uid_", ""));
                if (uid >= 1000 && uid <= 1038) {
                    // system process
                    continue;
                }

                // Worked example: uid 10057 gives appId 57 and userId 0; uid 1110057 gives appId
                // 1100057, which the loop reduces by 100000 eleven times to 57 with userId 11. A
                // uid below 10000 gives a negative appId and is skipped.
                int appId = uid - AID_APP;
                int userId = 0;
                // loop until we get the correct user id.
                // 100000 is the offset for each user.
                while (appId > AID_USER) {
                    appId -= AID_USER;
                    userId++;
                }

                if (appId < 0) {
                    continue;
                }

                File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", pid));
                if (oomScoreAdj.canRead()) {
                    int oomAdj = Integer.parseInt(read(oomScoreAdj.getAbsolutePath()));
                    if (oomAdj != 0) {
                        continue;
                    }
                }

                int oomscore = Integer.parseInt(read(String.format("/proc/%d/oom_score", pid)));
                if (oomscore < lowestOomScore) {
                    lowestOomScore = oomscore;
                    foregroundProcess = cmdline;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return foregroundProcess;
    }

    /**
     * Returns the whole file with its lines joined by a newline and no trailing newline.
     */
    private static String read(String path) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        output.append(reader.readLine());
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            output.append('\n').append(line);
        }
        reader.close();
        return output.toString();
    }

    private static boolean isMyProcessInTheForeground() {
        // Defaults to true, so any failure to read or parse the cgroup counts as foreground.
        boolean isForeground = true;
        try {
            int myPid = android.os.Process.myPid();
            String cGroup = read(String.format(
                    Locale.getDefault(), "/proc/%d/cgroup", myPid));
            // Only the first cgroup line, the cpu subsystem, is checked for the background group
            // name.
            String cpuSubsystem = cGroup.split("\n")[0];

            if (cpuSubsystem.endsWith("bg_non_interactive")) {
                isForeground = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isForeground;
    }

    /**
     * Holds one push payload after parsing, plus its display settings from the manifest. The
     * constructor does all the work, so each field is set once when the object is built.
     */
    private static class NXNotification {
        public int type = 0;

        public int color = 0;
        public Spanned message = null;
        public Spanned subject = null;

        public boolean isForce = false;
        public String metaString = "";
        public long sender = 0;
        public int iconResource = 0;

        public HashMap<String, Object> metaMap = null;

        public boolean doOpenStore = false;
        
        public NXNotification(Context ctx, Bundle bundle) {

            // A missing message becomes an empty string before HTML parsing; metaString, on the
            // other hand, may stay null.
            String msg = bundle.getString(KEY_MESSAGE);
            if (msg == null)
                msg = "";
            
            this.message = Html.fromHtml(msg);
            this.metaString = bundle.getString(KEY_META);

            this.type = getIntFromMetaObj(bundle.get(KEY_TYPE));
            Object senderObj = bundle.get(KEY_SENDER);
            // The sender may arrive as a string, parsed as a long, or as an Integer; any other
            // type gives 0.
            this.sender = senderObj instanceof String ? Long.parseLong((String) senderObj) : getIntFromMetaObj(senderObj);

            this.metaMap = new HashMap<String, Object>();
            // Only the top-level keys of the meta JSON are copied, so nested objects stay as JSON
            // values. Malformed JSON leaves the map empty and all meta-derived flags false.
            if (this.metaString != null && this.metaString.length() > 0) {
                try {
                    JSONObject metaJs = new JSONObject(this.metaString);
                    Iterator<String> keys = metaJs.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            Object value = metaJs.get(key);
                            metaMap.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // force and openStore must be JSON booleans; a value of another type, such as the
            // string "true", fails the cast.
            Boolean isForceObj = (Boolean) metaMap.get(GcmIntentService.KEY_FORCE);
            this.isForce = (isForceObj != null && isForceObj);

            Boolean doOpenStoreObj = (Boolean) metaMap.get(GcmIntentService.KEY_OPEN_STORE);
            this.doOpenStore = (doOpenStoreObj != null && doOpenStoreObj);

            // The subject comes from the meta JSON as HTML text; without that key, the app label
            // is used as the title.
            if (metaMap.containsKey(GcmIntentService.KEY_SUBJECT)) {
                this.subject = Html.fromHtml((String) metaMap.get(GcmIntentService.KEY_SUBJECT));
            } else {
                this.subject = new SpannableString(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
            }

            this.color = getNotiColor(ctx);
            this.iconResource = getNotiIconResource(ctx);
        }

        private int getNotiColor(Context ctx) {
            // This default color is used when the metadata or the color key is missing; a color
            // that is set must be stored as an integer.
            int noti = Color.parseColor("#ff0aa0d2");
            Bundle meta = getApplicationMeta(ctx);
            if (meta != null) {
                Object colorRObj = meta.get(KEY_NOTI_COLOR);
                if (colorRObj != null)
                    noti = (Integer) colorRObj;
                else
                    Log.w("NXGcmNoti", "Missing " + KEY_NOTI_COLOR + " value in AndroidManifest.xml");
            }
            return noti;
        }

        private int getNotiIconResource(Context ctx) {
            // The app icon is used when no icon meta-data is set.
            int iconResource;
            Bundle meta = getApplicationMeta(ctx);
            if (meta != null) {
                Object iconRObj = meta.get(KEY_NOTI_ICON);
                if (iconRObj != null)
                    iconResource = (Integer) iconRObj;
                else {
                    Log.w("NXGcmNoti", "Missing " + KEY_NOTI_ICON + " value in AndroidManifest.xml");
                    iconResource = ctx.getApplicationInfo().icon;
                }
            } else
                iconResource = ctx.getApplicationInfo().icon;

            return iconResource;
        }

        /**
         * Accepts String or Integer and treats any other type as 0. A non-numeric string throws
         * NumberFormatException. A sender string is read as a long instead.
         */
        private int getIntFromMetaObj(Object meta) {
            int intMeta = 0;
            if (meta != null) {
                if (meta.getClass().equals(String.class)) {
                    intMeta = Integer.parseInt((String) meta);
                } else if (meta.getClass().equals(Integer.class)) {
                    intMeta = (Integer) meta;
                }
            }
            return intMeta;
        }
    }
}
