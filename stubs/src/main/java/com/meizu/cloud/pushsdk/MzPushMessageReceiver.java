// Stand-in for the Meizu (Flyme) push SDK's receiver (not served): the base class of the app's
// Flyme receiver, with the callbacks the SDK makes. Here no push system sends to it.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onMessage(Context context, String content, String platformExtra) {
    }

    public void onNotificationArrived(Context context, MzPushMessage event) {
    }

    public void onNotificationClicked(Context context, MzPushMessage event) {
    }

    public void onRegisterStatus(Context context, RegisterStatus newStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus newStatus) {
    }
}
