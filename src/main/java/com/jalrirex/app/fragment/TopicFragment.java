/*
 * Shows a list of topic articles under a header, with an auto-advancing slide pager and a row of
 * dot indicators above the list. Loading is chained: the slide request runs first, and only its
 * success starts the request for the first article page, whose answer goes to showData. The page
 * field, the topicInfos list and the adapters are shared by the initial load, pull-to-refresh,
 * load-more and the item click listener. A Handler moves the slide pager forward until
 * onDestroyView clears its messages.
 */
package com.jalrirex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.adapter.TopicAdAdapter;
import com.jalrirex.app.adapter.TopicAdapter;
import com.jalrirex.app.adapter.effects.SwingBottomInAnimationAdapter;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.TopicsBean;
import com.jalrirex.app.bean.ViewPagerBean;
import com.jalrirex.app.bean.ViewPagerInfo;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.view.FixedViewPager;

import java.util.ArrayList;

public class TopicFragment extends BaseFragment implements View.OnClickListener{
	private View root;
	private FixedViewPager viewPager;
	private LinearLayout dotLayout;
	private PullableListView listView;
	private ArrayList<ViewPagerInfo> viewPagerInfos;
	private ArrayList<TopicInfo> topicInfos;
	private TopicAdapter topicAdapter;
	private TopicAdAdapter topicAdAdapter;
	private View headerView;
	/**
	 * Next article page to request on load-more; set to 2 whenever page 1 has just been loaded.
	 */
	private int page;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_topic, container, false);
        listView = (PullableListView) root.findViewById(R.id.listView);
        
        headerView = View.inflate(getActivity(), R.layout.fragment_topic_head, null);
        // The header is added before any adapter is set, which older Android ListView versions
        // require; passing false keeps the header from being selectable.
        listView.addHeaderView(headerView, null, false);
        
        initEvent();

        initData();
		
        return root;
    }

	/**
	 * The auto-advance messages go with the view; a recreated view starts them again in adShowData.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}

	private void initEvent() {
		viewPager = (FixedViewPager) root.findViewById(R.id.topic_ad);
		dotLayout = (LinearLayout) root.findViewById(R.id.topic_dots);
	}


	private void initData() {
		// The article request is nested inside this callback, so it starts only after the slide
		// request succeeds.
		Requester.getSlide("10", new HttpCallBack<ViewPagerBean>() {

			@Override
			public void onSucceed(ViewPagerBean data) {
				viewPagerInfos = data.getItems();
				// With no slides the pager, dots and auto-advance are never set up.
				if (viewPagerInfos.size() > 0) {
					adShowData();
				}
				Requester.getArticle(1, 10,new HttpCallBack<TopicsBean>() {

					@Override
					public void onSucceed(TopicsBean data) {
						// Page 1 was just loaded, so load-more continues from page 2.
						page = 2;
						topicInfos = data.getItems();
						showData();
					}
				});
			}
		});
	}
	
	
	/**
	 * The first call for a list view builds the adapter and the refresh and click listeners. Later
	 * calls only pass the current list to the existing adapter.
	 */
	private void showData() {
		if (listView.getAdapter() == null) {
			final PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
	        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
	            @Override
	            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	            	// Clearing and notifying first shows an empty list while the refresh request
	            	// runs.
	            	topicInfos.clear();
	            	topicAdapter.notifyDataSetChanged();
	            	Requester.getArticle(1, 10,new HttpCallBack<TopicsBean>() {
						@Override
						public void onSucceed(TopicsBean data) {
							page = 2;
							// The field now points to a new list; the adapter gets it through
							// onDateChange, and the click listener reads the field, so both see
							// the refreshed items.
							topicInfos = data.getItems();
							topicAdapter.onDateChange(topicInfos);
							// Finishes with code 0 after success and 1 after either kind of error.
							pullToRefreshLayout.refreshFinish(0);
						}
						
						protected void onNetError() {
							super.onNetError();
							pullToRefreshLayout.refreshFinish(1);
						}
						
						protected void onServerError(TopicsBean data) {
							super.onServerError(data);
							pullToRefreshLayout.refreshFinish(1);
						}
					});
	            }
	 
	            @Override
	            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
	            	// An empty list skips the request and finishes load-more with code 2 at once.
	            	if (topicInfos.size() > 0) {
		            	Requester.getArticle(page, 10, new HttpCallBack<TopicsBean>() {
							@Override
							public void onSucceed(TopicsBean data) {
								// The page advances only after a successful load, so a failed
								// load-more asks for the same page next time.
								page = page + 1;
								for (TopicInfo topicInfo : data.getItems()) {
									topicInfos.add(topicInfo);
								}
								topicAdapter.onDateChange(topicInfos);
								pullToRefreshLayout.loadmoreFinish(0);
							}
							
							protected void onNetError() {
								super.onNetError();
								pullToRefreshLayout.loadmoreFinish(1);
							}
							
							protected void onServerError(TopicsBean data) {
								pullToRefreshLayout.loadmoreFinish(2);
							}
	            		});
	            	}else {
	            		pullToRefreshLayout.loadmoreFinish(2);
	            	}
	            }
	        });
	    	
			topicAdapter = new TopicAdapter(getActivity(), topicInfos);
			// The animation adapter wraps topicAdapter and is what the list view holds, so
			// getAdapter is non-null on later calls.
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(topicAdapter);
	        swingBottomInAnimationAdapter.setListView(listView);
			listView.setAdapter(swingBottomInAnimationAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent =new Intent(getActivity(),TopicDetailsActivity.class);
					Bundle bundle = new Bundle();
					// position - 1 skips the list header view
					bundle.putSerializable("article", topicInfos.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else {
			topicAdapter.onDateChange(topicInfos);
		}
	}
	
	private void adShowData() {
		topicAdAdapter = new TopicAdAdapter(getActivity(),viewPagerInfos);
		initDots();
		viewPager.setAdapter(topicAdAdapter);
		// The pager starts near the middle of a huge index range so the user can swipe either way.
		// The start is aligned down to a multiple of the slide count so it shows slide 0. For
		// example, with 4 slides: 1073741823 % 4 = 3, so the start is 1073741820. initData calls
		// this only with slides, so the modulo never divides by zero.
		int currentItem = Integer.MAX_VALUE / 2;
		int value = currentItem % viewPagerInfos.size();
		viewPager.setCurrentItem(currentItem - value);
		// Dots are recomputed on every scroll callback from the pager's current item.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				updateTextAndDot();
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// The first automatic advance comes after 2000 ms; handleMessage then repeats every 3000
		// ms.
		handler.sendEmptyMessageDelayed(0, 2000);
	}
	
	private void initDots() {
		for (int i = 0; i < viewPagerInfos.size(); i++) {
			View dot = new View(getActivity());
			// Each dot is a 150 by 10 pixel bar; every dot but the first gets a 10 pixel left
			// margin so the bars are spaced apart.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150,10);
			dot.setLayoutParams(layoutParams);
			if (i != 0) {
				layoutParams.leftMargin  = 10;
			}
			// The selector drawable draws the enabled and disabled looks that updateTextAndDot
			// switches between.
			dot.setBackgroundResource(R.drawable.selector_dot2);
			dotLayout.addView(dot);
		}
	}
	
	/**
	 * Each message moves one page forward and posts the next message, so the loop runs until
	 * onDestroyView removes it. Each call to adShowData starts another such chain.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Adding one moves one slide forward; the huge index range keeps this from reaching
			// the end in practice.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	};
	
	private void updateTextAndDot() {
		// The modulo maps the large pager index back to a slide; with 4 slides, item 1073741821 %
		// 4 = 1, so only the second dot is enabled.
		int position = viewPager.getCurrentItem() % viewPagerInfos.size();
		for (int i = 0; i < viewPagerInfos.size(); i++) {
			dotLayout.getChildAt(i).setEnabled(i == position);
		}
	}
}
