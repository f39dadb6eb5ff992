/*
 * Shows the articles a user has liked in a pull-to-refresh list, either for the member whose id
 * comes in the arguments or, when no id is given, through the requests that take no member id.
 * onCreateView asks for page 1 of 10, and every outcome of that request calls showData. The first
 * call to showData wires the refresh and load-more listeners, the adapter and the row taps; later
 * calls only push the list. likesPostBeans and number are shared by all the callbacks: each page-1
 * answer replaces the list and sets number to 2, and each further page appends and adds one. An
 * edit toggle in the host activity flips isCheck between "1" and "0", which turns a row tap from
 * opening the article into an unlike dialog.
 */
package com.jalrirex.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.adapter.ArticleAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.LikesPostBean;
import com.jalrirex.app.bean.LikesPostsBean;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import java.util.ArrayList;

/**
 * 喜欢的文章
 */
public class LoveArticleFragment extends BaseFragment {
	@id(R.id.listView)
	private PullableListView listView;
	/**
	 * Current rows: a page-1 answer replaces them, load-more appends to them and a successful
	 * unlike shrinks them, and the adapter is handed this field again after each of these.
	 */
	private ArrayList<LikesPostBean> likesPostBeans;
	private ArticleAdapter articleAdapter;
	/**
	 * The next page load-more asks for: 1 until a page-1 answer arrives, then 2, 3 and so on.
	 */
	private int number = 1;
	private View root;
	private String member_id;
	/**
	 * Null until the toggle is first tapped, then "1" in edit mode and "0" otherwise; only "1"
	 * counts as edit mode wherever it is checked.
	 */
	private String isCheck;
	private Bundle bundle;
	/**
	 * Both buttons are in the host activity's layout, not in this fragment's view.
	 */
	private ImageView delete,delete2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null member_id selects the requests that take no member id, and it is the only case
		// where this fragment leaves the edit button visible.
		member_id = getArguments().getString("member_id");
		// Both views are looked up in the activity, so the activity's layout must hold delete1 and
		// delete2 before this fragment is created, or the calls on the next lines have no view to
		// act on.
		delete = (ImageView) getActivity().findViewById(R.id.delete1);
		delete2 = (ImageView) getActivity().findViewById(R.id.delete2);
		delete.setVisibility(View.VISIBLE);
		delete2.setVisibility(View.GONE);
		// With a member id the toggle is hidden, so edit mode cannot be entered from it.
		if(member_id !=null){
			delete.setVisibility(View.GONE);

		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps do nothing until the first page has been answered and the adapter exists.
				if (articleAdapter != null) {
					// From null the first tap enters "1"; after that taps alternate between the
					// two states.
					if ("1".equals(isCheck)) {
						isCheck = "0";
						delete.setImageResource(R.drawable.icon_edit_select);
					} else {
						isCheck = "1";
						delete.setImageResource(R.drawable.icon_edit_selected);
					}
					// Only the mode is passed to the adapter; no request is made and the list is
					// unchanged.
					articleAdapter.onDateChangeIsCheck(isCheck);
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_love_article, container, false);
		loadView(root);
		initData();
		return root;
	}

	private void initData() {
		likesPostBeans= new ArrayList<LikesPostBean>();
		if (member_id != null) {
			// The member request takes page and size as strings and the other takes ints; both ask
			// for page 1 with 10 items.
			Requester.getPeopleLikesArticle (member_id,"1","10",new HttpCallBack<LikesPostsBean>() {
				@Override
				public void onSucceed(LikesPostsBean likesPostsBean) {
					// Page 1 is in hand, so the next load-more asks for page 2.
					number = 2;
					// The field is replaced by the answer's list, not filled from it.
					likesPostBeans = likesPostsBean.getItems();
					showData();
				}

				// On failure the empty list is still shown, so a pull can ask for page 1 again.
				@Override
				protected void onServerError(LikesPostsBean likesPostsBean) {
					super.onServerError(likesPostsBean);
					showData();
				}

				@Override
				protected void onNetError() {
					super.onNetError();
					showData();
				}
			});
		} else {
			Requester.getLikesArticle(1, 10, new HttpCallBack<LikesPostsBean>() {
				@Override
				public void onSucceed(LikesPostsBean likesPostsBean) {
					number = 2;
					likesPostBeans = likesPostsBean.getItems();
					showData();
				}

				@Override
				protected void onServerError(LikesPostsBean likesPostsBean) {
					super.onServerError(likesPostsBean);
					showData();
				}

				@Override
				protected void onNetError() {
					super.onNetError();
					showData();
				}
			});
		}
	}

