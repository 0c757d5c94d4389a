/*
 * Builds the home screen from three parts: a WebView page whose script can call back into the
 * fragment, an auto-scrolling banner pager, and a short list of projects sorted by percent.
 * onCreateView starts two RequestTasks, and their results come back through handleMessage on the
 * main thread. The banner reply goes to initBanner, which creates the image views, the dots and a
 * timer, while imageHandler fills in the images and sizes the pager. ScrollTask, the inner handler
 * and MyPageChangeListener share currentItem, which keeps the automatic scroll, the page shown and
 * the highlighted dot in step. onResume and onActivityResult read the login state from shared
 * preferences filled by LoginTask.
 */
package com.jalvavio.zhelirong.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.adapter.CommonPageAdapter;
import com.jalvavio.adapter.HotProjectAdapter;
import com.jalvavio.common.MyWebChromeClient;
import com.jalvavio.common.MyWebViewClient;
import com.jalvavio.config.MenuMoreConfig;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.view.LinearLayoutForListView;
import com.jalvavio.obj.ImageObject;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment implements Handler.Callback, View.OnClickListener{
	
	/**
	 * Number of projects requested for the home list, sent as pageSize.
	 */
	private static final int LIST_PAGE_SIZE 	= 4;
	public  static final int REQUEST_CODE_SUPPLEMENT_LOGIN = 11;	//登录跳转到登账户信息界面
	private static String road_url = SdkUtil.APPSERVERURL + "ly.html";
	
    private TextView main_head_login;
    private ViewPager viewPager;
    /**
     * Index of the banner page to show. ScrollTask writes it on the timer thread, and
     * MyPageChangeListener writes it when the user swipes.
     */
    private int currentItem = 0;
    private List<ImageView> imageViews;
    private List<View> dots;
    private ScheduledExecutorService scheduledExecutorService;
    private SharedPreferences settings;
    private String customerid;
    private View      homeFragmentView;
    private LinearLayout home_header_more;
    private LinearLayoutForListView hotprojList;
    private TextView hot_project_more;
    private TextView title_hot_project;
    private PopupWindow popupWindow;
    private Context mContext;
    private Handler    mHandler = null;
    private WebView home_webview;
    private int       listPage                  = 1;
    private BitmapUtils bitmapUtils;
    /**
     * Set once the first downloaded banner image has fixed the pager height, so later images do
     * not resize it.
     */
    private boolean	heightProcessed = false;
    
    private HotProjectAdapter hotpAdepter;

    View.OnClickListener headMoreClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			MenuMoreConfig menu = new MenuMoreConfig(mContext, HomeFragment.this);
			popupWindow = menu.getPopupWindow();
			
			float density = CommonUtil.getDensity((Activity)mContext);
			popupWindow.showAsDropDown(home_header_more, -menu.getWidth()+(int)(10.0F*density), 0);
		}
	};

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// The hosting activity serves as the context. The later casts to Activity for density and
		// view sizing rely on this.
		mContext = getActivity();
		
		// Handler bound to this fragment's handleMessage; both RequestTasks below are executed
		// with it.
		mHandler = new Handler(this);
		
		homeFragmentView = inflater.inflate(R.layout.home_fragment, null);
		
		// Mode 0 is Context.MODE_PRIVATE. onResume and onActivityResult read the login fields from
		// this preferences file.
		settings = mContext.getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
		main_head_login = (TextView) homeFragmentView.findViewById(R.id.main_head_login);
		hot_project_more = (TextView) homeFragmentView.findViewById(R.id.hot_project_more);
		home_header_more = (LinearLayout) homeFragmentView.findViewById(R.id.home_header_more);
		home_header_more.setOnClickListener(this);
		
		bitmapUtils = new BitmapUtils(mContext);
		
		home_webview = (WebView)homeFragmentView.findViewById(R.id.home_webview);
		WebSettings webSettings = home_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		home_webview.setWebChromeClient(new MyWebChromeClient());
		home_webview.setWebViewClient(new MyWebViewClient(mContext));
		// The current time in milliseconds, sent as the v parameter, gives each load a distinct
		// URL, so a cached copy is not reused. refresh builds the URL the same way.
		home_webview.loadUrl(road_url + "?v=" + new Date().getTime());
		// Exposes the @JavascriptInterface methods below to the page's script under the name
		// androidClient.
		home_webview.addJavascriptInterface(this,"androidClient");
		
		hot_project_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommonUtil.toMainActivityPage("project");
			}
		});
		
		listPage = 1;
		hotprojList = (LinearLayoutForListView)homeFragmentView.findViewById(R.id.hotproj_list);
		title_hot_project = (TextView)homeFragmentView.findViewById(R.id.title_hot_project);
		// Request for the hot project list: page listPage of LIST_PAGE_SIZE items, with the
		// highest percent first.
		Map map = new HashMap();
		map.put("pageNumber", listPage);
		map.put("pageSize", LIST_PAGE_SIZE);
		map.put("sort", "percent desc");
		
		String    apiName = "kingdom.kifp.get_project_list_info,v1.0";
		// The last two numbers match the list cases 10 and 11 in handleMessage.
		new RequestTask(mContext, map, apiName, "正在加载...", 10, 11).execute(mHandler); 
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("site", "1");
		parameters.put("type", "1");
		parameters.put("position","[1,2,3]");
		String api = "kifp.get_recommend,v1.0";
		// Banner request with no loading text. Its replies are handled as cases 20 and 21, and
		// both cases end in initBanner.
		RequestTask banner = new RequestTask(mContext, parameters, api, null, 20, 21);
		banner.execute(mHandler);
		
		return homeFragmentView;
	}
	
	@JavascriptInterface
	public void openRoadDetail(String roadid){
	    // Called from the page script; the road id string is passed on unchanged as the roadid
	    // extra.
	    Intent intent = new Intent(mContext, RoadDetailActivity.class);
	    intent.putExtra("roadid", roadid);
	    mContext.startActivity(intent);
	}
	
	@JavascriptInterface
	public void refresh(){
		// Script bridge calls do not arrive on the UI thread, so the reload is posted to the
		// WebView's own thread.
		home_webview.post(new Runnable() {
			public void run() {
				home_webview.loadUrl(road_url + "?v=" + new Date().getTime());
			}
		});
	}
	
	@JavascriptInterface
	public void openProjectDetail(String projectId){
	    Intent intent = new Intent(mContext, ProjectDetailActivity.class);
	    intent.putExtra("projectid", projectId);
	    mContext.startActivity(intent);
	}
	
	/**
	 * 初始化轮询图片区
	 * 
	 */
	private void initBanner(JSONArray datas){

		/*轮询区域*/
		viewPager = (ViewPager)homeFragmentView.findViewById(R.id.vp);
		LinearLayout home_dot_container = (LinearLayout)homeFragmentView.findViewById(R.id.home_dot_container);
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();

		LayoutInflater cInflater = LayoutInflater.from(mContext);

		// A null or empty list takes the else branch, which shows a single placeholder picture and
		// no dots.
		if(datas != null && datas.size() != 0)
		{
			for (int  i = 0; i < datas.size();i++) 
			{	
				final ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				JSONObject data = (JSONObject)datas.get(i);
				String url = data.getString("img");
				// The download reports back through imageHandler, which scales the bitmap to the
				// screen width and may also size the pager.
				ImageUtils.loadImageFromUrl(url, imageHandler, image);
				
				final String projectid = data.getString("id");
				image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// An item without an id does nothing when tapped.
						if(StringUtil.isNullOrEmpty(projectid)){
							return;
						}
						
						// The id "-100" opens registration instead of a project detail page.
						if("-100".equals(projectid)){
						    Intent intent = new Intent(mContext, RegisterActivity.class);
							mContext.startActivity(intent);
						}
						else{
						    Intent intent = new Intent(mContext, ProjectDetailActivity.class);
						    intent.putExtra("projectid", projectid);
						    mContext.startActivity(intent);
						}
					}
				});
				imageViews.add(image);
				
				// Creates one dot per image. The first dot starts focused at 7 by 7, and the
				// others keep the layout's look until MyPageChangeListener changes them.
				View dot = cInflater.inflate(R.layout.proj_detail_dot, home_dot_container, false);
				if (i == 0) 
				{
					dot.setBackgroundResource(R.drawable.dot_focused);
					CommonUtil.setViewWidthHeight((Activity)mContext, dot, 7, 7);
				}
				
				home_dot_container.addView(dot);
				dots.add(dot);
			}
			
			// With a single image there is nothing to cycle through, so the dots are hidden and no
			// timer starts.
			if (datas.size() <= 1) 
			{
				home_dot_container.setVisibility(View.GONE);
			} else 
			{
				// A view made again stops the timer of the one before.
				if (scheduledExecutorService != null)
					scheduledExecutorService.shutdown();
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				// The first step comes after 3 seconds, then one every 3 seconds. ScrollTask runs
				// on the executor thread, not the UI thread.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 3, TimeUnit.SECONDS);
			}
			viewPager.setAdapter(new MyAdapter());
			// Keeps currentItem and the focused dot in step with manual swipes.
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
		else{
			List<View>  list= new ArrayList<View>();
			ImageView   im  = new ImageView(mContext);
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageResource(R.drawable.project);
			// The placeholder goes through imageHandler case 1, which gives the pager its fallback
			// size. The ImageObject carries no bitmap because that case uses only the view.
			Message message = imageHandler.obtainMessage();
			message.what = 1;
			message.obj = new ImageObject(null, im);
			imageHandler.sendMessage(message);
			list.add(im);
			// CommonPageAdapter is used here rather than MyAdapter because imageViews stays empty
			// on this branch.
			viewPager.setAdapter(new CommonPageAdapter(list));
			home_dot_container.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		// main_head_login gets this listener in onResume when no customer id is stored.
		switch (arg0.getId()) {
		case R.id.main_head_login:
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.home_header_more:
			MenuMoreConfig menu = new MenuMoreConfig(mContext, this);
			popupWindow = menu.getPopupWindow();
			
			float density = CommonUtil.getDensity((Activity)mContext);
			// The negative x offset moves the popup left by its own width, minus 10 dp, so it
			// hangs below and to the left of the header button. At density 2, a 300 px menu is
			// offset by -280 px.
			popupWindow.showAsDropDown(home_header_more, -menu.getWidth()+(int)(10.0F*density), 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "-1" default means no customer id is stored, and this is treated as logged out.
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		if ("-1".equals(customerid)) {
			main_head_login.setText("登录");
			main_head_login.setOnClickListener(this);
		} else {
			String username = settings.getString(LoginTask.USER_INFO_NAME, "");
			main_head_login.setText(username);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) 
		{
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	private class ScrollTask implements Runnable 
	{
		public void run() 
		{
			// Locks on the pager while advancing the index. With three images, currentItem 2
			// becomes (2 + 1) % 3 = 0, which wraps to the first page.
			synchronized (viewPager) 
			{
				currentItem = (currentItem + 1) % imageViews.size();
				// The page change is handed to handler so that the pager is only touched on the UI
				// thread.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; it only applies currentItem to
	 * the pager.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{

			viewPager.setCurrentItem(currentItem);
		};
	};
	
	@Override
	public boolean handleMessage(Message myMessage) 
	{		
		// Only the success cases read this bundle, where the request results sit under the key
		// items.
		Bundle data = myMessage.getData();
		
		switch(myMessage.what)
		{
			case 10:	//项目大厅
				if (data != null && !data.isEmpty()) 
				{
					JSONArray items = (JSONArray)data.getSerializable("items");
					HotProjectAdapter adapter = new HotProjectAdapter(mContext,items);
					hotprojList.setAdapter(adapter);
				}
				// The title becomes visible even when the reply held no data.
				title_hot_project.setVisibility(View.VISIBLE);
			break;
			case 11:	//网络错误
			{
				// Concatenating with "" turns the message object into a string before the empty
				// check.
				if (!StringUtil.isNullOrEmpty("" + myMessage.obj)) {
					CommonUtil.showDialog(mContext, "" + myMessage.obj);
				}
			}
			break;
			case 20:	
				if (data != null && !data.isEmpty()) 
				{
					JSONArray items = (JSONArray)data.getSerializable("items");
					initBanner(items);
				}
				break;
			case 21:
				// A failed banner request still builds the banner, using the placeholder picture.
				initBanner(null);
				break;
		}

		// Returning false lets the Handler's own handleMessage run as well, and that does nothing
		// for a plain Handler built with a callback.
		return false;
	}


	private class MyAdapter extends PagerAdapter 
	{

		@Override
		public int getCount() 
		{
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager)container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No state is saved, and restoreState ignores what it is given.
			return null;
		}

		public void startUpdate(View container) {

		}

		public void finishUpdate(View container) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		
		/**
		 * Index of the currently focused dot. It starts at 0 to match the dot that initBanner
		 * focuses.
		 */
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0)
		{
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}

		public void onPageSelected(int position)
		{
			// Updating currentItem lets the auto-scroll continue from the page the user swiped to.
			currentItem = position;
			View oldView = dots.get(oldPosition);
			oldView.setBackgroundResource(R.drawable.dot_normal);
			View newView = dots.get(position);
			newView.setBackgroundResource(R.drawable.dot_focused);

			// The newly focused dot grows to 7 by 7 and the previous one goes back to 5 by 5, the
			// same sizes initBanner uses.
			CommonUtil.setViewWidthHeight((Activity)mContext, oldView, 5, 5);
			CommonUtil.setViewWidthHeight((Activity)mContext, newView, 7, 7);
			oldPosition = position;
		}
	}

	public class OnClickLogin implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			getActivity().startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		String customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		String customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		// Acts only for the login started with REQUEST_CODE_SUPPLEMENT_LOGIN, and only once a
		// customer id is stored. Without a customer number, the user is told to bind a bank card
		// in the user information screen first; otherwise AmountActivity opens.
		if (requestCode == REQUEST_CODE_SUPPLEMENT_LOGIN && !("-1".equals(customerid))) 
		{
			if("-1".equals(customerno)){
				CommonUtil.showDialog(mContext, "请先进入用户信息绑定银行卡");
			}
			else{
			    Intent intentAmount = new Intent(mContext, AmountActivity.class);
			    this.getActivity().startActivity(intentAmount);
			}
		}
	}

	/**
	 * Receives image results as ImageObject messages. what 0 carries a downloaded bitmap, and what
	 * 1 asks for the placeholder picture.
	 */
	Handler imageHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		ImageObject obj = (ImageObject)msg.obj;
    		ImageView imgView = obj.getImgView();
    		switch(msg.what){
    		case 0:
    			Bitmap bm = obj.getBitmap();
    			int viewWidth = ImageUtils.getScreenWidth(mContext);
    			int bmWidth = bm.getWidth();
    			// Scales the bitmap to the screen width and keeps its aspect ratio. For example, a
    			// 720 by 360 bitmap on a 1080 pixel wide screen gives scaleX 1.5 and a height of
    			// 540.
    			float scaleX = (float)viewWidth/bmWidth;
    			int	newHeight = (int)(bm.getHeight() * scaleX);
    			bm = Bitmap.createScaledBitmap(bm, viewWidth, newHeight, true);  
    			imgView.setImageBitmap(bm);
    			// Only the first image to arrive sets the pager size. The cast requires the
    			// pager's parent to be a FrameLayout.
    			if (!heightProcessed) {
    				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams(); //取控件当前的布局参数
    				layoutParams.width = viewWidth;
    				layoutParams.height = newHeight;
    				viewPager.setLayoutParams(layoutParams);
    				heightProcessed = true;
    			}
    			break;
    		case 1:
    			imgView.setImageResource(R.drawable.project);
    			if (!heightProcessed) {
    				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams(); //取控件当前的布局参数
    				layoutParams.width = ImageUtils.getScreenWidth(mContext);
    				// Without a real image, the pager gets the full screen width and a third of
    				// the screen height.
    				layoutParams.height = ImageUtils.getScreenHeight(mContext) / 3;
    				viewPager.setLayoutParams(layoutParams);
				}
    			break;
    		}	
    	}
    };
}
