/*
 * Shows a paged, multi-column list of works with pull-to-refresh and load-more, plus a full-screen
 * popup that builds a search from a keyword and picked attributes (colors, categories, styles,
 * materials, spaces). Both the default index feed (getWorksIndex) and search results (searchPost)
 * fill the shared userWorksInfos list, which showData hands to searchAdapter; sign records which
 * source the list came from and number holds the next page to ask for. In the popup, taps on the
 * grid add entries to the parallel pending lists attr_ids and attr_infos. The sure button copies
 * them into sure_ids and sure_keyword, which later refreshes and load-mores resend. The back
 * button returns to the index feed.
 */
package com.jalrirex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.adapter.AddAttributeAdapter;
import com.jalrirex.app.adapter.AttributeAdapter;
import com.jalrirex.app.adapter.ColorsAdapter;
import com.jalrirex.app.adapter.SearchAdapter;
import com.jalrirex.app.bean.AttributeBean;
import com.jalrirex.app.bean.AttributeInfo;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.bean.UserWorksInfoBean;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.pinterest.MultiColumnListView;
import com.jalrirex.app.pinterest.PLA_AdapterView;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.LoadingProgressDialog;

import java.util.ArrayList;

/**
 * @descriptions 搜索页面
 */
public class SearchFragment extends BaseFragment {

    /**
     * Inflated layout, kept so showData can find refresh_view inside it after the first load.
     */
    private View root;
    @id(R.id.cart)
    private ImageView cart;// 弹出搜索弹出框
    @id(R.id.back)
    private CustomTextView back;// 返回
    private EditText editText;// 输入的内容
    /**
     * Items of the popup tab now showing. isChoose reads it by grid position, so it must be the
     * same list the grid's adapter was built on.
     */
    private ArrayList<AttributeInfo> attributeInfos;// 当前显示的属性列表
    /**
     * Null until the first search() call, and filled only by the sure button. Refresh and
     * load-more send it with sure_keyword while sign is 1.
     */
    private ArrayList<String> sure_ids;// 已确认搜索的属性id
    /**
     * Keyword of the last confirmed search, sent again with sure_ids by refresh and load-more.
     */
    private String sure_keyword;// 已确认搜索的关键字
    /**
     * Null until the first popup opens, which is how search() tells the first open from later
     * ones. Index i always pairs with attr_infos index i.
     */
    private ArrayList<String> attr_ids;// 新增添的内容
    /**
     * Attributes shown as removable chips in gridView1. It stays parallel to attr_ids, except that
     * saveSearch's reply can replace it wholesale.
     */
    private ArrayList<AttributeInfo> attr_infos;// 已选择的属性
    /**
     * 1 after a confirmed search and 0 after the back button. onCreateView reads it to set back's
     * visibility, and searchAddData reads it to decide whether to fetch chips for sure_ids.
     */
    private int isBack;// 是否显示返回按钮
    private ColorsAdapter colorsAdapter;
    private AttributeAdapter attributeAdapter;
    private SearchAdapter searchAdapter;
    private AddAttributeAdapter addAttributeAdapter;
    /**
     * A new window is created on each popup open. The cancel and sure listeners dismiss whichever
     * one this field holds.
     */
    private PopupWindow searchPopupWindow;
    /**
     * Popup grid for the current tab's attributes. gridView1 below holds the picked chips.
     */
    private GridView gridView;// 显示展示多图
    private GridView gridView1;
    private RadioButton colors;// 颜色
    private RadioButton classify;// 分类
    private RadioButton style;// 风格
    private RadioButton texture;// 材质
    private RadioButton space;// 空间
    private CustomTextView sure;
    private CustomTextView cancel;
    private ArrayList<UserWorksInfo> userWorksInfos;// 返回所有的作品信息
    @id(R.id.listView)
    private MultiColumnListView listView;
    private String uid = "";
    /**
     * Set to 2 whenever page 1 is loaded and raised by one after each successful load-more. For
     * example, after the first load it is 2, load-more asks for page 2, and on success it becomes
     * 3.
     */
    private int number;// 下一次加载的页数
    /**
     * 0 means the list holds the index feed and 1 means it holds search results. It changes only
     * in success callbacks, so a failed search leaves the earlier mode in place.
     */
    private int sign;// 判断是从哪里接下来的值，目前只做搜索
    /**
     * Shown by every tab button in the popup and dismissed when its request ends.
     */
    private LoadingProgressDialog loadingProgressDialog;// 菊花图

