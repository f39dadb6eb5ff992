/*
 * Collects the app's server calls as static methods, each of which builds a RequestParams form
 * from its arguments, picks a fixed endpoint and passes both to HttpHelper together with the bean
 * class the reply should be read into and the caller's HttpCallBack. Results arrive later through
 * that callback; the method itself only returns the AsyncHttpClient that HttpHelper hands back.
 * Every call is a POST except getUserInfo, which is a GET carrying its id in the path. Two upload
 * methods, postWorks and updateUserPhoto, can fail before any request is sent; they then report
 * through callBack.onServerError(null) and return a new client that never sent anything.
 */
package com.jalrirex.app.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.jalrirex.app.bean.ArticleLoveInfo;
import com.jalrirex.app.bean.AttributeBean;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.BootFollowInfoBean;
import com.jalrirex.app.bean.CommentBean;
import com.jalrirex.app.bean.CommentInfoBean;
import com.jalrirex.app.bean.DefaultIntBean;
import com.jalrirex.app.bean.DefaultStringBean;
import com.jalrirex.app.bean.DynamicInfoBean;
import com.jalrirex.app.bean.FansInfoBean;
import com.jalrirex.app.bean.FilesInfoBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderBean;
import com.jalrirex.app.bean.FolderIsFavoriteBean;
import com.jalrirex.app.bean.FolderIsLikeBean;
import com.jalrirex.app.bean.FollowCheckBean;
import com.jalrirex.app.bean.FollowsInfoBean;
import com.jalrirex.app.bean.GuessYouLikeInfoBean;
import com.jalrirex.app.bean.LikesPostsBean;
import com.jalrirex.app.bean.MessageInfoBean;
import com.jalrirex.app.bean.NoticeCountInfo;
import com.jalrirex.app.bean.RegisterBean;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.TopicsBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.bean.UserInfoBean;
import com.jalrirex.app.bean.UserWorksInfoBean;
import com.jalrirex.app.bean.ViewPagerBean;
import com.jalrirex.app.share.LoginType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Declares no fields and every method is static, so there is no shared state and nothing in this
 * class has to be called before anything else.
 */
public class Requester {

	/***
	 * 根据关键字或属性搜索借口
	 */
	public static AsyncHttpClient searchPost(String keyword, ArrayList<String> attr_ids,int page,int page_size,
			HttpCallBack<UserWorksInfoBean> callBack) {
		// Sends the free-text keyword and the chosen attribute ids together with paging; attr_ids
		// is put as a list object rather than a string, so RequestParams decides how its items are
		// written into the form.
		String url = "http://api.service.example/search/post";
		RequestParams requestParams = new RequestParams();
		requestParams.put("keyword", keyword);
		requestParams.put("attr_ids", attr_ids);
		requestParams.put("page", page);
		requestParams.put("page_size", page_size);
		// The reply is read as UserWorksInfoBean, the same type getWorksIndex uses for a member's
		// works.
		return HttpHelper.executePost(UserWorksInfoBean.class, url, requestParams, callBack);
	}

