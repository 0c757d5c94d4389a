/*
 * Runs a full-screen, three-page image carousel with a matching row of three dot indicators. The
 * ViewPager's page-change listener moves the focused state and the larger size from the previous
 * dot to the new one. It also shows the enter button only on the last page. Tapping that button
 * opens MainActivity, forwarding this activity's launch extras, and closes the splash.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavio.adapter.CommonPageAdapter;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private List<ImageView> imageViews;
	private List<View> dots;
	/**
	 * Mirrors the pager's selected page so onClick can check it; only onPageSelected updates it.
	 */
	private int currentItem = 0;
	private TextView splash_enter_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window format and fullscreen flag are set before setContentView so the layout is
		// inflated into the configured window.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.splash_activity);

		splash_enter_tv = (TextView) findViewById(R.id.splash_enter_tv);
		splash_enter_tv.setOnClickListener(this);

		dots = new ArrayList<View>();

		View dot0 = findViewById(R.id.splash_dot0);
		View dot1 = findViewById(R.id.splash_dot1);
		View dot2 = findViewById(R.id.splash_dot2);
		// The pager does not report a selection for its starting page, so dot 0 is given the
		// focused look and the 7×7 size here.
		dot0.setBackgroundResource(R.drawable.dot_focused);
		CommonUtil.setViewWidthHeight(this, dot0, 7.0f, 7.0f);
		dots.add(dot0);
		dots.add(dot1);
		dots.add(dot2);

		viewPager = (ViewPager) findViewById(R.id.splash_vp);
		imageViews = new ArrayList<ImageView>();

		// 滚动图片
		ImageView imageView1 = new ImageView(this);
		imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView1.setImageResource(R.drawable.splash1);

		ImageView imageView2 = new ImageView(this);
		imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView2.setImageResource(R.drawable.splash2);

		ImageView imageView3 = new ImageView(this);
		imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView3.setImageResource(R.drawable.splash3);

		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);

		viewPager.setAdapter(new CommonPageAdapter(imageViews));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0 to match the dot focused in onCreate; it tracks which dot to reset on
			// the next change.
			private int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				currentItem = position;

				// Swiping from page 0 to 1 resets dot0 to normal at 5×5, focuses dot1 at 7×7, then
				// sets oldPosition to 1.
				View oldView = dots.get(oldPosition);
				oldView.setBackgroundResource(R.drawable.dot_normal);
				
				View newView = dots.get(position);
				newView.setBackgroundResource(R.drawable.dot_focused);
				
				CommonUtil.setViewWidthHeight(SplashActivity.this, oldView, 5.0f, 5.0f);
				CommonUtil.setViewWidthHeight(SplashActivity.this, newView, 7.0f, 7.0f);
				
				oldPosition = position;
				
				// Index 2 is the last of the three pages; adding pages means updating this check,
				// the dots list and the one in onClick.
				if(position == 2){
					splash_enter_tv.setVisibility(View.VISIBLE);
				}else{
					splash_enter_tv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_enter_tv:
		{
			// Repeats the last-page check, so a tap only navigates while the final page is
			// selected.
			if(currentItem == 2){
				Intent intent = new Intent(this,MainActivity.class);
				// Copies the extras of the intent that launched this screen into the MainActivity
				// intent.
				intent.putExtras(getIntent());
		        startActivity(intent);
		        finish();
			}
			break;
		}
		}
	}

}
