package com.torlenex.android.lib.elitewebchat.webchat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.lib.elitewebchat.session.ChatUser;
import com.torlenex.android.lib.elitewebchat.session.SessionManager;
import com.torlenex.android.lib.elitewebchat.ChatLauncher;
import com.torlenex.android.lib.elitewebchat.im.ChatExtensionModule;
import com.torlenex.android.lib.elitewebchat.im.EliteUserInfoProvider;
import com.torlenex.android.lib.elitewebchat.im.ReceiveMessageListener;
import com.torlenex.android.lib.elitewebchat.location.LocationExtensionModule;
import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.message.RobotMessage;
import com.torlenex.android.lib.elitewebchat.message.MessageTemplate;
import com.torlenex.android.lib.elitewebchat.util.EliteLogger;
import com.torlenex.android.lib.elitewebchat.util.UserDefaults;
import com.torlenex.android.lib.elitewebchat.webchat.recorder.WebChatTrackModel;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sight.SightExtensionModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装融云接口，简化接入方法，一般情况下使用这个就够了
 */

public class WebChatHelper {

    private final String TAG = "WebChatHelper";
    private static WebChatHelper webChatHelper;
    private boolean isMuiltQueueMode = false;
    private boolean isRegisterTracks = false;
    private ArrayList<WebChatTrackModel> tracksModelList = new ArrayList<>();
    private ArrayList<String> whiteList = new ArrayList<>();
    private int currentQueueId;
    private WebChatReceiveMsgListener webChatReceiveMsgListener;
    private int maxTracksCount = 10;
    /**
     * The default keeps tracks for 1440 minutes, which is 24 hours.
     */
    private int maxTracksDurationMin = 1440;
    private String serverAddr = "";
    private String ngsAddr = "";
    private String target = "";
    private String from = "APP";
    private Application app;

    public interface WebChatReceiveMsgListener {
        void onReceive(WebChatMsgModel webChatMsgModel);
    }

    public interface ConnectionStatusListener {
        void onChanged(boolean isSuccess, String errorMsg);
    }

    public interface WebChatUnReadCountCallback {
        void queryUnreadMsgCount(int num);
    }

    public interface WebChatHistoryCallback {
        void queryHistorySuccess(List<WebChatMsgModel> msgModels);

        void queryHistoryFailure(String errorMsg);
    }

    private WebChatHelper() {
    }

    /**
     * A lazily created singleton; all chat and track state lives in this one instance.
     */
    public static WebChatHelper getInstance() {
        if (webChatHelper == null) {
            synchronized (WebChatHelper.class) {
                if (webChatHelper == null) {
                    webChatHelper = new WebChatHelper();
                }
            }
        }
        return webChatHelper;
    }

    public WebChatHelper init(Application app) {
        init(app, null);
        return this;
    }

