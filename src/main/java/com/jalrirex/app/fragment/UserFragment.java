/*
 * Shows the user's profile page: avatar, name, counts, a centered folder pager with a zoom effect,
 * a large image of the selected folder, and an unread-message badge. When logged in it makes three
 * requests (notice count, folder list, member info); when logged out it shows fixed placeholder
 * values and a folder list holding only one blank entry. Clicks open the matching screens, but any
 * click while logged out opens LoginFirstActivity instead. onResume reads static flags that other
 * activities set, reloads the affected parts and clears each flag it handles.
 */
package com.jalrirex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.EditFolderActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.LoginActivity;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.MessageActivity;
import com.jalrirex.app.activity.NewFileActivity;
import com.jalrirex.app.activity.NewImageActivity;
import com.jalrirex.app.activity.RegisterActivity;
import com.jalrirex.app.activity.UserDataActivity;
import com.jalrirex.app.activity.UserFansActivity;
import com.jalrirex.app.activity.UserIntegralActivity;
import com.jalrirex.app.activity.UserLoveActivity;
import com.jalrirex.app.activity.UserSettingActivity;
import com.jalrirex.app.adapter.CenterViewPagerAdapter;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.NoticeCountInfo;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.view.AdditionPopupWindow;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.viewpager.CenterViewPager;
import com.jalrirex.app.view.viewpager.ZoomOutPageTransformer;

import java.util.ArrayList;

public class UserFragment extends BaseFragment implements View.OnClickListener {