	/***
	 * 颜色属性
	 * 
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getColors(int page, int page_size,
			HttpCallBack<AttributeBean> callBack) {
		// The five attribute lookups (colors, categorys, styles, materials, spaces) differ only in
		// endpoint path; each sends page and page_size as ints and reads the reply as
		// AttributeBean.
		String url = "http://api.service.example/attribute/colors";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", page_size);

		// The Class argument tells HttpHelper which type to build from the reply, and it has to
		// agree with the callback's type parameter, here AttributeBean.
		return HttpHelper.executePost(AttributeBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 分类属性
	 * 
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getCategorys(int page, int page_size,
			HttpCallBack<AttributeBean> callBack) {
		// Same form as getColors; only the category path differs.
		String url = "http://api.service.example/attribute/categorys";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", page_size);

		return HttpHelper.executePost(AttributeBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 风格属性
	 * 
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getStyles(int page, int page_size,
			HttpCallBack<AttributeBean> callBack) {
		// Same form as getColors; only the style path differs.
		String url = "http://api.service.example/attribute/styles";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", page_size);
		return HttpHelper.executePost(AttributeBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 材质属性
	 * 
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getMaterials(int page, int page_size,
			HttpCallBack<AttributeBean> callBack) {
		// Same form as getColors; only the material path differs.
		String url = "http://api.service.example/attribute/materials";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", page_size);
		return HttpHelper.executePost(AttributeBean.class, url, requestParams,
				callBack);
	}
	/***
	 * 空间属性
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getSpaces(int page, int page_size,
			HttpCallBack<AttributeBean> callBack) {
		// Same form as getColors; only the space path differs.
		String url = "http://api.service.example/attribute/spaces";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", page_size);
		return HttpHelper.executePost(AttributeBean.class, url, requestParams,
				callBack);
	}
	/***
	 * 反馈意见接口
	 * @param content
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient feedBack(String content,HttpCallBack<BaseBean> callBack){
		// Sends only the content text; the reply is read as BaseBean, the type most write-only
		// calls in this class use.
		String url="http://api.service.example/feedback/post";
		RequestParams requestParams = new RequestParams();
		requestParams.put("content", content);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}
	/***
	 * 获取用户信息详情
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient memberShow(HttpCallBack<UserInfo> callBack){
		// Builds no form at all and uses the executePost overload without RequestParams;
		// noticeCount is the only other call that does this.
		String url="http://api.service.example/member/show";
		return HttpHelper.executePost(UserInfo.class, url, callBack);
	}

	/***
	 * 获取幻灯片
	 * 
	 * @param limit
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getSlide(String limit,
			HttpCallBack<ViewPagerBean> callBack) {
		// limit is a String here, not an int, so the caller formats the number before calling.
		String url = "http://api.service.example/slide/index";
		RequestParams requestParams = new RequestParams();
		requestParams.put("limit", limit);

		return HttpHelper.executePost(ViewPagerBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 获取专题列表
	 * 
	 * @param page
	 * @param pageSizes
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getArticle(int page, int pageSizes,
			HttpCallBack<TopicsBean> callBack) {
		// The parameter is called pageSizes but goes out under the key page_size, the key every
		// paged call here uses.
		String url = "http://api.service.example/article/index";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", pageSizes);
		return HttpHelper.executePost(TopicsBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 获取专题详情
	 * 
	 * @param id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getArticleDetails(String id,
			HttpCallBack<TopicInfo> callBack) {
		// The topic is identified by the single id field; the reply is a TopicInfo rather than the
		// TopicsBean list type getArticle uses.
		String url = "http://api.service.example/article/show";
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		return HttpHelper.executePost(TopicInfo.class, url, requestParams,
				callBack);
	}
	/***
	 * 获取专题点赞信息
	 * @param article_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getArticleLove(String article_id,HttpCallBack<ArticleLoveInfo> callBack){
		// Asks whether the current user likes the topic; its ArticleLoveInfo result is what a
		// caller would check before choosing likeArticle or unlikeArticle.
		String url="http://api.service.example/article/is_like";
		RequestParams requestParams = new RequestParams();
		requestParams.put("article_id", article_id);
		return HttpHelper.executePost(ArticleLoveInfo.class, url, requestParams,
				callBack);
	}
	
	/***
	 * 点赞某个专题
	 * 
	 * @param article_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient likeArticle(String article_id,
			HttpCallBack<BaseBean> callBack) {
		// Sends only article_id; likeArticle and unlikeArticle build identical forms and differ
		// only in the endpoint path.
		String url = "http://api.service.example/article/like";
		RequestParams requestParams = new RequestParams();
		requestParams.put("article_id", article_id);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 取消点赞
	 * 
	 * @param article_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient unlikeArticle(String article_id,
			HttpCallBack<BaseBean> callBack) {
		// Mirror of likeArticle on the unlike path.
		String url = "http://api.service.example/article/unlike";
		RequestParams requestParams = new RequestParams();
		requestParams.put("article_id", article_id);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 获取专题评论信息
	 * 
	 * @param article_id
	 * @param page
	 * @param pageSize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient commentArticles(String article_id, int page,
			int pageSize, HttpCallBack<CommentBean> callBack) {
		// Reads the paged comment list of a topic as CommentBean; commentArticle, one letter
		// shorter, is the method that writes a comment.
		String url = "http://api.service.example/comment/articles";
		RequestParams requestParams = new RequestParams();
		requestParams.put("article_id", article_id);
		requestParams.put("page", page);
		requestParams.put("page_size", pageSize);
		return HttpHelper.executePost(CommentBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 添加专题评论
	 * 
	 * @param article_id
	 * @param content
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient commentArticle(String article_id,
			String content, HttpCallBack<BaseBean> callBack) {
		// Posts a new comment on a topic, sending article_id and the comment text.
		String url = "http://api.service.example/comment/article";
		RequestParams requestParams = new RequestParams();
		requestParams.put("article_id", article_id);
		requestParams.put("content", content);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 手机号登录
	 * 
	 * @param mobile
	 * @param password
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient login(String mobile, String password,
			HttpCallBack<UserInfo> callBack) {
		// Unlike most endpoints in this class this one uses the https scheme; mobile and password
		// are sent as plain form fields and the reply is a UserInfo, the same type bind and the
		// member update calls return.
		String url = "https://api.service.example/auth/login";
		RequestParams requestParams = new RequestParams();
		requestParams.put("mobile", mobile);
		requestParams.put("password", password);
		return HttpHelper.executePost(UserInfo.class, url, requestParams,
				callBack);
	}

	/***
	 * 获取用户信息
	 * 
	 * @param uid
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getUserInfo(String uid,
			HttpCallBack<UserInfoBean> callBack) {
		// The uid is concatenated straight into the path with no encoding, so uid "42" makes the
		// path end in userinfo/42, and a null uid becomes the text null by Java string
		// concatenation.
		String url = "http://api.service.example//userinfo/" + uid;
		// The only GET in this class; params is null because the id already travels in the path.
		return HttpHelper.executeGet(UserInfoBean.class, url, null, callBack);
	}

	/***
	 * 获取验证码
	 * 
	 * @param mobile
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getCode(String mobile,
			HttpCallBack<BaseBean> callBack) {
		// Only the mobile number is sent.
		String url = "http://api.service.example/sms/send";
		RequestParams requestParams = new RequestParams();
		requestParams.put("mobile", mobile);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 获取注册接口
	 * 
	 * @param mobile
	 * @param password
	 * @param verification
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getRegister(String mobile, String password,
			String verification, HttpCallBack<RegisterBean> callBack) {
		// Uses https like login; sends mobile, password and the verification value and reads the
		// reply as RegisterBean.
		String url = "https://api.service.example/auth/register";
		RequestParams requestParams = new RequestParams();
		requestParams.put("mobile", mobile);
		requestParams.put("password", password);
		requestParams.put("verification", verification);
		return HttpHelper.executePost(RegisterBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 绑定第三方账号的方法
	 * 
	 * @param open_type
	 * @param open_id
	 * @param open_name
	 * @param open_avatar
	 * @param open_unionid
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient bind(String open_type, String open_id,
			String open_name, String open_avatar, String open_unionid,
			HttpCallBack<UserInfo> callBack) {
		// Links an outside account by sending its type, id, name, avatar and unionid; the fields
		// are keyed by name, so the order of the put calls below differs from the parameter order
		// without effect.
		String url = "http://api.service.example/auth/oauth";

		RequestParams requestParams = new RequestParams();
		requestParams.put("open_type", open_type);
		requestParams.put("open_id", open_id);
		requestParams.put("open_name", open_name);
		requestParams.put("open_unionid", open_unionid);
		requestParams.put("open_avatar", open_avatar);
		return HttpHelper.executePost(UserInfo.class, url, requestParams,
				callBack);
	}

	/***
	 * 设置邮箱
	 * 
	 * @param email
	 * @return
	 */