    public WebChatHelper init(Application app, String appKey) {

        this.app = app;
        // RongIM setup and lifecycle tracking run only in the main process or the io.rong.push
        // process. In any other process only the Application is stored, so foreground state and
        // tracks are never updated there.
        if (app.getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(app.getApplicationContext()))
                || "io.rong.push".equals(SystemUtils.getCurProcessName(app.getApplicationContext()))) {

            if (TextUtils.isEmpty(appKey)) {
                RongIM.init(app);
            } else {
                RongIM.init(app, appKey);
            }

            RongIM.setOnReceiveMessageListener(new ReceiveMessageListener());
            RongIM.registerMessageType(EliteMessage.class);
            RongIM.registerMessageType(RobotMessage.class);
            RongIM.registerMessageTemplate(new MessageTemplate());
            RongIM.setUserInfoProvider(new EliteUserInfoProvider(), /* cache= */true);
            // Removes every extension module already registered, so only the modules added below
            // are offered. Location sharing is added only when both map keys are present in the
            // manifest meta-data.
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            if (moduleList != null) {
                for (IExtensionModule module : moduleList) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(module);
                }
            }
            RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
            RongExtensionManager.getInstance().registerExtensionModule(new SightExtensionModule());

            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                String apiKey = appInfo.metaData == null ? null : appInfo.metaData.getString("com.amap.api.v2.apikey");
                String serverkey = appInfo.metaData == null ? null : appInfo.metaData.getString("com.amap.api.v2.serverkey");
                if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(serverkey)) {
                    RongExtensionManager.getInstance().registerExtensionModule(new LocationExtensionModule());
                } else {
                    Log.e(TAG, "由于您未正确配置高德地图key，现已屏蔽位置分享功能");
                }

            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                Log.e(TAG, "由于您未正确配置高德地图key，现已屏蔽位置分享功能");
            }
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        return this;
    }

    public Application getApp() {
        return app;
    }

    public WebChatHelper registerConnectionStatusListener(final ConnectionStatusListener connectionStatusListener) {
        //请求SDK连接状态监听
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                // Status value 0 is reported as success; every other status is reported as
                // failure, along with the status message.
                if (status.getValue() == 0) {
                    connectionStatusListener.onChanged(true, status.getMessage());
                } else {
                    connectionStatusListener.onChanged(false, status.getMessage());
                }
            }
        });

        return this;
    }

    public WebChatHelper setWhiteList(String... classNameArray) {
        // Names are appended, not replaced. They are matched against simple class names, so they
        // must be given without the package.
        whiteList.addAll(Arrays.asList(classNameArray));
        return this;
    }

    public WebChatHelper registerTracks() {
        // Only sets a flag. init() must have run first, because the lifecycle callbacks that read
        // the flag are registered there.
        if (app == null) {
            throw new IllegalArgumentException("抱歉，请先调用init()方法，才可注册用户轨迹统计");
        }
        isRegisterTracks = true;
        return this;
    }

    public WebChatHelper setServerAddr(@NonNull String serverAddr) {
        this.serverAddr = serverAddr;
        return this;
    }

    public WebChatHelper setNgsAddr(@NonNull String ngsAddr) {
        this.ngsAddr = ngsAddr;
        return this;
    }

    public WebChatHelper setTarget(@NonNull String target) {
        this.target = target;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public WebChatHelper setFrom(@NonNull String from) {
        this.from = from;
        return this;
    }

    public WebChatHelper setMuiltQueueMode(boolean isMuiltQueueMode) {
        this.isMuiltQueueMode = isMuiltQueueMode;
        return this;
    }

    public boolean isMuiltQueueMode() {
        return isMuiltQueueMode;
    }

    /**
     * IntRange is a lint hint only; values below 1 are not rejected at runtime.
     */
    public WebChatHelper setMaxTracksCount(@IntRange(from = 1) int maxTracksCount) {
        this.maxTracksCount = maxTracksCount;
        return this;
    }

    public WebChatHelper setMaxTracksDurationMin(@IntRange(from = 1) int maxTracksDurationMin) {
        this.maxTracksDurationMin = maxTracksDurationMin;
        return this;
    }


    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The flag is read when each activity is created, so activities created before
            // registerTracks() get no fragment callbacks.
            if (isRegisterTracks) {
                registFragmentLifeCycleCallback(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // activityCounter counts activities that are started but not yet stopped. The flag
            // turns on at the step from 0 to 1 and off at the step from 1 to 0, so moving between
            // the app's own activities keeps it true.
            if (activityCounter == 0) {
                isAppForeground = true;
            }
            activityCounter++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (isRegisterTracks) {
                String activityName = activity.getClass().getSimpleName();
                updateTrackLeaveTime(activityName);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activityCounter == 1) {
                isAppForeground = false;
            }
            activityCounter--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private int activityCounter;
    private boolean isChatForeground = false;
    private boolean isAppForeground = false;

    private void registFragmentLifeCycleCallback(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // false means fragments nested inside other fragments are not reported; only fragments
            // at this manager's own level update leave times.
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentPaused(FragmentManager fm, Fragment fragment) {
                    super.onFragmentPaused(fm, fragment);
                    // Holds the fragment's simple class name. Classes with the same simple name in
                    // different packages share track entries.
                    String activityName = fragment.getClass().getSimpleName();
                    updateTrackLeaveTime(activityName);
                }

            }, false);
        }
    }

    private boolean isWhiteList(String className) {
        return whiteList != null && whiteList.size() > 0 && whiteList.contains(className);
    }

    private void updateTrackLeaveTime(String className) {
        // Pauses of classes not in the white list neither set a leave time nor trim the list. With
        // an empty white list nothing is ever trimmed.
        if (!isWhiteList(className)) {
            return;
        }

        int currentSize = tracksModelList.size();
        if (currentSize > 0) {
            // Searches from the newest entry back. When the same class was recorded more than
            // once, only its latest visit gets the leave time.
            for (int i = currentSize - 1; i >= 0; i--) {
                if (tracksModelList.get(i).className.equals(className)) {
                    tracksModelList.get(i).leaveTime = System.currentTimeMillis();
                    break;
                }
            }
            // At most one entry is dropped per pause, so a list that grew past the limit shrinks
            // by one each time: 12 entries with a limit of 10 become 11. Trimming only runs here,
            // after a pause of a white-listed class.
            if (tracksModelList.size() > maxTracksCount) {
                tracksModelList.remove(0);
            }
            // Whole minutes since the oldest entry was entered, truncated by integer division; for
            // example, 150,000 ms gives 2. When the count check above has just removed an entry,
            // this reads the new oldest one.
            long timeDurationMin = (System.currentTimeMillis() - tracksModelList.get(0).enterTime) / 1000 / 60;
            if (timeDurationMin > maxTracksDurationMin) {
                tracksModelList.remove(0);
            }
        }
    }

    public void recordTrack(@NonNull Fragment fragment, @NonNull String url, @NonNull String urlDesc, @Nullable String referer,
                            @Nullable String refererDesc, @Nullable String keyword) {
        String activityName = fragment.getClass().getSimpleName();
        recordTrack(activityName, url, urlDesc, referer, refererDesc, keyword);
    }

    public void recordTrack(@NonNull Activity activity, @NonNull String url, @NonNull String urlDesc, @Nullable String referer,
                            @Nullable String refererDesc, @Nullable String keyword) {
        String activityName = activity.getClass().getSimpleName();
        recordTrack(activityName, url, urlDesc, referer, refererDesc, keyword);
    }

    public void recordTrack(@NonNull String className, @NonNull String url, @NonNull String urlDesc, @Nullable String referer,
                            @Nullable String refererDesc, @Nullable String keyword) {
        // Every call appends an entry, whatever the white list holds. The leave time is only set
        // later, by a pause of a white-listed class with the same name.
        WebChatTrackModel webChatTrackModel = new WebChatTrackModel();
        webChatTrackModel.className = className;
        webChatTrackModel.enterTime = System.currentTimeMillis();
        webChatTrackModel.url = url;
        webChatTrackModel.urlDesc = urlDesc;
        webChatTrackModel.referer = referer;
        webChatTrackModel.refererDesc = refererDesc;
        webChatTrackModel.keyword = keyword;
        tracksModelList.add(webChatTrackModel);
    }

    public void startChat(Context context) {
        // Logging out first when the user changed keeps a previous user's session from being
        // reused by the branch below.
        if (isNewUser(WebChatConfig.getInstance().getUserId())) {
            logoutChat();
        }
        if (SessionManager.getInstance().hasSession() && SessionManager.getInstance().isInitialized()) {
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, SessionManager.getInstance().getChatUser().getTargetId(), WebChatConfig.getInstance().getChatTitle());
        } else {
            WebChatConfig webChatConfig = WebChatConfig.getInstance();
            startChat(context, webChatConfig.getUserId(), webChatConfig.getNickName(), webChatConfig.getAvater(), webChatConfig.getQueueId());
        }
    }

    public void startChat(Context context, @Nullable String userId, @Nullable String nickName, @Nullable String avater, int queueId) {
        if (isNewUser(userId)) {
            logoutChat();
        }
        String target = this.target;
        // A queue different from the last one, or a chat user not bound to this queue, drops the
        // login and session and rebinds the chat user, with the queue id as target. On the first
        // call currentQueueId is still 0, so any positive queue id resets. The target field itself
        // is not changed; only the local copy is used below.
        ChatUser chatUser = SessionManager.getInstance().getChatUser();
        if (isMuiltQueueMode && (chatUser == null || !String.valueOf(queueId).equals(chatUser.getTargetId()) || currentQueueId != queueId)) {
            try {
                // Exceptions from logout are ignored so the queue switch always continues.
                RongIM.getInstance().logout();
            } catch (Exception e) {
            }
            target = String.valueOf(queueId);
            clearSession();
            SessionManager.getInstance().setChatUser(userId, nickName, avater, target);
            currentQueueId = queueId;
        }
        // With a live, initialized session the conversation opens directly and none of the checks
        // below run.
        if (SessionManager.getInstance().hasSession() && SessionManager.getInstance().isInitialized()) {
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, SessionManager.getInstance().getChatUser().getTargetId(), WebChatConfig.getInstance().getChatTitle());
        } else {
            // These checks apply only when a new chat has to be launched. queueId must be
            // positive, and an empty user id or nick name falls back to the defaults, while avater
            // is passed through as given.
            if (TextUtils.isEmpty(serverAddr) || TextUtils.isEmpty(ngsAddr)) {
                throw new IllegalArgumentException("请确认您是否已经正确配置服务器地址，具体可查看接入文档https://wiki.example/pages/viewpage.action?pageId=8414190");
            }
            if (queueId <= 0) {
                throw new IllegalArgumentException("请设置queueId(队列号)，一般情况下每条业务线队列号固定，具体由管理员分配https://wiki.example/pages/viewpage.action?pageId=8414190");
            }
            if (TextUtils.isEmpty(from)) {
                throw new IllegalArgumentException("请设置from，若无特殊情况，使用默认值即可，具体可查看接入文档https://wiki.example/pages/viewpage.action?pageId=8414190");
            }
            if (TextUtils.isEmpty(userId)) {
                userId = UserDefaults.getDefaultUserId();
            }
            if (TextUtils.isEmpty(nickName)) {
                nickName = UserDefaults.getDefaultNickName();
            }
            ChatLauncher.startChat(serverAddr, userId, nickName, avater, target, context, queueId, ngsAddr, from, getTracks());
        }
    }

    private String getTracks() {
        String tracks;
        // A tracks string set in WebChatConfig replaces the recorded list entirely.
        if (!TextUtils.isEmpty(WebChatConfig.getInstance().getTracks())) {
            tracks = WebChatConfig.getInstance().getTracks();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (WebChatTrackModel webChatTrackModel : tracksModelList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // org.json drops a key whose value is null, so a missing referer, refererDesc
                    // or keyword leaves that field out of the entry.
                    jsonObject.put("url", webChatTrackModel.url);
                    jsonObject.put("urlDesc", webChatTrackModel.urlDesc);
                    jsonObject.put("referer", webChatTrackModel.referer);
                    jsonObject.put("refererDesc", webChatTrackModel.refererDesc);
                    jsonObject.put("enterTime", webChatTrackModel.enterTime);
                    jsonObject.put("leaveTime", webChatTrackModel.leaveTime);
                    jsonObject.put("keyword", webChatTrackModel.keyword);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // The failing entry is left out of the array; the remaining entries are still
                    // serialized.
                    ThrowableExtension.printStackTrace(e);
                }
            }
            tracks = jsonArray.toString();
        }
        return tracks;
    }

    public void initChat(@Nullable String userId, @Nullable String nickName, @Nullable String avater) {
        // Uses the target set by setTarget(). It is empty by default, which fails the check below
        // unless it was set.
        initChat(userId, nickName, avater, target);
    }

    public void initChat(@Nullable String userId, @Nullable String nickName, @Nullable String avater, @NonNull String target) {
        if (isNewUser(userId)) {
            logoutChat();
        }
        // Initialization is skipped only when the session is initialized and the client is
        // connected; if either is missing, it runs again.
        if (SessionManager.getInstance().isInitialized() && RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            Log.e(TAG, "您已初始化成功，无需再次初始化");
        } else {
            if (TextUtils.isEmpty(serverAddr) || TextUtils.isEmpty(ngsAddr)) {
                throw new IllegalArgumentException("请确认您是否已经正确配置服务器地址，具体可查看接入文档https://wiki.example/pages/viewpage.action?pageId=8414190");
            }
            if (TextUtils.isEmpty(from)) {
                throw new IllegalArgumentException("请设置from，若无特殊情况，使用默认值即可，具体可查看接入文档https://wiki.example/pages/viewpage.action?pageId=8414190");
            }
            if (TextUtils.isEmpty(target)) {
                throw new IllegalArgumentException("请设置Target，用于唯一标识您的应用");
            }
            if (TextUtils.isEmpty(userId)) {
                userId = UserDefaults.getDefaultUserId();
            }
            if (TextUtils.isEmpty(nickName)) {
                nickName = UserDefaults.getDefaultNickName();
            }
            // Stored so that startChat(Context) later reuses the same user values.
            WebChatConfig.getInstance().setUserId(userId).setNickName(nickName).setAvater(avater);
            ChatLauncher.initChat(serverAddr, userId, nickName, avater, target, ngsAddr);
        }
    }

    private void clearSession() {
        if (SessionManager.getInstance().hasSession()) {
            SessionManager.getInstance().clearSession();
        }
    }

    public void logoutChat() {
        clearSession();
        SessionManager.getInstance().setToken(null);
        // Logout is only attempted while connected; the session and token are cleared either way.
        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            try {
                RongIM.getInstance().logout();
            } catch (Exception e) {
            }
        }
    }

    public void queryHistoryMsg(@NonNull String targetId, @IntRange(from = 1) int count, @NonNull final WebChatHistoryCallback webChatHistoryCallback) {
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                ArrayList<WebChatMsgModel> webChatMsgModels = new ArrayList<>();
                // A null result reaches the callback as an empty list.
                if (messages != null) {
                    for (Message message : messages) {
                        MessageContent content = message.getContent();
                        WebChatMsgModel webChatMsgModel = new WebChatMsgModel();
                        webChatMsgModel.receivedTime = message.getReceivedTime();
                        webChatMsgModel.isRead = message.getReceivedStatus().isRead();
                        webChatMsgModel.targetId = message.getTargetId();
                        webChatMsgModel.messageId = message.getMessageId();
                        if (content instanceof TextMessage) {
                            webChatMsgModel.content = ((TextMessage) content).getContent();
                            webChatMsgModel.msgType = "RC:TxtMsg";
                        } else if (content instanceof ImageMessage) {
                            webChatMsgModel.msgType = "RC:ImgMsg";
                            webChatMsgModel.content = "[图片]";
                        } else if (content instanceof FileMessage) {
                            webChatMsgModel.msgType = "RC:FileMsg";
                            webChatMsgModel.content = "[文件]";
                        } else if (content instanceof LocationMessage) {
                            webChatMsgModel.msgType = "RC:LBSMsg";
                            webChatMsgModel.content = "[位置消息]";
                        } else if (content instanceof VoiceMessage) {
                            webChatMsgModel.msgType = "RC:VcMsg";
                            webChatMsgModel.content = "[语音消息]";
                        } else if (content instanceof InformationNotificationMessage) {
                            webChatMsgModel.content = ((InformationNotificationMessage) content).getMessage();
                            webChatMsgModel.msgType = "RC:InfoNtf";
                        }
                        // Messages of other types are still added, with content and msgType left
                        // unset.
                        webChatMsgModels.add(webChatMsgModel);
                    }
                }
                webChatHistoryCallback.queryHistorySuccess(webChatMsgModels);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The failure text is the error code value and its message, separated by a space.
                webChatHistoryCallback.queryHistoryFailure(errorCode.getValue() + " " + errorCode.getMessage());
            }
        });
    }

    public void queryUnReadCount(@NonNull String targetId, @NonNull final WebChatUnReadCountCallback webChatUnReadCountCallback) {
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                webChatUnReadCountCallback.queryUnreadMsgCount(integer);
            }

            // Errors are dropped; the callback is not called on failure.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public WebChatReceiveMsgListener getWebChatReceiveMsgListener() {
        return webChatReceiveMsgListener;
    }

    public WebChatHelper registerReceiveListener(WebChatReceiveMsgListener webChatReceiveMsgListener) {
        this.webChatReceiveMsgListener = webChatReceiveMsgListener;
        return this;
    }

    /**
     * A missing chat user counts as new. A null userId never equals a stored id, so passing null
     * ends the existing session before the default id is substituted.
     */
    private boolean isNewUser(String userId) {
        ChatUser chatUser = SessionManager.getInstance().getChatUser();
        return (chatUser == null || !chatUser.getUserId().equals(userId));
    }

    public boolean isAppForeground() {
        return isAppForeground;
    }

    public boolean isChatForeground() {
        return isChatForeground;
    }

    public void setChatForeground(boolean chatForeground) {
        isChatForeground = chatForeground;
    }

    /**
     * 是否开启debug模式，开启时会有打印，不建议上线时打开
     * @param debug 打开个debug控制台
     * @return WebChatHelper
     */
    public WebChatHelper setDebug(boolean debug) {
        EliteLogger.setDebug(debug, "TR_CRM");
        return this;
    }
}