    /**
     * Creates the loading dialog once per fragment instance, before any popup tab can show it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingProgressDialog = new LoadingProgressDialog(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        root = inflater.inflate(R.layout.fragment_search, container, false);

        // Runs on the new root before back, cart and listView are used below.
        loadView(root);

        // isBack is an instance field, so a recreated view gets back the button state of the last
        // confirmed search or reset.
        if (isBack == 1) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }

        // Listeners are attached first, then the first page is requested.
        initEvent();// 监听
        initData();// 数据初始化

        return root;
    }

    private void initEvent() {
        cart.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Starts a fresh empty list and gives it to the adapter, if one exists, so old results vanish
     * at once. It then asks for page 1 of the index feed, 10 items, and on success switches to
     * index mode and shows the result.
     */
    private void initData() {
        userWorksInfos = new ArrayList<UserWorksInfo>();
        if (searchAdapter != null) {
            searchAdapter.onDateChange(userWorksInfos);
        }
        uid = "";
        // uid stays the empty string when no user info is stored.
        if (UserConfig.getUserInfo() != null) {
            uid = UserConfig.getUserInfo().getId();
        }
        Requester.getWorksIndex(uid, 1, 10, new
                HttpCallBack<UserWorksInfoBean>() {
                    @Override
                    public void onSucceed(UserWorksInfoBean data) {
                        // Page 1 is loaded, so the next load-more asks for page 2. sign 0 makes
                        // later refreshes use the index feed.
                        number = 2;
                        sign = 0;
                        // Replaces the reference. showData hands the new list to the adapter or
                        // builds the adapter on it.
                        userWorksInfos = data.getItems();
                        // 展示数据
                        showData();
                    }
                });
    }

