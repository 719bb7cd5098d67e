/*
 * Handles the OPEN_ITEM broadcast by posting or cancelling a status-bar notification for one item;
 * tapping the notification opens ItemEditActivity for that item. The item id is both the
 * PendingIntent request code and the notification id, so each item keeps its own notification, and
 * a later broadcast for the same id replaces or removes it. Any exception is logged and swallowed,
 * so a bad broadcast never crashes the receiver.
 */
package team.asaichi.shoppinglist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DoActionReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {

        try
        {
            // Other actions are ignored. A broadcast with no action throws here and is caught
            // below.
            if (intent.getAction().equals("team.asaichi.shoppinglist.action.OPEN_ITEM"))
            {
                Bundle bundle = intent.getExtras();
                String contentTitle = bundle.getString("contentTitle");
                String contentText  = bundle.getString("contentText");
                // Missing extras read as false and 0, so an item without an id uses notification
                // id 0.
                Boolean canceled    = bundle.getBoolean("canceled");
                int itemid          = bundle.getInt("itemid");

                Intent newIntent = new Intent(context, ItemEditActivity.class);
                // The editor receives the id as a string plus a notified flag, not the full item
                // fields that a list tap sends.
                newIntent.putExtra("itemid", Integer.toString(itemid));
                newIntent.putExtra("notified", true);
                // Using itemid as the request code keeps separate pending intents per item, and
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
                PendingIntent contentIntent = PendingIntent.getActivity(
                        context,
                        itemid,
                        newIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT // 常に最新のIntentに書き換える
                );

                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notif = new Notification();
                notif.when = System.currentTimeMillis();
                notif.icon = R.drawable.ic_logo;
                notif.tickerText = contentTitle;
                // Vibration is attached only when the notification-vibrate preference is on.
                if (Global.getEnableVibrateNotify()) {
                    notif.vibrate = new long[]{
                            0, // 動作開始までの時間
                            150, // 振動させる時間
                            100, // スリープさせる時間
                            150, // 振動させる時間
                            100, // スリープさせる時間
                            150  // 振動させる時間
                    };
                }
                notif.setLatestEventInfo(
                        context,
                        contentTitle,
                        contentText,
                        contentIntent
                );
                // A cancel request removes the item's notification by id. The notification built
                // above is then simply discarded.
                if (canceled) {
                    notifManager.cancel(itemid);
                } else {
                    notifManager.notify(itemid, notif);
                }
            }
		}
		catch(Exception e)
		{
			Log.e(this.getClass().toString(), e.toString());
		}
	}
}
