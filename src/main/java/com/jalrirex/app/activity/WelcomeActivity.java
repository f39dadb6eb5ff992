/*
 * First-run guide of four full-screen image pages in a ViewPager, with a dot indicator that gives
 * way to a button on the last page. Tapping that button or swiping left on the last page both end
 * in onClick, which marks first use as done and then either just closes the guide or opens
 * MainActivity, depending on Constants.WELCOME_FLAG. The back key is ignored, so the guide can
 * only be left through those paths.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.DotView;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private DotView dotView;
	private Button button;

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onLeftSlide() {
		// Index 3 is the last of the four pages; onClick ignores its argument, so null is passed.
		if (viewPager.getCurrentItem() == 3) {
			onClick(null);
		}
	}

	@Override
	public void onClick(View v) {
		UserConfig.setFirstUse(false);
		// A flag of 1 is cleared and the guide closes without starting MainActivity; any other
		// value starts MainActivity before closing.
		if (Constants.WELCOME_FLAG == 1) {
			Constants.WELCOME_FLAG = 0;
		}else {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
		}
		
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_welcome);

		viewPager = (ViewPager) findViewById(R.id.pager);
		dotView = (DotView) findViewById(R.id.dotView);
		button = (Button) findViewById(R.id.button);

		// Dot radius in pixels, cut to an int: a density of 2.0 gives 3, and a density of 1.0
		// gives 1.
		int radius = (int) (getResources().getDisplayMetrics().density * 1.5f);
		// Four dots, matching the four pages of the adapter below.
		dotView.set(4, getResources().getColor(R.color.default_alpha_gray), getResources().getColor(R.color.theme_red),
				radius);

		viewPager.setOffscreenPageLimit(1);

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a plain View with one of the four images as its background, added
				// to the container and returned as its own key.
				View view = new View(WelcomeActivity.this);

				if (position == 0) {
					view.setBackgroundResource(R.drawable.welcome_page_1);
				}
				if (position == 1) {
					view.setBackgroundResource(R.drawable.welcome_page_2);
				}
				if (position == 2) {
					view.setBackgroundResource(R.drawable.welcome_page_3);
				}
				if (position == 3) {
					view.setBackgroundResource(R.drawable.welcome_page_4);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(lp);
				container.addView(view);

				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Works because instantiateItem returns the view itself as the page object.
				return view.equals(object);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each selection moves the dot highlight; on the last page the dots are hidden and
				// the button is shown, and moving back reverses that.
				dotView.setCurIndex(position);
				if (position == 3) {
					button.setVisibility(View.VISIBLE);
					dotView.setVisibility(View.GONE);
					// The listener is attached again each time the last page is selected. Like a
					// left swipe on the last page, a tap closes the guide through onClick.
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WelcomeActivity.this.onClick(v);
						}
					});
				} else {
					button.setVisibility(View.GONE);
					dotView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