    /**
     * 展示数据
     */
    private void showData() {

        // Only the first call for a list view wires the refresh listener, the adapter and the
        // item click; later calls only pass the new list to the adapter.
        if (listView.getAdapter() == null) {

            // Refresh and load-more run only once this listener is set, which happens on the first
            // showData call.
            PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R
                    .id.refresh_view);
            ptrl.setOnRefreshListener(new
                                              PullToRefreshLayout.OnRefreshListener() {

                                                  @Override
                                                  public void onRefresh(final PullToRefreshLayout
                                                                                pullToRefreshLayout) {
                                                      // Empties the list and notifies the adapter so the
                                                      // old items disappear while page 1 is fetched again.
                                                      userWorksInfos.clear();
                                                      searchAdapter
                                                              .notifyDataSetChanged();
                                                      // The search refresh reuses the confirmed keyword
                                                      // and ids, always from page 1.
                                                      if (sign == 1) {
                                                          Requester
                                                                  .searchPost(
                                                                          sure_keyword,
                                                                          sure_ids,
                                                                          1, 10,
                                                                          new
                                                                                  HttpCallBack<UserWorksInfoBean>() {

                                                                            @Override
                                                                            public void onSucceed(UserWorksInfoBean data) {

                                                                                // Page 1 was just reloaded, so paging starts over at
                                                                                // 2.
                                                                                number = 2;
                                                                                userWorksInfos = data.getItems();
                                                                                searchAdapter.onDateChange(userWorksInfos);
                                                                                // Finishes the refresh with 0 on success. Both error
                                                                                // callbacks below finish it with 1 after the base
                                                                                // handling in super runs.
                                                                                pullToRefreshLayout
                                                                                        .refreshFinish(0);
                                                                            }

                                                                            @Override
                                                                            protected void onNetError() {
                                                                                super
                                                                                        .onNetError();
                                                                                pullToRefreshLayout
                                                                                        .refreshFinish(1);
                                                                            }

                                                                            @Override
                                                                            protected void onServerError(UserWorksInfoBean data) {
                                                                                super
                                                                                        .onServerError(data);
                                                                                pullToRefreshLayout
                                                                                        .refreshFinish(1);
                                                                            }

                                                                        });
                                                      } else {
                                                          // Index mode reloads page 1 of the feed for the same
                                                          // uid that initData read.
                                                          Requester.getWorksIndex(
                                                                  uid, 1, 10, new
                                                                          HttpCallBack<UserWorksInfoBean>() {

                                                                    @Override
                                                                    public void onSucceed(UserWorksInfoBean data) {
                                                                        number = 2;
                                                                        userWorksInfos = data.getItems();
                                                                        // 展示数据
                                                                        searchAdapter.onDateChange(userWorksInfos);
                                                                        pullToRefreshLayout
                                                                                .refreshFinish(0);
                                                                    }

                                                                    @Override
                                                                    protected void onNetError() {
                                                                        super
                                                                                .onNetError();
                                                                        pullToRefreshLayout
                                                                                .refreshFinish(1);
                                                                    }

                                                                    @Override
                                                                    protected void onServerError(UserWorksInfoBean data) {
                                                                        super
                                                                                .onServerError(data);
                                                                        pullToRefreshLayout
                                                                                .refreshFinish(1);
                                                                    }

                                                                });
                                                      }

                                                  }

                                                  @Override
                                                  public void
                                                  onLoadMore(final
                                                             PullToRefreshLayout
                                                                     pullToRefreshLayout) {
                                                      // An empty list skips the request and ends load-more
                                                      // with code 2.
                                                      if (userWorksInfos.size() > 0) {
                                                          if (sign == 1) {
                                                              Requester
                                                                      .searchPost(
                                                                              sure_keyword,
                                                                              sure_ids,
                                                                              number,
                                                                              10,
                                                                              new
                                                                                      HttpCallBack<UserWorksInfoBean>() {
                                                                                @Override
                                                                                public void onSucceed(UserWorksInfoBean data) {

                                                                                    // number is raised only on success, so a failed
                                                                                    // load-more asks for the same page next time.
                                                                                    number++;
                                                                                    // Appends to the existing list rather than replacing
                                                                                    // it, so earlier pages stay in place.
                                                                                    for (UserWorksInfo userWorksInfo : data.getItems()) {
                                                                                        userWorksInfos.add(userWorksInfo);
                                                                                    }
                                                                                    searchAdapter
                                                                                            .onDateChange(userWorksInfos);
                                                                                    pullToRefreshLayout
                                                                                            .loadmoreFinish(0);
                                                                                }

                                                                                @Override
                                                                                protected void onNetError() {
                                                                                    super
                                                                                            .onNetError();
                                                                                    pullToRefreshLayout
                                                                                            .loadmoreFinish(1);
                                                                                }

                                                                                // Unlike onNetError, this skips super and ends with
                                                                                // code 2, the same code used for an empty list.
                                                                                @Override
                                                                                protected void onServerError(UserWorksInfoBean data) {

                                                                                    pullToRefreshLayout
                                                                                            .loadmoreFinish(2);
                                                                                }

                                                                            });
                                                          } else {
                                                              Requester.getWorksIndex(uid,
                                                                      number, 10,
                                                                      new
                                                                              HttpCallBack<UserWorksInfoBean>() {
                                                                          @Override
                                                                          public void onSucceed(UserWorksInfoBean data) {

                                                                              // Same paging as the search branch. For example,
                                                                              // with number 3, page 3 is fetched and number
                                                                              // becomes 4.
                                                                              number++;
                                                                              for (UserWorksInfo userWorksInfo : data.getItems()) {
                                                                                  userWorksInfos.add(userWorksInfo);
                                                                              }
                                                                              searchAdapter
                                                                                      .onDateChange(userWorksInfos);
                                                                              pullToRefreshLayout
                                                                                      .loadmoreFinish(0);
                                                                          }

                                                                          @Override
                                                                          protected void onNetError() {
                                                                              super
                                                                                      .onNetError();
                                                                              pullToRefreshLayout
                                                                                      .loadmoreFinish(1);
                                                                          }

                                                                          // Ends with 2 without calling super, like the search
                                                                          // branch's server error.
                                                                          @Override
                                                                          protected void onServerError(UserWorksInfoBean data) {

                                                                              pullToRefreshLayout
                                                                                      .loadmoreFinish(2);
                                                                          }

                                                                      });
                                                          }
                                                      } else {
                                                          pullToRefreshLayout
                                                                  .loadmoreFinish(2);
                                                      }
                                                  }
                                              });
            // Once this adapter is set, getAdapter is non-null, so every later showData call takes
            // the else branch.
            searchAdapter = new SearchAdapter(getActivity(), userWorksInfos);
            listView.setAdapter(searchAdapter);
            // Click positions index userWorksInfos, so that field must hold the same items the
            // adapter shows.
            listView.setOnItemClickListener(new
                                                    PLA_AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(PLA_AdapterView<?>
                                                                                        parent, View view, int position, long id) {
                                                            // Opens the detail screen with the tapped work put
                                                            // in the bundle as a Serializable extra under the
                                                            // key "userWorksInfo".
                                                            Intent intent = new Intent(getActivity(),
                                                                    ArticleDetailsActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putSerializable(
                                                                    "userWorksInfo",
                                                                    userWorksInfos.get
                                                                            (position));
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                        }
                                                    });
        } else {
            // Later loads only hand the new list reference to the existing adapter.
            searchAdapter.onDateChange(userWorksInfos);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the fragment's own dispatch by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cart:// 弹出框
                search();
                break;
            case R.id.back:// 重置按钮
                // Clears the stored keyword so the next popup opens with an empty text field, then
                // reloads the index feed. initData sets sign back to 0 once that load succeeds.
                UserConfig.setSearch("");
                initData();
                // Sends null ids to saveSearch. The empty success callback ignores the reply.
                Requester.saveSearch(null, new
                        HttpCallBack<AttributeBean>() {
                            @Override
                            public void onSucceed(AttributeBean data) {

                            }
                        });
                back.setVisibility(View.GONE);
                // sure_ids and sure_keyword are kept here. The next popup open with isBack 0
                // clears the ids in searchAddData.
                isBack = 0;
                break;
            default:
                break;
        }
    }

    /**
     * 搜索弹出框
     */
    public void search() {
        // Builds a new popup view on each call, so every field lookup and listener below is tied
        // to this window alone.
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the PopupWindow created below becomes its container.
        View view = inflater.inflate(R.layout.activity_search, null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView1 = (GridView) view.findViewById(R.id.gridView1);
        sure = (CustomTextView) view.findViewById(R.id.sure);
        cancel = (CustomTextView) view.findViewById(R.id.cancel);
        editText = (EditText) view.findViewById(R.id.editText);

        // On the first open attr_ids is null, so the else branch never reads sure_ids before
        // sure_ids is created below. On later opens the picks left by a popup closed with the
        // back key are dropped and the pending picks are seeded with the confirmed ids.
        if (attr_ids == null) {
            attr_ids = new ArrayList<String>();
        } else {
            // attr_infos is non-null here because it is created on the first open, in the same
            // call that creates attr_ids.
            attr_infos.clear();
            attr_ids.clear();
            if (sure_ids.size() != 0) {
                for (int i = 0; i < sure_ids.size(); i++) {
                    attr_ids.add(sure_ids.get(i));
                }
            }
        }

        if (attr_infos == null) {
            attr_infos = new ArrayList<AttributeInfo>();
        }
        if (sure_ids == null) {
            sure_ids = new ArrayList<String>();
        }

        // Must run after attr_infos, sure_ids and attr_ids exist, because searchAddData reads all three.
        searchAddData();
        // Wires the five tab buttons of the new view before the window is shown.
        searchClick(view);


        // The window gets its size, focus, background and position in popupWindow, which also
        // shows it.
        searchPopupWindow = new PopupWindow(view);
        popupWindow(view, searchPopupWindow);
        // Cancel only closes the popup. It does not reload the list.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discards the stored keyword and the pending picks. sure_keyword and sure_ids are
                // untouched, so the shown results and refresh stay on the confirmed search.
                UserConfig.setSearch("");
                attr_infos.clear();
                attr_ids.clear();
                searchPopupWindow.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks an active search, so the back button shows and the next popup open fetches
                // chips for the confirmed ids.
                isBack = 1;
                back.setVisibility(View.VISIBLE);

                // Closes the popup before the request and empties the visible list at once. The
                // adapter may still be null if no page has loaded yet.
                searchPopupWindow.dismiss();
                userWorksInfos.clear();
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                // Copies the pending picks into the confirmed ids, then empties the pending list.
                // Picks are only sent to the server this way.
                sure_ids.clear();
                for (int i = 0; i < attr_ids.size(); i++) {
                    sure_ids.add(attr_ids.get(i));
                }
                attr_ids.clear();
                // Keeps the keyword for refresh and load-more, and stores it in UserConfig so the
                // next popup fills the text field with it.
                sure_keyword = editText.getText().toString();
                UserConfig.setSearch(editText.getText().toString());
                // Always asks for page 1 with 10 items, using the same ids that were just
                // confirmed.
                Requester.searchPost(editText.getText().toString(),
                        sure_ids, 1, 10, new HttpCallBack<UserWorksInfoBean>() {
                            @Override
                            protected void onNetError() {
                                super.onNetError();

                            }

                            @Override
                            protected void onServerError(UserWorksInfoBean data) {
                                super.onServerError(data);
                                // A server error only shows a toast. The list stays empty and sign
                                // keeps its earlier value.
                                ToastUtil.showShortToast("没有更多咯");
                            }

                            @Override
                            public void onSucceed(UserWorksInfoBean data) {
                                // Search mode starts only when the reply arrives, and showData
                                // then shows it whether or not the list view already has an
                                // adapter.
                                sign = 1;
                                number = 2;
                                userWorksInfos = data.getItems();
                                showData();
                            }

                        });
            }
        });
    }

    /**
     * 添加默认数据
     */
    private void searchAddData() {
        // Compares the empty literal to the stored value, so a null from getSearch is not
        // dereferenced here.
        if (!"".equals(UserConfig.getSearch())) {
            editText.setText(UserConfig.getSearch());
        }
        // While a search is active, the attribute details for the confirmed ids are fetched and
        // replace attr_infos when they arrive. Otherwise every list is cleared, including the ids just
        // copied into attr_ids in search().
        if (sure_ids.size() != 0) {
            if (isBack == 1) {
                // Asks the server for the attribute details of the confirmed ids and makes the
                // reply's items the chip list. attr_ids keeps the ids copied in search(), so the
                // two lists are parallel only if the reply has the same order and count.
                Requester.saveSearch(sure_ids, new
                        HttpCallBack<AttributeBean>() {
                            @Override
                            public void onSucceed(AttributeBean data) {
                                attr_infos = data.getItems();
                                addAttribute();
                            }
                        });
            } else {
                // Reached when a search was reset with the back button: confirmed and pending ids
                // are dropped, and the chip grid is rebuilt empty.
                attr_infos.clear();
                sure_ids.clear();
                attr_ids.clear();
                addAttribute();
            }
        }
        // Empty placeholder until the colors reply arrives. Until then the grid is not bound by
        // this open.
        attributeInfos = new ArrayList<AttributeInfo>();
        // The popup always opens on the colors tab, loading page 1 with up to 100 items.
        Requester.getColors(1, 100, new
                HttpCallBack<AttributeBean>() {
                    @Override
                    public void onSucceed(AttributeBean data) {
                        attributeInfos = data.getItems();
                        showSearchData();
                    }
                });
    }

    /**
     * 显示颜色数据
     */
    private void showSearchData() {
        // Rebuilds the adapter on the current attributeInfos so grid positions match the list
        // isChoose reads.
        colorsAdapter = new ColorsAdapter(getActivity(), attributeInfos);
        gridView.setAdapter(colorsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Adds the tapped color to the pending picks if it is not already there, then
                // rebuilds the chip grid to show it.
                isChoose(position);
                addAttribute();
            }
        });
    }


    /**
     * 显示分类数据
     */
    private void showClassifyData() {
        // Same binding as the colors tab but with AttributeAdapter. Picks from earlier tabs stay
        // in the pending lists.
        attributeAdapter = new AttributeAdapter(getActivity(), attributeInfos);
        gridView.setAdapter(attributeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                isChoose(position);
                addAttribute();
            }
        });
    }


    /**
     * 显示风格数据
     */
    private void showStyleData() {

        // Style tab binding, identical to the category one.
        attributeAdapter = new AttributeAdapter(getActivity(), attributeInfos);
        gridView.setAdapter(attributeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                isChoose(position);
                addAttribute();
            }
        });
    }


    /**
     * 显示材质数据
     */
    private void showTextureData() {

        // Material tab binding, identical to the category one.
        attributeAdapter = new AttributeAdapter(getActivity(), attributeInfos);
        gridView.setAdapter(attributeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                isChoose(position);
                addAttribute();
            }
        });
    }


    /**
     * 显示空间数据
     */
    private void showSpaceData() {

        // Space tab binding, identical to the category one.
        attributeAdapter = new AttributeAdapter(getActivity(), attributeInfos);
        gridView.setAdapter(attributeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                isChoose(position);
                addAttribute();
            }
        });
    }

    /**
     * 是否选择，未选择过的属性加入已选列表
     *
     * @param position 属性在当前列表中的位置
     */
    private void isChoose(int position) {
        // Adds the attribute only if its id is not already pending, appending to attr_infos and attr_ids
        // together to keep them parallel. equals is called on the stored ids, so they must not be
        // null.
        boolean alreadyAdded = false;
        // A linear scan over pending ids. For example, with attr_ids ["5"], tapping an item whose
        // id is "5" changes nothing, while id "7" gives ["5","7"] and appends its info to
        // attr_infos.
        if (attr_ids.size() != 0) {
            for (int i = 0; i < attr_ids.size(); i++) {
                if (attr_ids.get(i).equals(attributeInfos.get(position).getId())) {
                    alreadyAdded = true;
                    break;
                }
            }
            if (!alreadyAdded) {
                attr_infos.add(attributeInfos.get(position));
                attr_ids.add(attributeInfos.get(position).getId());
            }
        } else {
            // With no pending ids there is nothing to compare, so the item is added directly.
            attr_infos.add(attributeInfos.get(position));
            attr_ids.add(attributeInfos.get(position).getId());
        }
    }


    /**
     * A popup tab's request: a failure keeps its toast and closes the loading dialog.
     */
    private abstract class TabCallBack extends HttpCallBack<AttributeBean> {
        /**
         * Keeps the base error handling from super and then closes the dialog so it does not stay
         * up after a failed tab load.
         */
        @Override
        protected void onNetError() {
            super.onNetError();
            loadingProgressDialog.dismiss();
        }

        @Override
        protected void onServerError(AttributeBean data) {
            super.onServerError(data);
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * Each of the five tab buttons shows the loading dialog, requests page 1 with up to 100 items
     * of its kind, and on success swaps attributeInfos and rebinds gridView with the matching
     * adapter. Pending picks are not touched, so choices from several tabs add up.
     */
    private void searchClick(View view) {
        colors = (RadioButton) view.findViewById(R.id.colors);
        colors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be closed by an outside tap and is dismissed when the
                // request ends.
                loadingProgressDialog.show();
                loadingProgressDialog.setCanceledOnTouchOutside(false);
                // The old list is emptied before the request. The grid adapter still points to it
                // until the reply rebinds the grid.
                attributeInfos.clear();
                Requester.getColors(1, 100, new TabCallBack() {
                    @Override
                    public void onSucceed(AttributeBean data) {
                        attributeInfos = data.getItems();
                        showSearchData();
                        loadingProgressDialog.dismiss();
                    }
                });
            }
        });

        // Category tab. It does not clear attributeInfos before its request, unlike the colors
        // tab.
        classify = (RadioButton) view.findViewById(R.id.classify);
        classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingProgressDialog.show();
                loadingProgressDialog.setCanceledOnTouchOutside(false);
                // On success the grid is rebound with AttributeAdapter through showClassifyData.
                Requester.getCategorys(1, 100, new TabCallBack() {
                    public void onSucceed(AttributeBean data) {
                        attributeInfos = data.getItems();
                        showClassifyData();
                        loadingProgressDialog.dismiss();
                    }
                });
            }
        });

        // Style tab, following the same steps as the colors tab.
        style = (RadioButton) view.findViewById(R.id.style);
        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingProgressDialog.show();
                loadingProgressDialog.setCanceledOnTouchOutside(false);
                attributeInfos.clear();
                Requester.getStyles(1, 100, new TabCallBack() {
                    @Override
                    public void onSucceed(AttributeBean data) {
                        attributeInfos = data.getItems();
                        showStyleData();
                        loadingProgressDialog.dismiss();
                    }
                });
            }
        });

        // Material tab, following the same steps as the colors tab.
        texture = (RadioButton) view.findViewById(R.id.texture);
        texture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingProgressDialog.show();
                loadingProgressDialog.setCanceledOnTouchOutside(false);
                attributeInfos.clear();
                Requester.getMaterials(1, 100, new TabCallBack() {
                    public void onSucceed(AttributeBean data) {
                        attributeInfos = data.getItems();
                        showTextureData();
                        loadingProgressDialog.dismiss();
                    }
                });
            }
        });

        // Space tab. Like the category tab, it does not clear attributeInfos first.
        space = (RadioButton) view.findViewById(R.id.space);
        space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingProgressDialog.show();
                loadingProgressDialog.setCanceledOnTouchOutside(false);
                Requester.getSpaces(1, 100, new TabCallBack() {
                    public void onSucceed(AttributeBean data) {
                        attributeInfos = data.getItems();
                        showSpaceData();
                        loadingProgressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 新增项
     */
    private void addAttribute() {
        // A tap on a chip removes that index from both attr_ids and attr_infos, so the two lists must
        // stay in the same order.
        addAttributeAdapter = new AddAttributeAdapter(getActivity(), attr_infos);
        // A new adapter on attr_infos is built on every call, and the click listener is set again
        // with it.
        gridView1.setAdapter(addAttributeAdapter);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Removes the same index from both lists. For example, with ids ["5","7"] a tap on
                // the second chip leaves ["5"], and its info goes with it.
                attr_ids.remove(position);
                attr_infos.remove(position);
                addAttributeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sizes the popup to fill the screen, makes it focusable with a translucent background, and
     * shows it at the bottom of the activity's root_view.
     */
    private void popupWindow(View view, final PopupWindow popupWindow) {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup's EditText take keyboard input. Together with the background
        // drawable set below, it lets the back key close the window.
        popupWindow.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50101010);
        popupWindow.setBackgroundDrawable(dw);

        // 设置键盘遮挡
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // Anchored to the view with id root_view in the activity's layout, at the bottom centered,
        // with no offset.
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.root_view),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 触摸弹出框时清空已选属性并关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    attr_infos.clear();
                    attr_ids.clear();
                    popupWindow.dismiss();
                }
                return true;
            }
        });
    }
}
