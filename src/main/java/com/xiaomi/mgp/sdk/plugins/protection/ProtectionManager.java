/*
 * Runs a play-time guard for logged-in users and shows protection dialogs that warn or block
 * minors and visitors. invokeTimer starts a Timer that fires one second after the call and then
 * once a minute. On the visitor channel (channelId 100) each tick adds a minute to a count kept in
 * shared preferences. On any other channel each tick posts reportPlayTimeRunnable to the
 * guardThread handler, which reports one minute of play to the server. The server's reply goes to
 * refreshProtectionInfo, whose status picks a warning dialog or a blocking dialog, and the
 * blocking ones call stopTimer so ticking ends. Every dialog is posted through ActionTransfor to
 * ProtectionActivity with a Bundle of texts and an icon, and its callback opens realname
 * management, exits the game, or records a click.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.protection.model.TimeLimitsModel;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance owns the guard thread and the Timer; getInstance creates it on first use, so
 * guardThread starts then and runs until onDestroy quits it.
 */
public class ProtectionManager {

    /**
     * Visitor play limit in timer ticks: refreshVisitorTime adds its argument to the stored count
     * and shows the visitor dialog once the count reaches this value, so with one-minute ticks
     * that is after sixty ticks.
     */
    public static final int VISITOR_TIME = 60;

    /**
     * Period of both timer tasks in minutes, and also the amount each tick reports as playedTime
     * or adds to the visitor count, so reported time stays equal to the time between ticks.
     */
    private static final int UPDATE_INTERVAL_MIN = 1;
    /**
     * 1 min × 60 s × 1000 ms gives 60000 ms, the period passed to Timer.schedule.
     */
    private static final int UPDATE_INTERVAL_MSEC = UPDATE_INTERVAL_MIN * 60 * 1000;

    private static ProtectionManager mInstance = null;
    private HandlerThread mHandlerThread;
    /**
     * Bound to guardThread's looper, so reportPlayTimeRunnable and its network call run there
     * rather than on the Timer thread.
     */
    private Handler mHandler;
    /**
     * stopTimer sets this to null because a cancelled Timer cannot schedule again; invokeTimer
     * builds a fresh one.
     */
    private Timer mTimer;
    /**
     * Reads appid from the SDK configuration and userId and token from shared preferences, reports
     * one interval of play, and hands the server's JSON reply to refreshProtectionInfo.
     */
    private Runnable reportPlayTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // 执行上报函数
            JSONObject obj = new JSONObject();
            try {
                long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
                long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
                String token = SharedPreferencesUtil.getInstance().getString("token");
                // userId falls back to 0 when none is stored, and the report is still sent with
                // that value.
                obj.put("appid", appid);
                obj.put("userId", userId);
                obj.put("token", token);
                // Sends the interval length rather than measured time; the two agree because this
                // runs once per UPDATE_INTERVAL_MIN.
                obj.put("playedTime", UPDATE_INTERVAL_MIN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SignUtils.encStr(obj);
            HttpSender.sendAsyncPost(UrlPath.getInstance().updateProtectionInfo(), obj, new HttpListener() {
                // The reply body drives the dialogs: refreshProtectionInfo parses it and may warn
                // the player or block play.
                @Override
                public void onSuccess(int code, JSONObject object, String desc) {
                    // 刷新
                    ProtectionManager.getInstance().refreshProtectionInfo(object.toString());
                    Log.d("MiGameSDK", "ProtectionManager send updateProtectionInfo success" + object.toString());
                }
                // A failed report is only logged; the shown code does not resend it, and the next
                // tick sends its own one-minute report.
                @Override
                public void onFailed(int code, String error) {
                    Log.e("MiGameSDK", "ProtectionManager send updateProtectionInfo failed" + error);
                }
            });
        }
    };