	private CenterViewPagerAdapter centerViewPagerAdapter;
	@id(R.id.centerViewPager)
	private CenterViewPager viewPager;
	@id(R.id.user_img) 
	private CircleImageView userImg;
	@id(R.id.user_name)
	private TextView userName;
	@id(R.id.user_love) 
	private CustomTextView userLove;
	@id(R.id.user_fans) 
	private CustomTextView userFans;
	@id(R.id.user_integral) 
	private CustomTextView userIntegral;
	@id(R.id.user_location) 
	private CustomTextView userLocation;
	@id(R.id.user_email) 
	private CustomTextView userEmail;
	@id(R.id.user_status) 
	private CustomTextView userStatus;
	@id(R.id.love)
	private LinearLayout love;
	@id(R.id.addition)
	private ImageView addition;
	@id(R.id.fans)
	private LinearLayout fans;
	@id(R.id.integral)
	private LinearLayout integral;
	@id(R.id.iv_user_set)
	private ImageView userSet;
	@id(R.id.folder_img)
	private ImageView folderImg;
	@id(R.id.message_Num)
	private Button messageNum;
	@id(R.id.message)
	private ImageView message;
	private int folderPosition;
	/**
	 * Total folder count reported by the server, passed to the adapter even though the list holds
	 * at most five folders plus a blank entry.
	 */
	private int size;
	/**
	 * Friends count from the last member response, forwarded to the fans screen; null until that
	 * response arrives.
	 */
	private String fansNum;
	private ArrayList<FloderBean> floderBeans;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user, container, false);
        
        loadView(root);
        initEvent();
        // The badge request runs only for a logged-in user; initEvent has already hidden the
        // badge.
        if (UserConfig.isLogined()) {
        	showMessageNum();
        }
        initData();
        showUserData();
        return root;
    }

	private void initEvent() {
	    userSet.setOnClickListener(this);
	    userImg.setOnClickListener(this);
	    love.setOnClickListener(this);
	    fans.setOnClickListener(this);
	    integral.setOnClickListener(this);
	    addition.setOnClickListener(this);
	    message.setOnClickListener(this);
	    // The badge stays hidden until showMessageNum gets a non-"0" count.
	    messageNum.setVisibility(View.GONE);
	}
	
	private void showMessageNum() {
		Requester.noticeCount(new HttpCallBack<NoticeCountInfo>() {

			@Override
			public void onSucceed(NoticeCountInfo data) {
				// A "0" count hides the badge.
				if (!"0".equals(data.getTotal_count())) {
					messageNum.setVisibility(View.VISIBLE);
					messageNum.setText(data.getTotal_count());
				} else {
					messageNum.setVisibility(View.GONE);
				}
				
			}
		});
	}

	/**
	 * The list is rebuilt when each answer arrives, just before showData gives it to a new
	 * adapter, and always ends with one blank FloderBean.
	 */
	private void initData() {
		if (UserConfig.isLogined()) {
			Requester.floderList("", "", new HttpCallBack<FloderListBean>() {

				@Override
				public void onSucceed(FloderListBean data) {
					floderBeans =new ArrayList<FloderBean>();
					size = data.getItems().size();
					// Only the first five folders are kept when there are six or more; for
					// example, 7 folders give a list of 5 folders plus the blank entry, while size
					// stays 7.
					if (data.getItems().size() >= 6) {
						for (int i = 0; i < 5; i++) {
							floderBeans.add(data.getItems().get(i));
						}
					}else {
						floderBeans.addAll(data.getItems());
					}
					floderBeans.add(new FloderBean());
					showData();
				}
				// A server error still shows a pager, holding only the blank entry.
				protected void onServerError(FloderListBean data) {
					floderBeans =new ArrayList<FloderBean>();
					floderBeans.add(new FloderBean());
					showData();
				}
				// A network error rebuilds nothing, so the pager keeps whatever adapter it already
				// had.
				protected void onNetError() {
					super.onNetError();
				}
			});
		}else {
			floderBeans =new ArrayList<FloderBean>();
			floderBeans.add(new FloderBean());
			showData();
		}
	}

	private void showData() {
		// A new adapter is built on every call, so each reload replaces the pager's contents.
		centerViewPagerAdapter = new CenterViewPagerAdapter(getActivity(), floderBeans, "false",size);
		viewPager.setAdapter(centerViewPagerAdapter);
		viewPager.enableCenterLockOfChilds();
		// Centers the pager on its current item after the new adapter is set.
		viewPager.setCurrentItemInCenter(viewPager.getCurrentItem());
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(floderBeans.get(0).getImages(), folderImg, Constants.displayImageOptions3);
		// The large folder image follows the selected page; position indexes floderBeans directly,
		// including the trailing blank entry.
		viewPager.setOnPageChangeListener(new CenterViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				com.nostra13.universalimageloader.core.ImageLoader
				.getInstance().displayImage(
						floderBeans.get(position).getImages(),
						folderImg, Constants.displayImageOptions3);
			}
		});
	}

	private void showUserData() {
		if (UserConfig.isLogined()) {
			Requester.memberShow(new HttpCallBack<UserInfo>() {

				@Override
				public void onSucceed(final UserInfo data) {
					// The fresh member data is stored in UserConfig before any view is filled.
					UserConfig.updateUserInfo(data);
					com.nostra13.universalimageloader.core.ImageLoader
					.getInstance().displayImage(
							data.getAvatar(),
							userImg, Constants.displayAvatarOptions);
					userName.getPaint().setFakeBoldText(true);
					userName.setText(data.getNickname());
					userEmail.setText(data.getEmail());
					userLove.setText(data.getLikes_count());
					fansNum = data.getFriends_count();
					userFans.setText(fansNum);
					userIntegral.setText(data.getScore());
					// A null location shows a fixed text in its place, and a null description
					// hides the status line.
					if (data.getLocation() == null) {
						userLocation.setText("难道在火星？");
					} else {
						userLocation.setText(data.getLocation());
					}
					if (data.getDescriptions() == null) {
						userStatus.setVisibility(View.GONE);
					} else {
						userStatus.setVisibility(View.VISIBLE);
						userStatus.setText(data.getDescriptions());
					}
				}
			});
		}else {
			// Logged-out placeholders: default avatar, fixed texts and zero counts.
			userImg.setImageResource(R.drawable.default_img_bg);
			userName.setText("未登录");
			userLocation.setText("国家,城市");
			userEmail.setText("邮箱地址");
			userStatus.setVisibility(View.GONE);
			userLove.setText("0");
			userFans.setText("0");
			userIntegral.setText("0");
		}
	}

	@Override
	public void onClick(View v) {
		// While logged out, the id of the clicked view is not checked at all.
		if (!UserConfig.isLogined()) {
			startActivity(new Intent(getActivity(),LoginFirstActivity.class));
		}else {
			switch (v.getId()) {
			case R.id.iv_user_set:
				startActivity(new Intent(getActivity(), UserSettingActivity.class));
				break;
			case R.id.user_img:
				startActivity(new Intent(getActivity(), UserDataActivity.class));
				break;
			case R.id.love:
				startActivity(new Intent(getActivity(), UserLoveActivity.class));
				break;
			case R.id.fans:
				Intent intent =new Intent(getActivity(), UserFansActivity.class);
				intent.putExtra("fansNum", fansNum);
				startActivity(intent);
				break;
			case R.id.addition:
				AdditionPopupWindow additionPopupWindow = new AdditionPopupWindow(getActivity());
				// The popup is anchored to a view looked up in the host activity, not in this
				// fragment, and appears at the bottom center.
				additionPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.travels_container),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
				break;
			case R.id.integral:
				startActivity(new Intent(getActivity(), UserIntegralActivity.class));
				break;
			case R.id.message:
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each flag is a static field set by another screen; clearing it right after handling
		// makes each change trigger one reload.
		if (UserDataActivity.isEdit) {
			showUserData();
			UserDataActivity.isEdit = false;
		}
		if (LoginActivity.isLogin) {
			initData();
			showUserData();
			LoginActivity.isLogin = false;
		}
		if (RegisterActivity.isRegester) {
			initData();
			showUserData();
			RegisterActivity.isRegester = false;
		}
		if (ShareActivity.isLogin) {
			initData();
			showUserData();
			ShareActivity.isLogin = false;
		}
		if (LoginFirstActivity.isLogin) {
			initData();
			showUserData();
			LoginFirstActivity.isLogin = false;
		}
		// Leaving from settings reloads both parts; since each checks login state, they switch to
		// the logged-out placeholders.
		if (UserSettingActivity.isOut) {
			initData();
			showUserData();
			UserSettingActivity.isOut = false;
		}
		if (UserSettingActivity.isEmail) {
			showUserData();
			UserSettingActivity.isEmail = false;
		}
		if (UserSettingActivity.isAddress) {
			showUserData();
			UserSettingActivity.isAddress = false;
		}
		// Reading messages hides the badge, but the next block fetches the count again whenever
		// the user is logged in.
		if (MessageActivity.isReadMessage) {
			messageNum.setVisibility(View.GONE);
			MessageActivity.isReadMessage = false;
		}
		if (UserConfig.isLogined()) {
			showMessageNum();
		}
		// Only the first matching branch runs, and it clears only its own flags; for example, with
		// isNewFolder, isEdit and isArticle set and isFolderEdit clear, the isNewFolder and
		// isArticle branch runs and isEdit stays set until a later resume.
		if (NewFileActivity.isNewFolder && EditFolderActivity.isEdit && FolderShowActivity.isFolderEdit) {
			initData();
			NewFileActivity.isNewFolder = false;
			EditFolderActivity.isEdit = false;
			FolderShowActivity.isFolderEdit = false;
		} else if (EditFolderActivity.isEdit && FolderShowActivity.isFolderEdit) {
			initData();
			EditFolderActivity.isEdit = false;
			FolderShowActivity.isFolderEdit = false;
		} else if (EditFolderActivity.isEdit && FolderShowActivity.isFolderEdit) {
			initData();
			EditFolderActivity.isEdit = false;
			EditFolderActivity.isEdit = false;
		} else if (NewFileActivity.isNewFolder && FolderShowActivity.isFolderEdit) {
			initData();
			NewFileActivity.isNewFolder = false;
			FolderShowActivity.isFolderEdit = false;
		} else if (NewFileActivity.isNewFolder && NewImageActivity.isNewImg) {
			initData();
			NewFileActivity.isNewFolder = false;
			NewImageActivity.isNewImg = false;
		} else if (NewFileActivity.isNewFolder && ArticleDetailsActivity.isArticle) {
			initData();
			NewFileActivity.isNewFolder = false;
			ArticleDetailsActivity.isArticle = false;
		} else if (NewFileActivity.isNewFolder) {
			initData();
			NewFileActivity.isNewFolder = false;
		} else if (NewImageActivity.isNewImg) {
			initData();
			NewImageActivity.isNewImg = false;
		} else if (ArticleDetailsActivity.isArticle) {
			initData();
			ArticleDetailsActivity.isArticle = false;
		} else if (EditFolderActivity.isEdit) {
			initData();
			EditFolderActivity.isEdit = false;
		} else if (FolderShowActivity.isFolderEdit) {
			initData();
			FolderShowActivity.isFolderEdit = false;
		}
	}
}
