/*
 * Shows one article from the Serializable "userWorksInfo" extra: a header with image, title,
 * author and source, above a multi-column grid of related works loaded from the server. Header
 * buttons open popups for choosing a favorite folder or reading and posting comments, or open a
 * share dialog. Every popup goes through popupWindow, which shows it full screen at the bottom and
 * closes it on a tap. State is kept in fields that the network callbacks update later: isFavorite
 * picks between favoriting and unfavoriting, and floderBeans, commentInfos and number back the
 * folder grid and the paged comment list. Tapping a related work starts a new instance of this
 * activity for that work.
 */
package com.jalrirex.app.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrirex.app.R;
import com.jalrirex.app.adapter.CommentAdapter;
import com.jalrirex.app.adapter.FileAdapter;
import com.jalrirex.app.adapter.GuessLikeAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.CommentInfo;
import com.jalrirex.app.bean.CommentInfoBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderIsFavoriteBean;
import com.jalrirex.app.bean.GuessYouLikeInfo;
import com.jalrirex.app.bean.GuessYouLikeInfoBean;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.pinterest.MultiColumnListView;
import com.jalrirex.app.pinterest.PLA_AbsListView;
import com.jalrirex.app.pinterest.PLA_AdapterView;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.share.ShareDialog;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.util.bitmap.SaveImageUtils;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.LoadingProgressDialog;
import com.jalrirex.app.view.ScaleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @Description 文章详情
 */
public class ArticleDetailsActivity extends  ShareActivity{

	@BaseActivity.id(R.id.back_iv)
	private ImageView back; // 返回
	private CircleImageView userImg; // 用户头像
	private CustomTextView userName,articleTitle,source; // 用户名 文章标题 来源
	private ScaleImageView articleImg; // 文章图片
	@BaseActivity.id(R.id.visit)
	private Button visit; // visit出自链接
	private ImageView love,comment,share; // 加入收藏  评论   分享

	private PopupWindow lovePopupWindow, commentPopupWindow;
	private GuessLikeAdapter guessLikeAdapter;
	private FileAdapter fileAdapter;
	private CommentAdapter commentAdapter;
	private UserWorksInfo userWorksInfo;
	private ArrayList<FloderBean> floderBeans;
	private ArrayList<GuessYouLikeInfo> guessYouLikeInfos;
	private ArrayList<CommentInfo> commentInfos;
	private EditText editText;
	private CircleImageView myImg,commentImg;
	private CustomTextView commentName,commentNum;
	private PullableListView listView;
	private View headerView;
	/**
	 * Stays "" until folderIsfavoriteAll answers, or for good when logged out; then it holds
	 * "true" or "false" from the server or from this activity. The love click treats "" the same
	 * as "false".
	 */
	private String isFavorite = "";
	private PopupWindow ImgPopupWindow;
	/**
	 * Next comment page to request on load-more. Each reload of page 1 sets it to 2, and each
	 * successful load-more adds one.
	 */
	private int number;
	@BaseActivity.id(R.id.listView)
	private MultiColumnListView multiColumnListView;
	@BaseActivity.id(R.id.relativeLayout1)
	private RelativeLayout titleBar;
	private Dialog shareDialog;