    /**
     * The second null check inside the class lock stops a caller that waited on the lock from
     * building another instance after the first one was made.
     */
    public static ProtectionManager getInstance() {
        if (mInstance == null) {
            synchronized (ProtectionManager.class) {
                if (mInstance == null) {
                    mInstance = new ProtectionManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The thread is started before getLooper is called, because getLooper returns null for a
     * thread that has not been started and the Handler needs a looper.
     */
    private ProtectionManager() {
        mHandlerThread = new HandlerThread("guardThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mTimer = new Timer();
    }

    /**
     * Does nothing unless the user is logged in and a channelId is stored, where -1 means none.
     * Both tasks first fire after 1000 ms and then repeat every UPDATE_INTERVAL_MSEC.
     */
    public void invokeTimer() {
        //  start timer action
        boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if (!isLogin || channelId == -1) {
            Log.e("MiGameSDK", "sdk user is not login,can not deal with link user command");
            return;
        }

        // A task scheduled by an earlier call is cancelled with its Timer, so one task reports.
        stopTimer();
        // stopTimer has just set mTimer to null, so a new Timer is built on every call that gets
        // this far.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.purge();
        // Channel 100 is the visitor path: its count stays local and nothing is sent to the
        // server.
        if (channelId == 100) {
            //  virtual user
            mTimer.schedule(new TimerTask() {
                // Runs on the Timer's own thread, not on guardThread, so refreshVisitorTime and
                // the dialog it may post start from that thread.
                @Override
                public void run() {
                    Log.d("MiGameSDK", "ProtectionManager 更新游客信息-->" + Thread.currentThread());
                    // refresh visitor times
                    refreshVisitorTime(UPDATE_INTERVAL_MIN);
                }
            }, 1000, UPDATE_INTERVAL_MSEC);
        } else {
            // account user
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d("MiGameSDK", "ProtectionManager 上报用户信息-->" + Thread.currentThread());
                    // The Timer thread only posts the runnable; the network report itself runs on
                    // guardThread.
                    mHandler.post(reportPlayTimeRunnable);
                }
            }, 1000, UPDATE_INTERVAL_MSEC);
        }
    }

    /**
     * Cancels whichever periodic task is scheduled and drops the Timer; when no Timer exists it
     * only logs. Called from invokeTimer and from the two blocking dialogs.
     */
    public void stopTimer() {
        Log.d("MiGameSDK", "ProtectionManager stopTimer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Only the handler thread is ended here; the Timer is stopped separately through stopTimer.
     */
    public void onDestroy() {
        Log.d("MiGameSDK", "ProtectionManager onDestory");
        if (mHandlerThread != null) {
            // Ends guardThread's looper; any reportPlayTimeRunnable still queued on mHandler does not
            // run after this.
            mHandlerThread.quit();
        }
    }

    /**
     * Payment-refused dialog with the kid icon and no amount. The forward result opens realname
     * management with 8500, and any other result only records a click.
     */
    public void startMinorPayAlarm(final Activity ctx) {
        int resId = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_kid");

        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("isPayLimit", false);
        contentBundle.putInt("iconRes", resId);
        contentBundle.putString("resultContent", "支付失败");
        contentBundle.putString("descContent", "小朋友，等你到8周岁才能消费哦");
        contentBundle.putString("btnTitle", "返回游戏");

        ActionTransfor.post_action_request(ctx, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(contentBundle), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity ctx, DataAction action) {
                        if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            Analytics.track(BeanFactory.createClick(
                                    "165.52.0.1.2548"));
                            RealnameProxy.getInstance().openRealnameManagement(ctx, 8500);
                        } else {
                            Analytics.track(BeanFactory.createClick(
                                    "165.52.0.1.2547"));
                        }
                    }
                });
    }

    /**
     * orderAmount is in hundredths and is divided by 100 for display, so 5000 becomes "50" and
     * 1999 becomes "19.99". Because 100 has only the factors 2 and 5, divide always gives an exact
     * quotient and never throws. An age of 16 or more picks the under-18 text; a lower age picks
     * the under-16 text.
     */
    public void startMinorOrderAmountAlarm(final Activity ctx, int orderAmount, int age) {
        int resId = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_teenager");
        BigDecimal b1 = new BigDecimal(orderAmount);
        BigDecimal b2 = new BigDecimal(100);
        String disPrice = b1.divide(b2).toString();

        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("isPayLimit", false);
        contentBundle.putInt("iconRes", resId);
        contentBundle.putString("resultContent", "支付失败");

        if (age >= 16) {
            contentBundle.putString("descContent", "亲爱的玩家,您还未满18周岁根据国家规定每笔消费不能超过" + disPrice + "元哦");
        } else {
            contentBundle.putString("descContent", "亲爱的玩家,您还未满16周岁根据国家规定每笔消费不能超过" + disPrice + "元哦");
        }
        contentBundle.putString("btnTitle", "返回游戏");

        ActionTransfor.post_action_request(ctx, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(contentBundle), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity ctx, DataAction action) {
                        if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            Analytics.track(BeanFactory.createClick(
                                    "165.52.0.1.2548"));
                            RealnameProxy.getInstance().openRealnameManagement(ctx, 8500);
                        } else {
                            Analytics.track(BeanFactory.createClick(
                                    "165.52.0.1.2547"));
                        }
                    }
                });
    }

    /**
     * Uses the same age split and callback as startMinorOrderAmountAlarm, but sets isPayLimit to
     * true and also passes the raw accumulativePay and monthLimit as cur and max.
     */
    public void startMinorPayLimitAlarm(final Activity ctx, int accumulativePay, int monthLimit, int age) {
        int resId = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_teenager");
        // monthLimit is the monthly cap in hundredths, shown as text and also passed raw as
        // "max" next to "cur".
        BigDecimal b1 = new BigDecimal(monthLimit);
        BigDecimal b2 = new BigDecimal(100);
        String disLimits = b1.divide(b2).toString();

        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("isPayLimit", true);
        contentBundle.putInt("cur", accumulativePay);
        contentBundle.putInt("max", monthLimit);
        contentBundle.putInt("iconRes", resId);
        contentBundle.putString("resultContent", "支付失败");

        if (age >= 16) {
            contentBundle.putString("descContent", "您还未满18周岁，根据国家规定每月消费不能超过" + disLimits + "元哦");
        } else {
            contentBundle.putString("descContent", "您还未满16周岁，根据国家规定每月消费不能超过" + disLimits + "元哦");
        }
        contentBundle.putString("btnTitle", "返回游戏");

        ActionTransfor.post_action_request(ctx, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(contentBundle), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity ctx, DataAction action) {
                        if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            Analytics.track(BeanFactory.createClick(
                                    "165.52.0.1.2548"));
                            RealnameProxy.getInstance().openRealnameManagement(ctx, 8500);
                        } else {
                            Analytics.track(BeanFactory.createClick(
                                    "165.52.0.1.2547"));
                        }
                    }
                });
    }

    /**
     * Parses a server reply into TimeLimitsModel and acts on its fatigue status: 1 only logs, 2
     * and 4 show warnings, and 3 and 5 show blocking dialogs that stop the timer. Any other status
     * does nothing. Each dialog shown is also tracked as an exposure. A JSONException from parsing
     * is printed and no dialog is shown.
     */
    public void refreshProtectionInfo(String response) {
        try {
            JSONObject data = new JSONObject(response);
            TimeLimitsModel model = new TimeLimitsModel(data);

            switch (model.getFatigueRemindStatus()) {
                case 1:
                    Log.d("MiGameSDK", "service is running to update user");
                    break;
                case 2:
                    // getContext is passed where an Activity parameter is declared, so it returns
                    // an Activity type here.
                    startSleeptimeAlarm(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.47.0.1.2452", 2));
                    break;
                case 3:
                    startSleeptime(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.48.0.1.2453", 3));
                    break;
                case 4:
                    startNotimeAlarm(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.47.0.1.2452", 4));
                    break;
                case 5:
                    startNotime(MiGameSdk.getInstance().getContext(), model);
                    Analytics.track(BeanFactory.createExpose("165.48.0.1.2453", 5));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Warning shown as rest time nears; the text quotes the model's rest begin and end times and a
     * fixed five minutes. It leaves the timer running, so reporting goes on and a later reply can
     * bring the blocking status.
     */
    public static void startSleeptimeAlarm(Activity activity, final TimeLimitsModel model) {
        int resId = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_alarm_sleeptime");

        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("isPayLimit", false);
        contentBundle.putInt("iconRes", resId);
        contentBundle.putString("resultContent", "夜深了，请合理安排游戏时间");
        contentBundle.putString("descContent", "每天的" + model.getRestBeginTime() + "～次日" + model.getRestEndTime() +
                "为休息时间，根据国家相关规定，5分钟后您将无法继续游戏，请注意休息");
        contentBundle.putString("btnTitle", "确定");

        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(contentBundle), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity ctx, DataAction action) {
                        if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            // goto real name
                            RealnameProxy.getInstance().openRealnameManagement(ctx, 8500);
                            Analytics.track(BeanFactory.createClick(
                                    "165.47.0.1.2538"));
                        } else {
                            Log.e("MiGameSDK", "健康策略睡觉时间倒计时[还有五分钟]");
                            Analytics.track(BeanFactory.createClick(
                                    "165.47.0.1.2537"));
                        }
                    }
                });
    }

    /**
     * Blocking rest-time dialog. stopTimer runs before the dialog is posted, so no more reports or
     * visitor ticks happen while it is open; any result other than forward exits the game through
     * quitApp.
     */
    public void startSleeptime(Activity activity, final TimeLimitsModel model) {
        int resId = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_sleeptime");

        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("isPayLimit", false);
        contentBundle.putInt("iconRes", resId);
        contentBundle.putString("resultContent", "好好休息，才能健康成长哦");
        contentBundle.putString("descContent", "每天的" + model.getRestBeginTime() + "～次日" + model.getRestEndTime() +
                "为休息时间，今天您将无法登录游戏，请注意休息哦");
        contentBundle.putString("btnTitle", "休息一下");

        stopTimer();

        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(contentBundle), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity ctx, DataAction action) {
                        if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            // goto real name
                            RealnameProxy.getInstance().openRealnameManagement(ctx, 8500);
                            Analytics.track(BeanFactory.createClick(
                                    "165.48.0.1.2540"));
                        } else {
                            Log.e("MiGameSDK", "健康策略睡觉时间了[退出]");
                            Analytics.track(BeanFactory.createClick(
                                    "165.48.0.1.2539"));
                            quitApp(ctx);
                        }
                    }
                });
    }

    /**
     * Daily-limit warning: minutes played are todayAllTime minus todayRemainTime, so 90 and 5 give
     * 85 minutes played and 5 left. Like startSleeptimeAlarm, it is static and leaves the timer
     * running.
     */
    public static void startNotimeAlarm(Activity activity, final TimeLimitsModel model) {
        int resId = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_alarm_notime");

        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("isPayLimit", false);
        contentBundle.putInt("iconRes", resId);
        contentBundle.putString("resultContent", "累了吧，请合理安排游戏时间");
        contentBundle.putString("descContent", "您今天已经玩了" + (model.getTodayAllTime() - model.getTodayRemainTime())
                + "分钟，根据国家相关规定，" + model.getTodayRemainTime() + "分钟后您将无法继续游戏，请注意休息");
        contentBundle.putString("btnTitle", "确定");

        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(contentBundle), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity ctx, DataAction action) {
                        if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            // goto real name
                            RealnameProxy.getInstance().openRealnameManagement(ctx, 8500);
                            Analytics.track(BeanFactory.createClick(
                                    "165.47.0.1.2538"));
                        } else {
                            Log.e("MiGameSDK", "游戏剩余时间倒计时[还有五分钟]");
                            Analytics.track(BeanFactory.createClick(
                                    "165.47.0.1.2537"));
                        }
                    }
                });
    }

    /**
     * Blocking daily-limit dialog that quotes todayAllTime. Like startSleeptime, it stops the
     * timer first and exits the game on any result other than forward.
     */
    public void startNotime(Activity activity, final TimeLimitsModel model) {
        int resId = ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getContext(),
                "migame_icon_protect_notime");
        Bundle contentBundle = new Bundle();

        contentBundle.putBoolean("isPayLimit", false);
        contentBundle.putInt("iconRes", resId);
        contentBundle.putString("resultContent", "请您休息一下，注意保护眼睛哦");
        contentBundle.putString("descContent", "您今天游戏时长已超过" + model.getTodayAllTime() +
                "分钟，根据国家相关规定，今天您将无法登录游戏，请注意休息，明天再来哦");
        contentBundle.putString("btnTitle", "休息一下");

        stopTimer();

        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_PROTECTION_COMMON,
                ProtectionActivity.class, new DataAction(contentBundle), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity ctx, DataAction action) {
                        if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                            // goto real name
                            RealnameProxy.getInstance().openRealnameManagement(ctx, 8500);
                            Analytics.track(BeanFactory.createClick(
                                    "165.48.0.1.2540"));
                        } else {
                            Log.e("MiGameSDK", "游戏剩余时间[退出]");
                            Analytics.track(BeanFactory.createClick(
                                    "165.48.0.1.2539"));
                            quitApp(ctx);
                        }
                    }
                });
    }

    /**
     * Shared exit path for the blocking dialogs and the visitor dialog.
     */
    private void quitApp(Activity ctx) {
        MiGameSdk.getInstance().exit(ctx);
    }

    /**
     * Keeps a per-visitor minute count in shared preferences, keyed by the stored cpUserId, adds
     * time to it and saves it back. Once the total reaches VISITOR_TIME and the id is not empty,
     * the visitor dialog is posted. The count keeps growing and is saved, so every later tick
     * posts the dialog again. Starting from 0 with a time of 1, the sixtieth call reaches 60 and
     * is the first to show it.
     */
    public void refreshVisitorTime(int time) {
        final String visitorId = SharedPreferencesUtil.getInstance().getString("cpUserId");
        int visitorTime = SharedPreferencesUtil.getInstance().getInt(visitorId, 0);
        visitorTime += time;
        Log.e("MiGameSDK", "visitorId --> " + visitorId);
        Log.e("MiGameSDK", "visitorId time --> " + visitorTime);
        Log.e("MiGameSDK", "visitorId total --> " + VISITOR_TIME);
        if (!TextUtils.isEmpty(visitorId) && visitorTime >= VISITOR_TIME) {
            ActionTransfor.post_action_request(MiGameSdk.getInstance().getContext(),
                    ViewsClassKey.KEY_PROTECTION_VISITOR, ProtectionActivity.class,
                    new DataAction(), new ActionTransforCallback() {
                        @Override
                        public void onAction(Activity ctx, DataAction action) {
                            // Forward links the visitor to an account, passing visitorId and
                            // isVisitor in the bundle along with 51804; any other result exits the
                            // game.
                            if (action.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                                Bundle bundle = new Bundle();
                                bundle.putString("visitorId", visitorId);
                                bundle.putBoolean("isVisitor", true);
                                UserProxy.getInstance().linkUser(ctx, 51804, bundle);
                            } else {
                                Log.d("MigameSDK", "访客选择退出（防沉迷）");
                                quitApp(ctx);
                            }
                        }
                    });
        }
        // save visitor time to sharedpreferences
        SharedPreferencesUtil.getInstance().saveInt(visitorId, visitorTime);
    }
}
