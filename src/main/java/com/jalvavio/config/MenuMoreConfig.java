/*
 * Builds a popup menu with four entries: account top-up, messages, contact and help. The
 * constructor fixes the popup size. getPopupWindow inflates a fresh menu view on each call, wires
 * the shared click listener, and stores the new window in a field that both the touch and click
 * handlers dismiss and clear. The top-up entry reads saved login info and then either asks the
 * hosting fragment to open login for a result, shows a dialog, or opens the amount screen.
 */
package com.jalvavio.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalvavio.library.task.LoginTask;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.reader.AmountActivity;
import com.jalvavio.zhelirong.reader.ContactActivity;
import com.jalvavio.zhelirong.reader.HelpActivity;
import com.jalvavio.zhelirong.reader.HomeFragment;
import com.jalvavio.zhelirong.reader.LoginActivity;
import com.jalvavio.zhelirong.reader.NewsActivity;

public class MenuMoreConfig {
	private int width;
	private int height;
	private PopupWindow popupWindow;
	private Context mContext;
	private Fragment fragment;

	public MenuMoreConfig(Context context, Fragment fragment) {
		mContext = context;
		this.fragment = fragment;
		// The context must be an Activity or this cast throws. Sizes are 120 by 180 scaled by
		// density, so density 2.0 gives 240 by 360 pixels.
		float density = CommonUtil.getDensity((Activity) mContext);

		width = (int) (120 * density);
		height = (int) (180 * density);
	}

	public PopupWindow getPopupWindow() {

		View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.menu_more, null, false);

		setMenuOnclickListener(popupWindow_view);
		// The fourth argument makes the popup focusable, so it takes key events such as back.
		popupWindow = new PopupWindow(popupWindow_view, width, height, true);

		// A touch that reaches the menu view dismisses the popup. Returning false leaves the event
		// unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					// Clearing the field makes the click and touch handlers skip the dismiss on
					// later events.
					popupWindow = null;
				}
				return false;
			}
		});
		return popupWindow;
	}

	private void setMenuOnclickListener(View popupWindow_view) {
		LinearLayout menu_more_supplement = (LinearLayout) popupWindow_view.findViewById(R.id.menu_more_supplement);
		LinearLayout menu_more_message = (LinearLayout) popupWindow_view.findViewById(R.id.menu_more_message);
		LinearLayout menu_more_ask = (LinearLayout) popupWindow_view.findViewById(R.id.menu_more_ask);
		LinearLayout menu_more_guide = (LinearLayout) popupWindow_view.findViewById(R.id.menu_more_guide);

		menu_more_supplement.setOnClickListener(menuListener);
		menu_more_message.setOnClickListener(menuListener);
		menu_more_ask.setOnClickListener(menuListener);
		menu_more_guide.setOnClickListener(menuListener);

	}

	private View.OnClickListener menuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the menu before acting on the chosen entry.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}

			switch (v.getId()) {
			case R.id.menu_more_supplement:
				// 账户充值
				SharedPreferences settings = mContext.getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
				// "-1" is the fallback when a key is missing; a missing customer id is taken to
				// mean the user is not logged in.
				String customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
				String customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
				if ("-1".equals(customerid)) {
					// 没有登录
					Intent intent_login = new Intent(mContext, LoginActivity.class);
					// Starting from the fragment sends the login result to the fragment's
					// onActivityResult with this request code.
					fragment.startActivityForResult(intent_login, HomeFragment.REQUEST_CODE_SUPPLEMENT_LOGIN);
				} else {

					// The user is logged in but has no customer number, so a dialog asks them to
					// bind a bank card in user info first.
					if ("-1".equals(customerno)) {
						CommonUtil.showDialog(mContext, "请先进入用户信息绑定银行卡");
					} else {
						Intent intentAmount = new Intent(mContext, AmountActivity.class);
						mContext.startActivity(intentAmount);
					}
				}
				break;

			case R.id.menu_more_message:
				Intent intent_message = new Intent(mContext, NewsActivity.class);
				mContext.startActivity(intent_message);
				break;

			case R.id.menu_more_ask:
				Intent intent_ask = new Intent(mContext, ContactActivity.class);
				mContext.startActivity(intent_ask);
				break;

			case R.id.menu_more_guide:
				Intent intent_guide = new Intent(mContext, HelpActivity.class);
				mContext.startActivity(intent_guide);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pixel sizes computed in the constructor, available to callers that position the popup.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
