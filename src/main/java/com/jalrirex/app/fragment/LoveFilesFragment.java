/*
 * Shows the folders a user has liked in a pull-to-refresh grid, either for the member id found in
 * the arguments or, when there is none, through the requests that take no member id. onCreateView
 * asks for page 1 of 10, and every outcome calls showData. The first call to showData wires the
 * refresh and load-more listeners, the adapter and the cell taps; later calls only push
 * filesInfos. filesInfos and number are shared by all the callbacks: a page-1 answer replaces the
 * list and sets number to 2, and each further page appends and adds one. The host activity's
 * delete2 button toggles isCheck, and in that mode a tap offers to unlike the folder instead of
 * opening it.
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
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.adapter.FilesAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FilesInfo;
import com.jalrirex.app.bean.FilesInfoBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableGridView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import java.util.ArrayList;

/**
 * 喜欢的档案
 */
public class LoveFilesFragment extends BaseFragment {
	@BaseFragment.id(R.id.gridView)
	private PullableGridView gridView;
	/**
	 * Current cells: a page-1 answer replaces them, load-more appends to them and a successful
	 * unlike shrinks them.
	 */
	private ArrayList<FilesInfo> filesInfos;
	private FilesAdapter filesAdapter;
	/**
	 * Holds the last folder opened; it is set and read only inside the tap handler.
	 */
	private FilesInfo filesInfo;
	/**
	 * The next page load-more asks for; it becomes 2 once page 1 arrives.
	 */
	private int number = 1;
	private View root;
	/**
	 * isCheck starts null and is "1" only in edit mode.
	 */
	private String member_id,isCheck;
	private Bundle bundle;
	private ImageView delete,delete1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		member_id  = getArguments().getString("member_id");
		// Here delete is the activity's delete2 view and delete1 is its delete1 view; both are
		// looked up in the activity, so its layout must hold them before this fragment is created.
		delete = (ImageView) getActivity().findViewById(R.id.delete2);
		delete1 = (ImageView) getActivity().findViewById(R.id.delete1);
		// The second call wins, so this fragment leaves delete2 hidden.
		delete.setVisibility(View.VISIBLE);
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a member id a tap hides the button, but the edit toggle below still flips
				// on that same tap.
				if (member_id != null) {
					delete.setVisibility(View.GONE);
				}
				// Does nothing until the first page has been answered and the adapter exists.
				if (filesAdapter != null) {
					// From null the first tap enters "1"; after that taps alternate.
					if ("1".equals(isCheck)) {
						isCheck = "0";
						delete.setImageResource(R.drawable.icon_edit_select);
					} else {
						isCheck = "1";
						delete.setImageResource(R.drawable.icon_edit_selected);
					}
					filesAdapter.onDateChangeIsCheck(isCheck);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_love_files, container, false);
		loadView(root);
		initData();
		return root;
	}
	private void initData() {
		filesInfos = new ArrayList<FilesInfo>();
		if(member_id!=null){
			// Page and size go as strings for the member request and as ints for the other; both
			// ask for page 1 with 10 items.
			Requester.getPeopleLikesFolder(member_id, "1", "10", new HttpCallBack<FilesInfoBean>() {
				@Override
				public void onSucceed(FilesInfoBean filesInfoBean) {
					// Load-more will next ask for page 2.
					number = 2;
					filesInfos = filesInfoBean.getItems();
					showData();
				}

				// On failure the empty grid is still shown, so a pull can ask for page 1 again.
				@Override
				protected void onServerError(FilesInfoBean filesInfoBean) {
					super.onServerError(filesInfoBean);
					showData();
				}

				@Override
				protected void onNetError() {
					super.onNetError();
					showData();
				}
			});
		}else {
			Requester.getLikesFolder(1, 10, new HttpCallBack<FilesInfoBean>() {
				@Override
				public void onSucceed(FilesInfoBean filesInfoBean) {
					number = 2;
					filesInfos = filesInfoBean.getItems();
					showData();
				}

				@Override
				protected void onServerError(FilesInfoBean filesInfoBean) {
					super.onServerError(filesInfoBean);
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
		// Wiring happens once for each view; later calls only hand the current list to the adapter.
		if (gridView.getAdapter() == null) {
			PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
			ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
					// The cells are cleared first, so the grid shows empty while page 1 is fetched
					// again.
					filesInfos.clear();
					filesAdapter.notifyDataSetChanged();
					if(member_id!=null){
						Requester.getPeopleLikesFolder(member_id, "1", "10", new HttpCallBack<FilesInfoBean>() {
							@Override
							public void onSucceed(FilesInfoBean filesInfoBean) {
								// A refresh resets paging to 2 whatever page load-more had
								// reached.
								number = 2;
								filesInfos = filesInfoBean.getItems();
								filesAdapter.onDateChange(filesInfos);
								pullToRefreshLayout.refreshFinish(0);

							}

							@Override
							protected void onNetError() {
								super.onNetError();
								// Either failure ends with code 1 and leaves the grid empty until
								// the next pull.
								pullToRefreshLayout.refreshFinish(1);
							}

							@Override
							protected void onServerError(FilesInfoBean filesInfoBean) {
								super.onServerError(filesInfoBean);
								pullToRefreshLayout.refreshFinish(1);
							}
						});
					}else{
						Requester.getLikesFolder(1, 10, new HttpCallBack<FilesInfoBean>() {
							@Override
							public void onSucceed(FilesInfoBean filesInfoBean) {
								number = 2;
								filesInfos = filesInfoBean.getItems();
								filesAdapter.onDateChange(filesInfos);
								pullToRefreshLayout.refreshFinish(0);
							}

							@Override
							protected void onNetError() {
								super.onNetError();
								pullToRefreshLayout.refreshFinish(1);
							}

							@Override
							protected void onServerError(FilesInfoBean filesInfoBean) {
								super.onServerError(filesInfoBean);
								pullToRefreshLayout.refreshFinish(1);
							}
						});

					}

				}

				@Override
				public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
					// With no cells, load-more ends at once with code 2, the code a server error
					// also gives.
					if (filesInfos.size() > 0) {
						if(member_id!=null){
							// Example: after page 1, number is 2, so this asks for page 2; a
							// success makes it 3, and a failure leaves it at 2 so that page is
							// asked for again.
							Requester.getPeopleLikesFolder(member_id, String.valueOf(number), "10",new HttpCallBack<FilesInfoBean>() {
								@Override
								public void onSucceed(FilesInfoBean filesInfoBean) {
									number++;
									for (FilesInfo info : filesInfoBean.getItems()) {
										filesInfos.add(info);
									}
									filesAdapter.onDateChange(filesInfos);
									pullToRefreshLayout.loadmoreFinish(0);
								}

								@Override
								protected void onNetError() {
									super.onNetError();
									pullToRefreshLayout.loadmoreFinish(1);
								}

								@Override
								protected void onServerError(FilesInfoBean filesInfoBean) {
									pullToRefreshLayout.loadmoreFinish(2);
								}
							});
						}else{
							Requester.getLikesFolder(number, 10, new HttpCallBack<FilesInfoBean>() {
								@Override
								public void onSucceed(FilesInfoBean filesInfoBean) {
									number++;
									for (FilesInfo info : filesInfoBean.getItems()) {
										filesInfos.add(info);
									}
									filesAdapter.onDateChange(filesInfos);
									pullToRefreshLayout.loadmoreFinish(0);
								}

								@Override
								protected void onNetError() {
									super.onNetError();
									pullToRefreshLayout.loadmoreFinish(1);
								}

								@Override
								protected void onServerError(FilesInfoBean filesInfoBean) {
									pullToRefreshLayout.loadmoreFinish(2);
								}
							});
						}
					} else {
						pullToRefreshLayout.loadmoreFinish(2);
					}
				}
			});
			// isCheck is null for the first view; a view built again hands on the toggle's current
			// state.
			filesAdapter = new FilesAdapter(getActivity(), filesInfos, isCheck);
			gridView.setAdapter(filesAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
					// In edit mode a tap offers to unlike; otherwise it opens the folder.
					if ("1".equals(isCheck)) {
						new AlertDialog.Builder(getActivity())
								.setMessage("是否取消关注")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int dialogButton) {
										// The cell is picked by the tapped position when confirm
										// is pressed, not when the cell was tapped.
										final FilesInfo info = filesInfos.get(i);
										Requester.unLikesFolder(info.getId(), new HttpCallBack<BaseBean>() {
											@Override
											public void onSucceed(BaseBean baseBean) {
												// The folder is removed by object, so the right one
												// goes even if the list shifted during the request.
												filesInfos.remove(info);
												filesAdapter.onDateChange(filesInfos);
											}
										});
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						}).create().show();  //弹出对话框
					} else {
						filesInfo = filesInfos.get(i);
						// Only the id and name are copied into the FloderBean passed under
						// "floderInfo".
						FloderBean floderBean = new FloderBean();
						floderBean.setId(filesInfo.getId());
						floderBean.setName(filesInfo.getName());
						Intent intent = new Intent(getActivity(),FolderShowActivity.class);
						intent.putExtra("floderInfo",floderBean);
						getActivity().startActivity(intent);
					}
				}
			});
		} else {
			filesAdapter.onDateChange(filesInfos);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bundle = getArguments();
		// Only member_id is read again on resume; no button's visibility changes here.
		member_id = bundle.getString("member_id");
	}
}