	private void showData() {
		// The user left before the answer came, so there is no screen to fill.
		if (getActivity() == null) return;
		// The adapter and listeners are wired once for each view; later calls only push the
		// current list.
		if (listView.getAdapter() == null) {
			PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
			ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
					// The rows are cleared at once, so the list shows empty while page 1 is
					// fetched again.
					likesPostBeans.clear();
					articleAdapter.notifyDataSetChanged();
					if (member_id != null) {

						Requester.getPeopleLikesArticle(member_id,"1","10", new HttpCallBack<LikesPostsBean>() {
							@Override
							public void onSucceed(LikesPostsBean likesPostsBean) {
								// A refresh restarts paging: number goes back to 2 whatever page
								// load-more had reached.
								number = 2;
								likesPostBeans = likesPostsBean.getItems();
								articleAdapter.onDateChange(likesPostBeans);
								pullToRefreshLayout.refreshFinish(0);
							}

							@Override
							protected void onNetError() {
								super.onNetError();
								// Either failure ends with code 1 and leaves the cleared list
								// empty until the next pull.
								pullToRefreshLayout.refreshFinish(1);
							}

							@Override
							protected void onServerError(LikesPostsBean likesPostsBean) {
								super.onServerError(likesPostsBean);
								pullToRefreshLayout.refreshFinish(1);
							}
						});
					} else {
						Requester.getLikesArticle(1, 10, new HttpCallBack<LikesPostsBean>() {
							@Override
							public void onSucceed(LikesPostsBean likesPostsBean) {
								number = 2;
								likesPostBeans = likesPostsBean.getItems();
								articleAdapter.onDateChange(likesPostBeans);
								pullToRefreshLayout.refreshFinish(0);
							}

							@Override
							protected void onNetError() {
								super.onNetError();
								pullToRefreshLayout.refreshFinish(1);
							}

							@Override
							protected void onServerError(LikesPostsBean likesPostsBean) {
								super.onServerError(likesPostsBean);
								pullToRefreshLayout.refreshFinish(1);
							}
						});
					}

				}

				@Override
				public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
					// Load-more runs only once some rows exist; with none it ends at once with
					// code 2, the same code a server error gives, and a pull-down is the way to
					// fetch page 1.
					if (likesPostBeans.size() > 0) {
						if (member_id != null) {
							// Example: after page 1, number is 2, so this asks for page 2 with
							// size 10; a success makes number 3.
							Requester.getPeopleLikesArticle(member_id, String.valueOf(number), "10",new HttpCallBack<LikesPostsBean>() {

								@Override
								public void onSucceed(LikesPostsBean likesPostsBean) {
									// number moves on only after a success, so a failed page is
									// asked for again on the next pull-up.
									number++;
									for (LikesPostBean likesPostBean : likesPostsBean.getItems()) {
										likesPostBeans.add(likesPostBean);
									}
									articleAdapter.onDateChange(likesPostBeans);
									pullToRefreshLayout.loadmoreFinish(0);
								}

								@Override
								protected void onNetError() {
									super.onNetError();
									pullToRefreshLayout.loadmoreFinish(1);
								}

								@Override
								protected void onServerError(LikesPostsBean likesPostsBean) {
									pullToRefreshLayout.loadmoreFinish(2);
								}
							});
						} else {
							Requester.getLikesArticle(number, 10, new HttpCallBack<LikesPostsBean>() {

								@Override
								public void onSucceed(LikesPostsBean likesPostsBean) {
									number++;
									for (LikesPostBean likesPostBean : likesPostsBean.getItems()) {
										likesPostBeans.add(likesPostBean);
									}
									articleAdapter.onDateChange(likesPostBeans);
									pullToRefreshLayout.loadmoreFinish(0);
								}

								@Override
								protected void onNetError() {
									super.onNetError();
									pullToRefreshLayout.loadmoreFinish(1);
								}

								@Override
								protected void onServerError(LikesPostsBean likesPostsBean) {
									pullToRefreshLayout.loadmoreFinish(2);
								}
							});
						}
					} else {
						pullToRefreshLayout.loadmoreFinish(2);
					}
				}
			});
			// isCheck is null for the first view; a view built again takes the toggle's current
			// state.
			articleAdapter = new ArticleAdapter(getActivity(), likesPostBeans,isCheck);
			listView.setAdapter(articleAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
					// In edit mode a tap asks whether to unlike; otherwise it opens the article.
					if ("1".equals(isCheck)) {
						new AlertDialog.Builder(getActivity())
								.setMessage("是否取消关注")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int dialogButton) {
										// The row is looked up when confirm is pressed, using the
										// position from the row tap.
										final LikesPostBean likesPostBean = likesPostBeans.get(i);
										Requester.unlikeArticle(likesPostBean.getId(), new HttpCallBack<BaseBean>() {
											@Override
											public void onSucceed(BaseBean baseBean) {
												// The article is removed by object rather than by
												// index, so rows that changed while the request ran
												// do not shift which article goes.
												likesPostBeans.remove(likesPostBean);
												articleAdapter.onDateChange(likesPostBeans);
											}
										});
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						}).create().show();  //弹出对话框
					} else {
						lookArticle(i);
					}
				}
			});
		} else {
			articleAdapter.onDateChange(likesPostBeans);
		}
	}

	/**
	 * Opens the detail screen with the article's id under the "id" key; i has to be a valid index
	 * into likesPostBeans.
	 */
	private void lookArticle(int i) {
		Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
		intent.putExtra("id",likesPostBeans.get(i).getId());
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		bundle = getArguments();
		// The arguments are read again on each resume, and a member id hides the edit button
		// again; nothing here makes it visible.
		member_id = bundle.getString("member_id");
		if(member_id!=null){
			delete.setVisibility(View.GONE);
		}
	}
}
