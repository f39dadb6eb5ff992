/*
 * Receives broadcasts from the push SDK and branches on the bundle's integer "action". For the
 * payload action it acknowledges the message to the SDK and parses the payload as JSON into a
 * NotificationInfo. It then fetches the article, works, folder or member named by that message's
 * type; the success callback builds an Intent for a detail activity and calls notifyed to post a
 * system notification. The client-id action stores the id and binds it on the server when a user
 * is logged in.
 */
package com.jalrirex.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.jalrirex.app.R;
import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.bean.DefaultIntBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.GuessYouLikeInfoBean;
import com.jalrirex.app.bean.NotificationInfo;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import java.util.ArrayList;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Overwritten at the start of every onReceive; network callbacks that finish later read
	 * whatever context was stored last.
	 */
	private Context context;
	private ArrayList<FloderBean> folderInfo;
	private FloderBean floderBean;

    @Override
    public void onReceive(Context context, Intent intent) {
    	this.context = context;
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                
                if (payload != null) {
                    // The bytes are decoded with the platform's default charset.
                    String data = new String(payload);
                    NotificationInfo pushMsg;
                    try {
						// Any exception here or in the synchronous part of sendNotification ends
						// in the catch, which shows the raw data in a toast. An example is a null
						// type reaching its string switch. Failures inside the later network
						// callbacks are not caught here.
						pushMsg = JSONObject.parseObject(data, NotificationInfo.class);
						System.out.println("eeeeeeeeeeeeeeeeeeeeeeee"+pushMsg);
						sendNotification(pushMsg);
					} catch (Exception e) {
						Toast.makeText(context, "数据解析异常："+data, Toast.LENGTH_LONG).show();
						System.out.println("eeeeeeeeeeeeeeeeeeeeeeee数据解析异常："+data);
					}
                }

                break;

            case 10002:
                // 获取ClientID(CID)，已登录时将CID与当前用户绑定
                String cid = bundle.getString("clientid");

                System.out.println("aaaaaaaeeeeeeeeeeeeeeeeeeeeeeee"+cid);
                // The id is stored whether or not a user is logged in; binding is attempted only
                // when one is, and its result is ignored.
                UserConfig.setGetuiId(cid);
                
                if(UserConfig.isLogined()){
                	Requester.bindGetui(cid, new HttpCallBack<DefaultIntBean>(){
						@Override
						public void onSucceed(DefaultIntBean data) {}
					});
                }
                
                break;

            default:
                break;
        }
    }

	/**
	 * Creates one Notification up front with auto-cancel and vibrate, then starts the single
	 * request chosen by the message type. The notification is filled in and posted only from that
	 * request's onSucceed, so an unknown type posts nothing, and so does a request that never
	 * reaches onSucceed.
	 */
	private void sendNotification(final NotificationInfo pushMsg) {
		final Notification notify = new Notification();
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.icon = R.drawable.app_icon;
		notify.defaults = Notification.DEFAULT_VIBRATE;

		switch (pushMsg.getType()) {
		case "article":
			Requester.getArticleDetails(pushMsg.getId(), new HttpCallBack<TopicInfo>(){
				@Override
				public void onSucceed(TopicInfo data) {
					Intent intent = new Intent(context, TopicDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("article", data);
					notifyed(intent,notify,pushMsg);
				}
			});
			break;
		case "images":
			Requester.worksShow(pushMsg.getId(),new HttpCallBack<GuessYouLikeInfoBean>() {
				@Override
				public void onSucceed(GuessYouLikeInfoBean data) {
					// Copies the fetched fields into a UserWorksInfo, the type
					// ArticleDetailsActivity receives under "userWorksInfo".
					UserWorksInfo userWorksInfo = new UserWorksInfo();
					userWorksInfo.setUrl(data.getUrl());
					userWorksInfo.setImages(data.getImages());
					userWorksInfo.setTitle(data.getTitle());
					userWorksInfo.setMember(data.getMember());
					userWorksInfo.setContent(data.getContent());
					userWorksInfo.setId(data.getId());
					userWorksInfo.setComments(data.getComments());
					Intent intent = new Intent(context, ArticleDetailsActivity.class);
					intent.putExtra("userWorksInfo", userWorksInfo);
					notifyed(intent,notify,pushMsg);
				}
			});
			break;
		case "folder":
			// Only the folders returned by this one call are searched for the pushed id.
			Requester.floderList("1", "100", new HttpCallBack<FloderListBean>() {
				@Override
				public void onSucceed(FloderListBean data) {
					folderInfo = data.getItems();
					floderBean = new FloderBean();
					// Linear scan for an item whose id equals the pushed id. With duplicates the
					// last match wins; with no match the empty FloderBean built above is sent.
					for(int i = 0; i < folderInfo.size(); i++){
						if(pushMsg.getId().equals(folderInfo.get(i).getId())){
							floderBean = folderInfo.get(i);
						}
					}
					System.out.print(floderBean);
					Intent intent = new Intent(context, FolderShowActivity.class);
					intent.putExtra("floderInfo", floderBean);
					notifyed(intent,notify,pushMsg);
				}
			});
			break;
		case "follow":
			Requester.peopleShow(pushMsg.getId(), new HttpCallBack<UserInfo>(){
				@Override
				public void onSucceed(UserInfo data) {
					Intent intent = new Intent(context, PeopleActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("member", data);
					notifyed(intent,notify,pushMsg);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * The current time in whole seconds serves as both the PendingIntent request code and the
	 * notification id. Pushes in different seconds therefore get separate entries, while two in
	 * the same second share an id and the later replaces the earlier. For example, 5,999 ms gives
	 * 5 and 6,000 ms gives 6. FLAG_ONE_SHOT lets the PendingIntent fire once.
	 */
	private void notifyed(Intent intent, Notification notify, NotificationInfo pushMsg) {
		int now = (int) (System.currentTimeMillis() / 1000);
		PendingIntent contentIntent = PendingIntent.getActivity(context, now, intent, PendingIntent.FLAG_ONE_SHOT);
		notify.tickerText = pushMsg.getTitle();
		notify.setLatestEventInfo(context, pushMsg.getTitle(),
				pushMsg.getSource(), contentIntent);
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.notify(now, notify);// 调用NotificationManager对象的notify方法
	}
}
