/*
 * Receives callbacks from the Aliyun push SDK's message intent service and logs each one with
 * Logger. Only notifications delivered through onNotificationReceivedInApp go further: their
 * fields are wrapped in a PushInformation and posted on the default EventBus for any subscriber to
 * handle. Messages, other notifications, clicks and removals are logged and otherwise ignored.
 */
package com.braviza.publiclock.serivce;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.orhanobut.logger.Logger;
import com.braviza.publiclock.entity.PushInformation;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 推送相关服务
 */
public class PushService extends AliyunMessageIntentService {

    // 通知接收
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Logger.d("onNotification-> title:" + title + " Summary:" + summary + " extraMap:" + extraMap);
    }

    // 消息推送
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // cPushMessage is dereferenced directly, so the SDK must pass a non-null message here.
        Logger.d("onMessage -> cPushMessage:" + cPushMessage + " title:" + cPushMessage.getTitle() + " content:" + cPushMessage.getContent());
    }

    // 通知点击
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Logger.d("onNotificationOpened-> title:" + title + " Summary:" + summary + " extraMap:" + extraMap);
    }

    // 无动作通知点击
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Logger.d("onNotificationClickedWithNoAction-> title:" + title + " summary:" + summary + " extraMap:" + extraMap);
    }

    // 通知appPush
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Logger.d("onNotificationReceivedInApp -> title:" + title + " summary:" + summary + " extraMap:" + extraMap + " openType:" + openType + " openActivity:" + openActivity + " openUrl:" + openUrl);
        // Keeps all six arguments so a subscriber can decide how to react using openType,
        // openActivity and openUrl.
        PushInformation pushInformation = new PushInformation(title, summary, extraMap, openType, openActivity, openUrl);
        // Delivered to subscribers registered for PushInformation; with none registered, EventBus
        // drops the event.
        EventBus.getDefault().post(pushInformation);
    }

    // 通知移除回调
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Logger.d("onNotificationRemoved-> messageId:" + messageId);
    }
}