	private LoadingProgressDialog loadingProgressDialog;
	private String sdcard;
	/**
	 * Static, so it is shared by every instance; this class only ever sets it to true, after a
	 * folderFavorite call succeeds.
	 */
	public static boolean isArticle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_details);
		loadingProgressDialog = new LoadingProgressDialog(this,null);
		loadingProgressDialog.setCanceledOnTouchOutside(false);
		loadView();
		// Read from the same extra key that the related-item click fills in, so one class handles
		// both entry points.
		userWorksInfo = (UserWorksInfo) getIntent().getSerializableExtra(
				"userWorksInfo");
		// The header has to be inflated and added before initView, because initView finds the
		// article widgets inside headerView rather than in the content view.
		headerView = View.inflate(this, R.layout.activity_article_details_head,
				null);
		multiColumnListView.addHeaderView(headerView);
		multiColumnListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			// Updated only during finger-driven scrolling, so fling scrolling is not compared
			// against it.
			private int lastVisibleItemPosition;
			private boolean scrollFlag = false;

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// 1: 手指触摸滚动
				if (scrollState == 1) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Title bar example: a touch scroll from first item 0 to 1 makes it opaque white;
				// scrolling back to 0 makes it fully transparent.
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						titleBar.setBackgroundColor(Color
								.argb(255, 255, 255, 255));
					}
					if (firstVisibleItem < lastVisibleItemPosition) {
						if (firstVisibleItem > 0
								&& firstVisibleItem < totalItemCount) {
							titleBar.setBackgroundColor(Color.argb(255, 255,
									255, 255));
						}
						// Going back up to the header (first visible item 0) is the only case that
						// clears the bar, which lets the header image show through.
						if (firstVisibleItem <= 0) {
							titleBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
						}

					}
					if (firstVisibleItem == lastVisibleItemPosition) {
					}
					// Stays unchanged outside touch scrolling, so the next touch scroll is
					// compared with the last touch-scrolled position.
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
		// initView must run before initData, because initData's favorite callback sets the icon on
		// the love view that initView finds.
		initView();
		initData();
	}

	@Override
	protected void onRightSlide() {
		finish();
	}

	private void initView() {
		back.setOnClickListener(this);
		articleImg = (ScaleImageView) headerView.findViewById(R.id.article_img);
		// The same URL and display options are used again in lookImg for the enlarged view.
		ImageLoader.getInstance().displayImage(userWorksInfo.getImages(), articleImg, Constants.displayImageOptions3);
		articleImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ArticleDetailsActivity.this);
				// The dialog has one entry, so any choice saves the image. Returning true below
				// uses up the long press, so the click handler that opens lookImg does not also
				// fire.
				builder.setItems(new String[]{getResources().getString(R.string.save_picture)},  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Takes the image from the view's drawing cache rather than reloading the
						// URL. If no cache bitmap is available, nothing is saved and no message is
						// shown.
						articleImg.setDrawingCacheEnabled(true);
						Bitmap imageBitmap = articleImg.getDrawingCache();
						if (imageBitmap != null) {
							new SaveImageUtils(ArticleDetailsActivity.this, articleImg).execute(imageBitmap);
						}
					}
				});
				builder.show();

				return true;
			}
		});
		articleImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lookImg();	
			}
		});
		articleTitle = (CustomTextView) headerView.findViewById(R.id.article_title); 
		articleTitle.setText(userWorksInfo.getTitle());
		userImg = (CircleImageView) headerView.findViewById(R.id.user_img);
		userImg.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(userWorksInfo.getMember().getAvatar(), userImg);
		userName = (CustomTextView) headerView.findViewById(R.id.user_name);
		userName.setText(userWorksInfo.getMember().getNickname());
		source = (CustomTextView) headerView.findViewById(R.id.source);
		source.setText(userWorksInfo.getSource());
		// The visit button is shown and wired only when the work has a URL; otherwise it keeps its
		// layout visibility.
		if (userWorksInfo.getUrl() != null) {
			visit.setVisibility(View.VISIBLE);
			visit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ArticleDetailsActivity.this, WebviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(WebviewActivity.URL, userWorksInfo.getUrl());
					bundle.putString(WebviewActivity.TITLE, userWorksInfo.getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		// love, comment and share all go to this activity's onClick, where a view-id switch
		// handles them.
		love = (ImageView) headerView.findViewById(R.id.love);
		love.setOnClickListener(this);
		comment = (ImageView) headerView.findViewById(R.id.comment);
		comment.setOnClickListener(this);
		share = (ImageView) headerView.findViewById(R.id.share);
		share.setOnClickListener(this);
	}
	/**
	 * Each call writes to the same file under external storage, replacing the previous image. The
	 * QQ share reads that file and onDestroy deletes it. sdcard is assigned only here. Returns
	 * whether the file was written.
	 */
	public boolean saveBitmap(Bitmap bm)  {
		
	    try {
	    sdcard =Environment.getExternalStorageDirectory().toString();
	        // mkdirs is only tried when the folder is missing, and its result is not checked; a
	        // failure shows up as FileNotFoundException when the stream is opened.
	        File f = new File(sdcard,"/In家");
	        if(!f.exists()){
	            f.mkdirs();
	        }
	        File mediaFile = new File(f.getAbsolutePath(),"分享.jpg");
	        FileOutputStream out = new FileOutputStream(mediaFile);
	        bm.compress(Bitmap.CompressFormat.PNG, 90, out);
	        out.flush();
	        out.close();
	        return true;
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // Reached when opening or writing the file throws; the exception is only printed.
	    return false;
	}
	private void initData() {
		// Favorite state is asked for only when logged in, so logged-out users keep isFavorite as
		// "".
		if (UserConfig.isLogined()) {
			Requester.folderIsfavoriteAll(userWorksInfo.getId(), new HttpCallBack<FolderIsFavoriteBean>() {
				@Override
				public void onSucceed(FolderIsFavoriteBean data) {
					isFavorite = data.getIs_favorite();
					if (isFavorite.equals("false")) {
						love.setImageResource(R.drawable.icon_like_true);
					}else {
						love.setImageResource(R.drawable.icon_like_true2);
					}
				}
			});
		}
		// Starts empty so the list field is never null before worksShow answers; showData is
		// called only from the success callback.
		guessYouLikeInfos = new ArrayList<GuessYouLikeInfo>();
		Requester.worksShow(userWorksInfo.getId(), new HttpCallBack<GuessYouLikeInfoBean>() {
			@Override
			public void onSucceed(GuessYouLikeInfoBean data) {
				guessYouLikeInfos = data.getGuess_you_like();
				showData();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showData() {
		// Only the first call creates the adapter and item listener; later calls just hand the
		// current list to the adapter.
		if (guessLikeAdapter == null) {
			guessLikeAdapter = new GuessLikeAdapter(this, guessYouLikeInfos);
			multiColumnListView.setAdapter(guessLikeAdapter);
			multiColumnListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(PLA_AdapterView<?> aView, View view,
						int position, long id) {
					// position 0 是头部
					if (position != 0) {
						// The header takes position 0, so items are offset by one: position 3
						// opens guessYouLikeInfos index 2. The listener reads the field each time,
						// so it always uses the latest list.
						UserWorksInfo userWorksInfo = new UserWorksInfo();
						userWorksInfo.setImages(guessYouLikeInfos.get(
								position - 1).getImages());
						userWorksInfo.setTitle(guessYouLikeInfos
								.get(position - 1).getTitle());
						userWorksInfo.setMember(guessYouLikeInfos
								.get(position - 1).getMember());
						userWorksInfo.setUrl(guessYouLikeInfos.get(position - 1)
								.getUrl());
						userWorksInfo.setId(guessYouLikeInfos.get(position - 1)
								.getId());
						userWorksInfo.setSource(guessYouLikeInfos.get(position - 1)
								.getSource());
						userWorksInfo.setComments(guessYouLikeInfos.get(position - 1)
								.getComments());
						Intent intent = new Intent(ArticleDetailsActivity.this, ArticleDetailsActivity.class);
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("userWorksInfo", userWorksInfo);
						intent.putExtras(bundle); 
						startActivity(intent);
					}
				}
			});
		} else {
			guessLikeAdapter.onDateChange(guessYouLikeInfos);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Logged-out users can still go back and share; every other click, including the avatar,
		// opens LoginFirstActivity.
		if (!UserConfig.isLogined() && viewId != R.id.back_iv && viewId != R.id.share) {
			startActivity(new Intent(this, LoginFirstActivity.class));
		}else {
			switch (view.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.love:
				loadingProgressDialog.show();
				// An unknown state ("") goes to the folder picker, the same as "false"; any other
				// value unfavorites.
				if ("false".equals(isFavorite) || "".equals(isFavorite)) {
					floderBeans = new ArrayList<FloderBean>();
					// Folder list request with two empty string arguments; the same call reloads
					// the grid in onActivityResult.
					Requester.floderList("", "", new HttpCallBack<FloderListBean>() {
						@Override
						public void onSucceed(FloderListBean data) {
							loadingProgressDialog.dismiss();
							floderBeans  = data.getItems();
							// An empty FloderBean is added as the last grid cell, which
							// loveArticle treats as "create a new folder".
							floderBeans.add(new FloderBean());
							loveArticle();
							loadingProgressDialog.dismiss();
						}
						@Override
						protected void onServerError(FloderListBean data) {
							loadingProgressDialog.dismiss();
							super.onServerError(data);
							// On a server error the list is still the empty one made just before
							// the request, so the grid shows only the create-folder cell.
							floderBeans.add(new FloderBean());
							loveArticle();
						}
						@Override
						protected void onNetError() {
							loadingProgressDialog.dismiss();
							super.onNetError();
						}
							
					});
				}else {
					// Unfavorites the work in every folder in one request; only on success do the
					// icon and isFavorite go back to the unfavorited state.
					Requester.folderUnfavoriteAll(userWorksInfo.getId(), new HttpCallBack<BaseBean>() {
						@Override
						protected void onNetError() {
							loadingProgressDialog.dismiss();
							super.onNetError();
						}
						@Override
						protected void onServerError(BaseBean data) {
							loadingProgressDialog.dismiss();
							super.onServerError(data);
						}
						@Override
						public void onSucceed(BaseBean data) {
							loadingProgressDialog.dismiss();
							ToastUtil.showShortToast("取消收藏");
							love.setImageResource(R.drawable.icon_like_true);
							isFavorite = "false";
						}
					});
				}
				break;
			case R.id.comment:
				loadingProgressDialog.show();
				// Reset before the request, so on a server error commentArticle still sees a
				// non-null empty list and sets up the list view.
				commentInfos = new ArrayList<CommentInfo>();
				// First page, with the same arguments that pull-to-refresh and post-comment use
				// later.
				Requester.getCommentPosts(userWorksInfo.getId(), 1, 5, new HttpCallBack<CommentInfoBean>() {
					@Override
					protected void onNetError() {
						loadingProgressDialog.dismiss();
						super.onNetError();
					}
					@Override
					protected void onServerError(CommentInfoBean data) {
						loadingProgressDialog.dismiss();
						// This override does not call super.onServerError, and it still opens the
						// comment popup with the empty list.
						commentArticle();
					}
					@Override
					public void onSucceed(CommentInfoBean data) {
						loadingProgressDialog.dismiss();
						commentInfos = data.getItems();
						// Page 1 is loaded, so the next load-more asks for page 2.
						number = 2;
						commentArticle();
					}
				});
				break;
			case R.id.share:
				shareProfile();
				break;
			case R.id.user_img:
				// Needs a login because of the gate above; passes the author's member object to
				// PeopleActivity.
				Intent intent = new Intent(this, PeopleActivity.class);
				intent.putExtra("member", userWorksInfo.getMember());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	private void shareProfile() {
		// Taken once here and used by the WeChat and Weibo branches; the QQ branch reads
		// userWorksInfo again.
		final String imgUrl = userWorksInfo.getImages();
		shareDialog = ShareDialog.getShareDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share dialog is closed before the chosen target runs, whichever button was
				// tapped.
				shareDialog.dismiss();
					switch (v.getId()) {
					case R.id.share_weixin:
						// Both WeChat targets get the same image URL and differ only in the
						// boolean argument.
						shareImgToWeixin(imgUrl, false);
						break;
					case R.id.share_weixin_friends:
						shareImgToWeixin(imgUrl, true);
						break;
					case R.id.share_qq:
						ImageLoader.getInstance().loadImage(userWorksInfo.getImages(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								saveBitmap(loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						ImageLoader.getInstance().loadImage(userWorksInfo.getImages(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The path must match the folder and file name saveBitmap writes.
								// The share runs only after the save in this callback has
								// succeeded.
								if (saveBitmap(loadedImage)) {
									shareImgToQq(sdcard+ "/In家/分享.jpg");
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						break;
					case R.id.share_weibo:
						// Weibo gets the image URL twice, as both of the last two arguments.
						shareToWeibo("#In家#", "In家", imgUrl, imgUrl);
						break;
					default:
						break;
					}

			}
		});
		// Gravity has to be set on the dialog's window before show so the dialog sits at the
		// bottom of the screen.
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}
	private void loveArticle() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_love, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		// A new popup is built each time the folder picker opens, replacing the earlier
		// lovePopupWindow reference.
		lovePopupWindow = new PopupWindow(view);
		popupWindow(view, lovePopupWindow);

		// The grid gets an adapter and click handler only when the folder list exists; otherwise
		// the popup shows an empty grid.
		if (floderBeans != null) {
			fileAdapter = new FileAdapter(this, floderBeans);
			gridView.setAdapter(fileAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
					// 最后一项为新建收藏夹
					if(floderBeans.size()==1){
						// Size 1 means the placeholder is the only entry, so any tap opens
						// NewFileActivity with request code 7.
						Intent intent = new Intent(ArticleDetailsActivity.this, NewFileActivity.class);
						startActivityForResult(intent, 7);
					}else {
						// Example: 3 folders plus the placeholder make size 4; taps on 0 to 2
						// favorite into that folder, and tap 3 opens NewFileActivity.
						if(i<floderBeans.size()-1) {
							Requester.folderFavorite(userWorksInfo.getId(), floderBeans.get(i).getId(), new HttpCallBack<BaseBean>() {
								@Override
								public void onSucceed(BaseBean data) {
									// Success closes the picker and marks the work as favorited,
									// so the next love click unfavorites.
									isArticle = true;
									ToastUtil.showShortToast("收藏图片成功");
									lovePopupWindow.dismiss();
									love.setImageResource(R.drawable.icon_like_true2);
									isFavorite = "true";
								}
							});
						}else{
							Intent intent = new Intent(ArticleDetailsActivity.this,NewFileActivity.class);
							startActivityForResult(intent, 7);
						}
					}
				}
			});
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 7:
			// Request code 7 comes from loveArticle; only result code 1000 reloads the folders.
			// This needs floderBeans and fileAdapter to have been set by an earlier loveArticle.
			if (resultCode == 1000) {
				// Clears the list and notifies first, so the grid is empty while the new list
				// loads.
				floderBeans.clear();
				fileAdapter.notifyDataSetChanged();
				Requester.floderList("", "", new HttpCallBack<FloderListBean>() {
					@Override
					public void onSucceed(FloderListBean data) {
						floderBeans.addAll(data.getItems());
						// Adds the create-folder placeholder again after the reloaded folders, as
						// in the first load.
						floderBeans.add(new FloderBean());
						fileAdapter.onDateChange(floderBeans);
					}
				});
			}
			break;
		default:
			break;
		}
	}
	private void popupWindow(View view, final PopupWindow popupWindow) {
		// Each popup covers the whole window and takes focus, so touches and the back key go to
		// it.
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x50101010);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// Shown from travels_container in the activity layout, whichever view belongs to the
		// popup.
		popupWindow.showAtLocation((View) findViewById(R.id.travels_container),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Every touch on the popup root is used up, and lifting a finger closes the popup. Child
		// views that handle their own touches, such as the list and edit text, do not reach this
		// listener.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popupWindow.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * The enlarged image has no handler of its own, so a tap anywhere closes it through
	 * popupWindow's touch listener.
	 */
	private void lookImg() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_img = layoutInflater.inflate(R.layout.search_article_img_show, null);
		ImageView image = (ImageView) view_img.findViewById(R.id.img);
		ImageLoader.getInstance().displayImage(userWorksInfo.getImages(), image, Constants.displayImageOptions3);
		
		ImgPopupWindow = new PopupWindow(view_img);
		popupWindow(view_img, ImgPopupWindow);
	}

	private void commentArticle() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_comment, null);
		// This local header for the comment list hides the headerView field; the article header is
		// not affected.
		View headerView = View.inflate(this, R.layout.activity_comment_head,
				null);
		listView = (PullableListView) view.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.addHeaderView(headerView);
		myImg = (CircleImageView) view.findViewById(R.id.my_img);
		// Uses the logged-in user's avatar; the onClick gate makes sure a user is logged in before
		// this popup opens.
		ImageLoader.getInstance().displayImage(UserConfig.getUserInfo().getAvatar(), myImg);
		
		commentImg = (CircleImageView) view.findViewById(R.id.comment_user_img);
		ImageLoader.getInstance().displayImage(userWorksInfo.getMember().getAvatar(), commentImg);
		commentName = (CustomTextView) view.findViewById(R.id.comment_user_name);
		commentName.setText(userWorksInfo.getMember().getNickname());
		commentNum = (CustomTextView) view.findViewById(R.id.comment_num);
		commentNum.setText(userWorksInfo.getComments() + "个评论");
		editText = (EditText) view.findViewById(R.id.editText);
		// publish is wired before showData runs, but its success path uses commentAdapter, which
		// showData creates.
		publish();
		// Only when commentInfos is non-null are refresh, load-more and the adapter set up.
		if (commentInfos != null) {
			showData(view);
		}
		commentPopupWindow = new PopupWindow(view);
		popupWindow(view, commentPopupWindow);
	}

	private void showData(View view) {
		// Both refresh and load-more change the same commentInfos list that the adapter holds.
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Cleared and notified before the request, so the old comments disappear even if
				// the refresh fails. Success passes 0 to refreshFinish and a network or server
				// error passes 1.
				commentInfos.clear();
				commentAdapter.notifyDataSetChanged();
				Requester.getCommentPosts(userWorksInfo.getId(), 1, 5, new HttpCallBack<CommentInfoBean>() {
					@Override
					public void onSucceed(CommentInfoBean data) {
						number = 2;
						commentInfos = data.getItems();
						commentAdapter.onDateChange(commentInfos);
						pullToRefreshLayout.refreshFinish(0);
					}
					@Override
					protected void onNetError() {
						super.onNetError();
						pullToRefreshLayout.refreshFinish(1);
					}
					@Override
					protected void onServerError(CommentInfoBean data) {
						super.onServerError(data);
						pullToRefreshLayout.refreshFinish(1);
					}
				});
				
				
			}
			
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// Load-more runs only when some comments are already loaded; an empty list
				// finishes at once with 2.
				if (commentInfos.size()>0) {
					// Asks for page number with the same 5, and only moves number forward after
					// success. Example: after the first load number is 2, so this asks for page 2
					// and number becomes 3.
					Requester.getCommentPosts(userWorksInfo.getId(), number, 5, new HttpCallBack<CommentInfoBean>() {
						@Override
						public void onSucceed(CommentInfoBean data) {
							number++;
							for (CommentInfo commentInfo : data.getItems()) {
								commentInfos.add(commentInfo);
							}
							commentAdapter.onDateChange(commentInfos);
							pullToRefreshLayout.loadmoreFinish(0);
						}
						@Override
						protected void onNetError() {
							super.onNetError();
							pullToRefreshLayout.loadmoreFinish(1);
						}
						@Override
						protected void onServerError(CommentInfoBean data) {
							// A server error passes 2, the same code as the empty-list case, and
							// skips super.onServerError.
							pullToRefreshLayout.loadmoreFinish(2);
						}
					});
				}else{
					pullToRefreshLayout.loadmoreFinish(2);
				}
				
			}
		});
		// The adapter is built on the list as it is now. Later code that replaces commentInfos
		// with a new list calls onDateChange so the adapter gets the new one.
		commentAdapter = new CommentAdapter(this, commentInfos);
		listView.setAdapter(commentAdapter);
	}

	private void publish() {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's Done action is handled, and it is used up even when the text
				// is empty. Any other action returns false for default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Empty input sends nothing; the text is not trimmed, so spaces alone are
					// sent.
					if (editText.getText().length()>0) {
						Requester.getCommentPost(userWorksInfo.getId(), editText.getText().toString(), new HttpCallBack<BaseBean>() {
							@Override
							public void onSucceed(BaseBean data) {
								InputMethodManager imm = (InputMethodManager) v.getContext().  
							          
								getSystemService(Context.INPUT_METHOD_SERVICE);  
							        if (imm.isActive()) {  
							            imm.hideSoftInputFromWindow(  
							                    v.getWindowToken(), 0);  
							        }
								// After a successful post the keyboard is hidden, the input
								// cleared, and the list emptied before page 1 is loaded again.
								editText.setText("");
								// Clears the list the adapter holds, then adds the new items to
								// that same list instead of replacing it.
								commentInfos.clear();
								commentAdapter.notifyDataSetChanged();
								Requester.getCommentPosts(userWorksInfo.getId(), 1, 5, new HttpCallBack<CommentInfoBean>() {
									@Override
									public void onSucceed(CommentInfoBean data) {
										// Page 1 was just loaded again, so load-more starts from
										// page 2.
										number = 2;
										for (CommentInfo commentInfo : data.getItems()) {
											commentInfos.add(commentInfo);
										}
										commentAdapter.onDateChange(commentInfos);
										ToastUtil.showShortToast("评价成功");
									}
								});
							}
						});
					}
					return true;
				}
				return false;
			}
		});

	}

	 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the file that saveBitmap writes. File.delete returns false, without throwing,
		// when the file is not there.
		File file = new File(sdcard+ "/In家/分享.jpg");
		file.delete();
	}

}
