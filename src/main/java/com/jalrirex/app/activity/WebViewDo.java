/*
 * Bridge object whose public methods a page in a WebView can call from JavaScript because of
 * @JavascriptInterface. Each method takes an id from the page, fetches the matching record through
 * Requester, and in onSucceed starts a detail activity with that record as an extra, using the
 * Context given at construction.
 */
package com.jalrirex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jalrirex.app.bean.GuessYouLikeInfoBean;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import java.util.ArrayList;

/*
 * Methods exposed to JavaScript in the web page
 */
class WebViewDo {
    /**
     * Context used to build the intents and start each detail activity.
     */
    Context mContext;
    private UserWorksInfo userWorksInfo;
    private ArrayList<UserWorksInfo> userWorksInfos;

    WebViewDo(Context c) {
        mContext = c;
    }

    /**
     * Loads the article by id and opens TopicDetailsActivity with it under the "article" extra.
     */
    @JavascriptInterface
    public void goArticle(final String articleId) {
        Requester.getArticleDetails(articleId, new HttpCallBack<TopicInfo>() {


            @Override
            public void onSucceed(TopicInfo data) {
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("article", data);
                mContext.startActivity(intent);

            }

        });

    }

    /**
     * Loads the work by id, copies url, images, title, member, content, id and comments into a new
     * UserWorksInfo, and opens ArticleDetailsActivity with it under "userWorksInfo".
     */
    @JavascriptInterface
    public void goPost(String topicId) {
        Requester.worksShow(topicId, new HttpCallBack<GuessYouLikeInfoBean>() {


            @Override
            public void onSucceed(GuessYouLikeInfoBean data) {
                UserWorksInfo userWorksInfo = new UserWorksInfo();
                userWorksInfo.setUrl(data.getUrl());
                userWorksInfo.setImages(data.getImages());
                userWorksInfo.setTitle(data.getTitle());
                userWorksInfo.setMember(data.getMember());
                userWorksInfo.setContent(data.getContent());
                userWorksInfo.setId(data.getId());
                userWorksInfo.setComments(data.getComments());
                Intent intent = new Intent(mContext, ArticleDetailsActivity.class);
                intent.putExtra("userWorksInfo", userWorksInfo);
                mContext.startActivity(intent);

            }

        });

    }


    /**
     * Opening a member page needs a signed-in user; otherwise the login screen starts and no
     * request is made.
     */
    @JavascriptInterface
    public void goMember(final String memberId) {
        if (!UserConfig.isLogined()) {
            mContext.startActivity(new Intent(mContext, LoginFirstActivity.class));
        } else {
            Requester.peopleShow(memberId, new HttpCallBack<UserInfo>() {

                @Override
                public void onSucceed(UserInfo data) {
                    Intent intent = new Intent(mContext, PeopleActivity.class);
                    intent.putExtra("member", data);
                    mContext.startActivity(intent);
                }

            });

        }

    }
}