	public static AsyncHttpClient changeMemberEmail(String email,
			HttpCallBack<BaseBean> callBack) {
		// Posts to the same email endpoint as updateEmail; this version uses put and reads the
		// reply as BaseBean, while updateEmail uses add and reads UserInfo.
		String url = "http://api.service.example/member/email";
		RequestParams requestParams = new RequestParams();
		requestParams.put("email", email);

		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 设置地区
	 * 
	 * @param location
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient changeMemberLocation(String location,
			HttpCallBack<BaseBean> callBack) {
		// Posts to the same location endpoint as updateLocation; this version reads BaseBean,
		// updateLocation reads UserInfo.
		String url = "http://api.service.example/member/location";
		RequestParams requestParams = new RequestParams();
		requestParams.put("location", location);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 关注用户
	 * 
	 * @param follow_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient follow(String follow_id,
			HttpCallBack<BaseBean> callBack) {
		// follow and unFollow send the same single follow_id field and differ only in path.
		String url = "http://api.service.example/follow/follow";
		RequestParams requestParams = new RequestParams();
		requestParams.put("follow_id", follow_id);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 取消关注接口
	 * 
	 * @param follow_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient unFollow(String follow_id,
			HttpCallBack<BaseBean> callBack) {
		// Mirror of follow on the unfollow path.
		String url = "http://api.service.example/follow/unfollow";
		RequestParams requestParams = new RequestParams();
		requestParams.put("follow_id", follow_id);
		return HttpHelper.executePost(BaseBean.class, url, requestParams,
				callBack);
	}

	/***
	 * 获取好友动态
	 * 
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getFriendsDynamic(int page, int pagesize,
			HttpCallBack<DynamicInfoBean> callBack) {
		// Paged feed of friends' activity read as DynamicInfoBean.
		String url = "http://api.service.example/friends/dynamic";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", pagesize);
		return HttpHelper.executePost(DynamicInfoBean.class, url,
				requestParams, callBack);
	}

	/***
	 * 获取消息列表
	 * 
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getNoticeMessages(int page, int pagesize,
			HttpCallBack<MessageInfoBean> callBack) {
		// Paged message notices read as MessageInfoBean; noticeMessageRead and noticeMessageReads
		// mark entries of this list.
		String url = "http://api.service.example/notice/messages";
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", page);
		requestParams.put("page_size", pagesize);
		return HttpHelper.executePost(MessageInfoBean.class, url,
				requestParams, callBack);
	}

	/***
	 * 获取点赞用户信息
	 * 
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getNoticeLikemes(int page, int pagesize,
			HttpCallBack<FansInfoBean> callBack) {
		// Paged list of users who liked the member's content, read as FansInfoBean rather than the
		// FollowsInfoBean the fan and follow lists use.
		String url = "http://api.service.example/notice/likemes";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("page_size", pagesize);
		return HttpHelper.executePost(FansInfoBean.class, url, params, callBack);
	}

	/***
	 * 获取我的粉丝信息
	 * 
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getMemberFans(int page, int pagesize,
			HttpCallBack<FollowsInfoBean> callBack) {
		// Paged fans of the current member, read as FollowsInfoBean; getPeopleFans is the form for
		// another member and takes its paging as Strings.
		String url = "http://api.service.example/member/fans";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("page_size", pagesize);
		return HttpHelper.executePost(FollowsInfoBean.class, url, params,
				callBack);
	}

	/***
	 * 获取关注信息
	 * 
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getLikesFollow(int page, int pagesize,
			HttpCallBack<FollowsInfoBean> callBack) {
		// Paged list of members the current user follows, also read as FollowsInfoBean.
		String url = "http://api.service.example/likes/follow";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("page_size", pagesize);
		return HttpHelper.executePost(FollowsInfoBean.class, url, params,
				callBack);
	}

	/***
	 * 获取个人作品信息
	 * 
	 * @param uid
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getWorksIndex(String uid, int page,
			int pagesize, HttpCallBack<UserWorksInfoBean> callBack) {
		// Unlike the other own-account lists, this one names the member by uid, so it serves any
		// member's works.
		String url = "http://api.service.example/works/index";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("page", page);
		params.put("page_size", pagesize);
		return HttpHelper.executePost(UserWorksInfoBean.class, url, params,
				callBack);
	}

	/***
	 * 获取作品详情
	 * 
	 * @param id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient worksShow(String id,
			HttpCallBack<GuessYouLikeInfoBean> callBack) {
		// Fetches one work by id; its reply is read as GuessYouLikeInfoBean.
		String url = "http://api.service.example/works/show";
		RequestParams params = new RequestParams();
		params.put("id", id);
		return HttpHelper.executePost(GuessYouLikeInfoBean.class, url, params,
				callBack);
	}

	/***
	 * 获取作品的评论信息
	 * 
	 * @param post_id
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getCommentPosts(String post_id, int page,
			int pagesize, HttpCallBack<CommentInfoBean> callBack) {
		// Reads the paged comments of a work as CommentInfoBean, a different type from CommentBean
		// used for topic comments.
		String url = "http://api.service.example/comment/posts";
		RequestParams params = new RequestParams();
		params.put("post_id", post_id);
		params.put("page", page);
		params.put("page_size", pagesize);
		return HttpHelper.executePost(CommentInfoBean.class, url, params,
				callBack);
	}

	/***
	 * 给作品添加评论
	 * 
	 * @param post_id
	 * @param content
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getCommentPost(String post_id,
			String content, HttpCallBack<BaseBean> callBack) {
		// Despite the get prefix this writes: it sends post_id and the comment text and expects
		// BaseBean.
		String url = "http://api.service.example/comment/post";
		RequestParams params = new RequestParams();
		params.put("post_id", post_id);
		params.put("content", content);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 取消喜欢专辑
	 * 
	 * @param folder_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient unLikesFolder(String folder_id,
			HttpCallBack<BaseBean> callBack) {
		// Posts folder_id to the same unlike path as folderUnLike, with the same form and reply
		// type.
		String url = "http://api.service.example/folder/unlike";
		RequestParams params = new RequestParams();
		params.put("folder_id", folder_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 获取喜欢的专辑列表
	 * 
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getLikesFolder(int page, int pagesize,
			HttpCallBack<FilesInfoBean> callBack) {
		// Paged folders the member likes, read as FilesInfoBean, the same type
		// getPeopleLikesFolder uses.
		String url = "http://api.service.example/likes/folder";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("page_size", pagesize);
		return HttpHelper.executePost(FilesInfoBean.class, url, params,
				callBack);
	}

	/***
	 * 获取喜好的文章
	 * 
	 * @param page
	 * @param pagesize
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getLikesArticle(int page, int pagesize,
			HttpCallBack<LikesPostsBean> callBack) {
		// Paged topics the member likes, read as LikesPostsBean, shared with
		// getPeopleLikesArticle.
		String url = "http://api.service.example/likes/article";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("page_size", pagesize);
		return HttpHelper.executePost(LikesPostsBean.class, url, params,
				callBack);
	}

	/***
	 * 上传作品相关接口
	 * 
	 * @param folder_id
	 * @param title
	 * @param files
	 * @param content
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient postWorks(String folder_id, String title,
			ArrayList<File> files, String content,
			HttpCallBack<BaseBean> callBack) {
		// Builds a multipart upload: folder and title first, then one file entry per image, then
		// the content text.
		String url = "http://api.service.example/works/post";
		RequestParams params = new RequestParams();
		params.put("folder_id", folder_id);
		params.put("title", title);
		// Each image gets its own indexed key, so three files go out as images[0], images[1] and
		// images[2]; an empty list adds no image keys and the request still carries folder_id,
		// title and content.
		for (int i = 0; i < files.size(); i++) {
			try {
				// RequestParams.put with a File declares FileNotFoundException, thrown when the
				// file cannot be opened, which is why each add is wrapped.
				params.put("images[" + i + "]", files.get(i));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The first unreadable file stops the whole upload: the callback hears of it with
				// a null argument and any images already added are dropped with the form.
				callBack.onServerError(null);
				// Returns a new client that never sent a request, so callers always get a non-null
				// client back.
				return new AsyncHttpClient();
			}
		}
		// content is added only after every image succeeded, so a failed upload never reaches this
		// point.
		params.put("content", content);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 创建一个文件夹
	 * @param name
	 * @param descriptions
	 * @param is_self
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient addFolder(String name,String descriptions, String is_self,
			HttpCallBack<FolderBean> callBack) {
		// Creates a folder; the reply is read as FolderBean, while folderUndate reads FloderBean.
		String url="http://api.service.example/folder/add";
		 RequestParams params=new RequestParams();
		 // add appends a value under a key instead of replacing it; each key is added once here,
		 // so one value per key is sent.
		 params.add("name", name);
		 params.add("descriptions",descriptions);
		 params.add("is_self", is_self);
		 return HttpHelper.executePost(FolderBean.class, url, params, callBack);
	}
	/***
	 * 获得自己创建的专辑列表
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient floderList(String page,String page_size,HttpCallBack<FloderListBean> callBack){
		// Paging arrives as Strings here, unlike the int paging of the own-account lists; the
		// reply type FloderListBean is shared with folderShow and getPeopleFolderList.
		String url="http://api.service.example/folder/list";
		 RequestParams params=new RequestParams();
		 params.add("page",page);
		 params.add("page_size", page_size);
		 return HttpHelper.executePost(FloderListBean.class, url, params, callBack);
	}
	/***
	 * 将作品收藏到专辑
	 * @param post_id
	 * @param folder_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderFavorite(String post_id,String folder_id,HttpCallBack<BaseBean> callBack){
		// Files a work into a folder by sending both ids; folderUnfavoriteAll, its counterpart,
		// sends only the post_id.
		String url="http://api.service.example/folder/favorite";
		 RequestParams params=new RequestParams();
		 params.add("post_id",post_id);
		 params.add("folder_id", folder_id);
		 return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 解除绑定
	 * @param loginType
	 * @return
	 */
	public static AsyncHttpClient unbind(LoginType loginType,HttpCallBack<DefaultIntBean> callBack){
		// Translates the LoginType into the word the server expects for the account being
		// detached.
		String url="http://api.service.example//userinfo/unbind";
		String type = null;
		// Example: WECHAT yields "weixin", MOBILE yields "mobile"; any other LoginType value falls
		// to default and leaves type null.
		switch (loginType) {
		case MOBILE:
			type = "mobile";
			break;
		case WECHAT:
			type = "weixin";
			break;
		default:
			break;
		}
		RequestParams params=new RequestParams();
		params.put("type", type);
		// The reply is read as DefaultIntBean, as in bindGetui and modifyName.
		return HttpHelper.executePost(DefaultIntBean.class, url, params, callBack);
	}
	/***
	 * 绑定个推client_id
	 * @param client_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient bindGetui(String client_id,HttpCallBack<DefaultIntBean> callBack){
		// Registers the push client_id for this member by posting it as a single field.
		String url="http://api.service.example/member/client_id";
		RequestParams params=new RequestParams();
		params.put("client_id",client_id);
		return HttpHelper.executePost(DefaultIntBean.class, url, params, callBack);
		
	}
	/***
	 * 更新用户信息
	 * @param nickname
	 * @param descriptions
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient updateUserMeaasge(String nickname,String descriptions,HttpCallBack<UserInfo> callBack){
		// Both nickname and descriptions are sent on every call, so a caller changing one passes
		// the current value of the other; the reply is the updated UserInfo.
		String url="http://api.service.example/member/update";
		RequestParams params=new RequestParams();
		params.put("nickname", nickname);
		params.put("descriptions", descriptions);
		return HttpHelper.executePost(UserInfo.class, url, params, callBack);
		
	}
	/***
	 * 更改用户所在地信息
	 * @param location
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient updateLocation(String location,HttpCallBack<UserInfo> callBack){
		// Location update that reads the reply as UserInfo; see changeMemberLocation for the
		// BaseBean form of the same path.
		String url="http://api.service.example/member/location";
		RequestParams params=new RequestParams();
		params.add("location",location);
		return HttpHelper.executePost(UserInfo.class, url, params, callBack);
	}
	/***
	 * 更改用户邮箱
	 * @param email
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient updateEmail(String email,HttpCallBack<UserInfo> callBack){
		// Email update that reads the reply as UserInfo; see changeMemberEmail for the BaseBean
		// form of the same path.
		String url="http://api.service.example/member/email";
		RequestParams params=new RequestParams();
		params.add("email",email);
		return HttpHelper.executePost(UserInfo.class, url, params, callBack);
	}
	/***
	 * 更改用户头像信息
	 * @param avatar
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient updateUserPhoto(File avatar,HttpCallBack<UserInfo> callBack){
		// Declared outside the try so that both the normal path and the catch assign it before it
		// is returned.
		AsyncHttpClient client;
		try {
			RequestParams params=new RequestParams();
			// Putting a File can throw FileNotFoundException when the avatar cannot be opened.
			params.put("avatar",avatar);
			String url="http://api.service.example/member/avatar";
			// The request is started inside the try, so the catch covers any exception from
			// executePost as well as from building the form.
			client=HttpHelper.executePost(UserInfo.class, url, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
			// As in postWorks, failure is reported through onServerError with a null argument.
			callBack.onServerError(null);
			// A fresh client that sent nothing is returned so the caller never receives null.
			client=new AsyncHttpClient();
		}
		return client;
	}
	/**
	 * Sends the new name under the key name and reads the reply as DefaultIntBean.
	 */
	public static AsyncHttpClient modifyName(String name,HttpCallBack<DefaultIntBean> callBack){
		RequestParams params = new RequestParams();
		params.put("name", name);
		String url = "http://api.service.example//userinfo/name";
		return HttpHelper.executePost(DefaultIntBean.class, url, params, callBack);
	}
	/**
	 * Posts a comment on any item: referId goes out under the key refer, and the reply is read as
	 * DefaultStringBean.
	 */
	public static AsyncHttpClient addComment(String itemId,String referId,String content,String location,HttpCallBack<DefaultStringBean> callBack){
		RequestParams params = new RequestParams();
		params.put("item_id", itemId);
		params.put("refer", referId);
		params.put("content", content);
		params.put("location", location);
		String url = "http://api.service.example//comment";
		return HttpHelper.executePost(DefaultStringBean.class, url, params, callBack);
	}
	/***
	 * 获得其他用户的个人信息
	 * @param member_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient peopleShow(String member_id,HttpCallBack<UserInfo> callBack){
		// Looks up another member by member_id and reads the same UserInfo type memberShow returns
		// for the current user.
		String url="http://api.service.example/people/show";
		RequestParams params=new RequestParams();
		params.put("member_id", member_id);
		return HttpHelper.executePost(UserInfo.class, url, params, callBack);
		
	}
	/***
	 * 获取专辑详情
	 * @param folder_id
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderShow(String folder_id,int page,int page_size,HttpCallBack<FloderListBean> callBack){
		// Pages through one folder's contents, with int paging, and reads the reply as
		// FloderListBean.
		String url="http://api.service.example/folder/show";
		RequestParams params=new RequestParams();
		params.put("folder_id", folder_id);
		params.put("page", page);
		params.put("page_size", page_size);
		return HttpHelper.executePost(FloderListBean.class, url, params, callBack);
	}
	/***
	 * 检查专辑是否喜欢
	 * @param folder_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderIsLike(String folder_id,HttpCallBack<FolderIsLikeBean> callBack){
		// Returns the like state of a folder as FolderIsLikeBean; folderLike and folderUnLike
		// change it.
		String url="http://api.service.example/folder/is_like";
		RequestParams params=new RequestParams();
		params.put("folder_id", folder_id);
		return HttpHelper.executePost(FolderIsLikeBean.class, url, params, callBack);
	
	}
	/***
	 * 喜欢专辑
	 * @param folder_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderLike(String folder_id,HttpCallBack<BaseBean> callBack){
		// Sends only folder_id to the like path.
		String url="http://api.service.example/folder/like";
		RequestParams params=new RequestParams();
		params.put("folder_id", folder_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	
	}
	/***
	 * 不喜欢专辑
	 * @param folder_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderUnLike(String folder_id,HttpCallBack<BaseBean> callBack){
		// Same path, form and reply type as unLikesFolder, so either method has the same effect.
		String url="http://api.service.example/folder/unlike";
		RequestParams params=new RequestParams();
		params.put("folder_id", folder_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	
	}
	/***
	 * 删除专辑
	 * @param folder_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderDelete(String folder_id,HttpCallBack<BaseBean> callBack){
		// Deletes a folder identified only by folder_id.
		String url="http://api.service.example/folder/delete";
		RequestParams params=new RequestParams();
		params.put("folder_id", folder_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	
	}
	/***
	 * 更改专辑
	 * @param folder_id
	 * @param name
	 * @param descriptions
	 * @param is_self
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderUndate(String folder_id,String name,String descriptions,String is_self,HttpCallBack<FloderBean> callBack){
		// Sends all four fields on each call, so a caller changing one passes the current values
		// of the others; the reply is read as FloderBean.
		String url="http://api.service.example/folder/update";
		RequestParams params=new RequestParams();
		params.put("folder_id", folder_id);
		params.put("name", name);
		params.put("descriptions", descriptions);
		params.put("is_self", is_self);
		return HttpHelper.executePost(FloderBean.class, url, params, callBack);
	
	}
	/***
	 * 是否收藏在专辑
	 * @param post_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderIsfavoriteAll(String post_id,HttpCallBack<FolderIsFavoriteBean> callBack){
		// Checks by post_id alone whether a work is filed in a folder, returning
		// FolderIsFavoriteBean.
		String url="http://api.service.example/folder/is_favorite";
		RequestParams params=new RequestParams();
		params.put("post_id", post_id);
		return HttpHelper.executePost(FolderIsFavoriteBean.class, url, params, callBack);
	
	}
	/***
	 * 取消收藏专辑
	 * @param post_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderUnfavoriteAll(String post_id,HttpCallBack<BaseBean> callBack){
		// Removes a work from folders using only post_id, without a folder_id.
		String url="http://api.service.example/folder/unfavorite";
		RequestParams params=new RequestParams();
		params.put("post_id", post_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 检查关注状态接口
	 * @param follow_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient followCheck(String follow_id,HttpCallBack<FollowCheckBean> callBack){
		// Returns the current user's follow state toward follow_id as FollowCheckBean.
		String url="http://api.service.example/follow/check";
		RequestParams params=new RequestParams();
		params.put("follow_id", follow_id);
		return HttpHelper.executePost(FollowCheckBean.class, url, params, callBack);
	}
	/***
	 * 获取其他人专辑列表
	 * @param member_id
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getPeopleFolderList(String member_id,String page,String page_size,HttpCallBack<FloderListBean> callBack){
		// The people lists take member_id plus String paging, so one member's folders, liked
		// topics, follows, liked folders and fans share one form shape.
		String url="http://api.service.example/people/folder/list";
		RequestParams params=new RequestParams();
		params.put("member_id", member_id);
		params.put("page", page);
		params.put("page_size", page_size);
		return HttpHelper.executePost(FloderListBean.class, url, params, callBack);
	}
	/***
	 * 获取其他人的专题点赞列表
	 * @param member_id
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getPeopleLikesArticle(String member_id,String page,String page_size,HttpCallBack<LikesPostsBean> callBack){
		// Another member's liked topics, read as LikesPostsBean.
		String url="http://api.service.example/people/like/article";
		RequestParams params=new RequestParams();
		params.put("member_id", member_id);
		params.put("page", page);
		params.put("page_size", page_size);
		return HttpHelper.executePost(LikesPostsBean.class, url, params, callBack);
	}
	/***
	 * 获取其他人的关注列表
	 * @param member_id
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getPeopleFollow(String member_id,String page,String page_size,HttpCallBack<FollowsInfoBean> callBack){
		// Another member's follows, read as FollowsInfoBean.
		String url="http://api.service.example/people/follow";
		RequestParams params=new RequestParams();
		params.put("member_id", member_id);
		params.put("page", page);
		params.put("page_size", page_size);
		return HttpHelper.executePost(FollowsInfoBean.class, url, params, callBack);
	}
	/***
	 * 获取其他人点赞专辑列表
	 * @param member_id
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getPeopleLikesFolder(String member_id,String page,String page_size,HttpCallBack<FilesInfoBean> callBack){
		// Another member's liked folders, read as FilesInfoBean.
		String url="http://api.service.example/people/like/folder";
		RequestParams params=new RequestParams();
		params.put("member_id", member_id);
		params.put("page", page);
		params.put("page_size", page_size);
		return HttpHelper.executePost(FilesInfoBean.class, url, params, callBack);
	}
	/***
	 * 专辑转移接口
	 * @param old_folder_id
	 * @param new_folder_id
	 * @param post_ids
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient folderMove(String old_folder_id,String new_folder_id,ArrayList<String> post_ids,HttpCallBack<BaseBean> callBack){
		// Moves the listed works from one folder to another; post_ids is put as a list object, so
		// RequestParams chooses how its items appear in the form.
		String url="http://api.service.example/folder/move";
		RequestParams params=new RequestParams();
		params.put("old_folder_id", old_folder_id);
		params.put("new_folder_id", new_folder_id);
		params.put("post_ids", post_ids);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 删除作品接口
	 * @param folder_id
	 * @param post_ids
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient worksDelete(String folder_id,ArrayList<String> post_ids,HttpCallBack<BaseBean> callBack){
		// Deletes the listed works inside the given folder, sending the ids as a list like
		// folderMove.
		String url="http://api.service.example/works/deletes";
		RequestParams params=new RequestParams();
		params.put("folder_id", folder_id);
		params.put("post_ids", post_ids);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 获取推荐关注的用户
	 * @param limit
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient bootFollow(String limit,HttpCallBack<BootFollowInfoBean> callBack){
		// Requests suggested members to follow, up to the String limit.
		String url="http://api.service.example/boot/follow";
		RequestParams params=new RequestParams();
		params.put("limit", limit);
		return HttpHelper.executePost(BootFollowInfoBean.class, url, params, callBack);
	}
	/***
	 * 添加tag标签调用接口
	 * @param tags
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient tagsMember(ArrayList<String> tags,HttpCallBack<BaseBean> callBack){
		// Sends the chosen tags as a list under the single key tags.
		String url="http://api.service.example/tags/member";
		RequestParams params=new RequestParams();
		params.put("tags", tags);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 接受批量关注ids
	 * @param follow_ids
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient followFollows(ArrayList<String> follow_ids,HttpCallBack<BaseBean> callBack){
		// Batch form of follow: the ids travel as one list instead of one request per member.
		String url="http://api.service.example/follow/follows";
		RequestParams params=new RequestParams();
		params.put("follow_ids", follow_ids);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 获取其他用用户的粉丝
	 * @param member_id
	 * @param page
	 * @param page_size
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient getPeopleFans(String member_id,String page,String page_size,HttpCallBack<FollowsInfoBean> callBack){
		// Another member's fans, read as FollowsInfoBean.
		String url="http://api.service.example/people/fans";
		RequestParams params=new RequestParams();
		params.put("member_id", member_id);
		params.put("page", page);
		params.put("page_size", page_size);
		return HttpHelper.executePost(FollowsInfoBean.class, url, params, callBack);
	}
	/***
	 * 筛选界面获取筛选条件接口
	 * @param attr_ids
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient saveSearch(ArrayList<String> attr_ids,HttpCallBack<AttributeBean> callBack){
		// Sends the chosen attribute ids and reads the reply as AttributeBean, the type the
		// attribute lookups above return.
		String url="http://api.service.example/attribute/search";
		RequestParams params=new RequestParams();
		params.put("attr_ids", attr_ids);
		return HttpHelper.executePost(AttributeBean.class, url, params, callBack);
	}
	/***
	 * 标记阅读未读消息接口
	 * @param message_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient noticeMessageRead(String message_id,HttpCallBack<BaseBean> callBack){
		// Marks a single message as read; noticeMessageReads marks several in one request.
		String url="http://api.service.example/notice/message/read";
		RequestParams params=new RequestParams();
		params.put("message_id", message_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 获取小红点接口
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient noticeCount(HttpCallBack<NoticeCountInfo> callBack){
		// Takes no form fields and returns the unread counts as NoticeCountInfo.
		String url="http://api.service.example/notice/count";
		
		return HttpHelper.executePost(NoticeCountInfo.class, url, callBack);
	}
	/***
	 * 批量已读取消息接口
	 * @param message_ids
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient noticeMessageReads(ArrayList<String> message_ids,HttpCallBack<BaseBean> callBack){
		// Batch form of noticeMessageRead: the ids travel as one list under message_ids.
		String url="http://api.service.example/notice/message/reads";
		
		RequestParams params=new RequestParams();
		params.put("message_ids", message_ids);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 批量标记已读取消喜欢信息
	 * @param likeme_ids
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient noticeLikemeReads(ArrayList<String> likeme_ids,HttpCallBack<BaseBean> callBack){
		// Batch form of noticeLikemeRead: the ids travel as one list under likeme_ids.
		String url="http://api.service.example/notice/likeme/reads";
		
		RequestParams params=new RequestParams();
		params.put("likeme_ids", likeme_ids);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 标记点赞信息了已读取
	 * @param likeme_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient noticeLikemeRead(String likeme_id,HttpCallBack<BaseBean> callBack){
		// Marks a single like notice as read.
		String url="http://api.service.example/notice/likeme/read";
		
		RequestParams params=new RequestParams();
		params.put("likeme_id", likeme_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 消息推送开关
	 * @param switch_id
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient pushSwitch(String switch_id,HttpCallBack<BaseBean> callBack){
		// The server key is switch, a Java keyword that cannot name a parameter, so the value
		// comes in as switch_id and is renamed here.
		String url="http://api.service.example/member/push/switch";
		
		RequestParams params=new RequestParams();
		params.put("switch", switch_id);
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
	/***
	 * 重置密码
	 * @param mobile
	 * @param password
	 * @param verification
	 * @param callBack
	 * @return
	 */
	public static AsyncHttpClient resetPassword(String mobile,String password,String verification,HttpCallBack<BaseBean> callBack){
		// Uses https like login and getRegister and sends the same three fields as getRegister,
		// but reads the reply as BaseBean.
		String url="https://api.service.example/auth/reset/password";
		
		RequestParams params=new RequestParams();
		params.put("password", password);
		params.put("mobile",mobile);
		params.put("verification",verification );
		return HttpHelper.executePost(BaseBean.class, url, params, callBack);
	}
}
