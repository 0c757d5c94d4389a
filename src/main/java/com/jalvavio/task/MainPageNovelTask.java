/*
 * Fetches the home page index data once and splits it into ten sections, posting each one to the
 * handler as its own message with its own code. run loads the data through NetOperator and, if
 * dataIsNormal accepts it, hands it to parseJSON. parseJSON reads each named array in a fixed
 * order and passes it to a section parser, which builds a model list and sends it. Every parser
 * catches its own errors and sets the shared isJsonError flag, and run checks that flag once at
 * the end. The handler may therefore receive several section messages followed by jsonFailCode.
 */
package com.jalvavio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.Article;
import com.jalvavio.library.model.ArticleNormal;
import com.jalvavio.library.model.ArticleShort;
import com.jalvavio.library.model.ArticleUpdate;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用首页的数据异步获取线程，使用了一次性读取所有栏目的办法。
 */
public class MainPageNovelTask extends Thread {
	/**
	 * These are the message codes used as what for each section; if two are equal, the handler
	 * cannot tell those sections apart.
	 */
	private int bjzmCode,cityLifeCode,freeCode,hitCode,hotCode,jdwxCode,shehuiCode,
		updateTodayCode,wanbenCode,zhongbangCode,jsonFailCode,failCode;
	private Handler theHandler;
	private Context context;
	/**
	 * Set by any section parser or by parseJSON, read only by run after parsing finishes, and
	 * never cleared.
	 */
	private boolean isJsonError=false;

	/**
	 * arrCode 各栏目的消息码，顺序为 bjzm、citylife、free、hits、hot、jdwx、shehui、updatetoday、wanben、zhongbang。
	 */
	public MainPageNovelTask(Context context,Handler handler,int[] arrCode,int jsonFailCode,int failCode){
		this.context=context;
		this.theHandler=handler;
		// arrCode needs at least ten entries in the order given above; with fewer, the constructor
		// throws before the thread starts, and entries past index 9 are ignored.
		bjzmCode=arrCode[0];
		cityLifeCode=arrCode[1];
		freeCode=arrCode[2];
		hitCode=arrCode[3];
		hotCode=arrCode[4];
		jdwxCode=arrCode[5];
		shehuiCode=arrCode[6];
		updateTodayCode=arrCode[7];
		wanbenCode=arrCode[8];
		zhongbangCode=arrCode[9];
		this.jsonFailCode=jsonFailCode;
		this.failCode=failCode;
	}

	/**
	 * The bound i<=4 caps the list at five items: an array of 8 sends indices 0 to 4, and an array
	 * of 3 sends all 3. The message goes out only after the loop, so one bad item drops the whole
	 * section and sets isJsonError.
	 */
	private void parseCityLifeJSON(JSONArray citylife){
		int i ;
		ArrayList<ArticleNormal>citylifeList=new ArrayList<ArticleNormal>();
		try {
			for (i=0;i<citylife.length() && i<=4;i++){
				JSONObject obj=citylife.getJSONObject(i);
				citylifeList.add(new ArticleNormal(obj.getInt("gid"),obj.getString("name"),obj.getString("description"), obj.getString("img_url"),
						obj.getString("author"),obj.getString("category"),0));

			}


			Message msg=theHandler.obtainMessage();
			msg.what=this.cityLifeCode;
			msg.obj=citylifeList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			isJsonError=true;
		}
	}



	/**
	 * Same five-item cap and all-or-nothing send as parseCityLifeJSON.
	 */
	private void parseHotJSON(JSONArray hot){
		int i ;
		ArrayList<ArticleNormal>hotList=new ArrayList<ArticleNormal>();
		try {
			for (i=0;i<hot.length()&& i<=4;i++){
				JSONObject obj=hot.getJSONObject(i);
				hotList.add(new ArticleNormal(obj.getInt("gid"),obj.getString("name"),
						obj.getString("description"), obj.getString("img_url"),obj.getString("author"),obj.getString("category"),0));
			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.hotCode;
			msg.obj=hotList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			isJsonError=true;
		}
	}


	/**
	 * Takes every item with no cap, and builds plain Article objects without a category.
	 */
	private void parseZhongBangJSON(JSONArray zhongbang){
		int i ;
		ArrayList<Article>listZhongbang=new ArrayList<Article>();
		try{

			for(i=0;i<zhongbang.length();i++){
				JSONObject obj=zhongbang.getJSONObject(i);
				listZhongbang.add(new Article(obj.getInt("gid"),obj.getString("name"),
						obj.getString("description"), obj.getString("img_url"),obj.getString("author")));

			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.zhongbangCode;
			msg.obj=listZhongbang;
			this.theHandler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			this.isJsonError=true;
		}
	}



	/**
	 * Takes every item; the fourth ArticleUpdate argument is always 0, with nid and
	 * last_chapter_name read from each item.
	 */
	private void parseUpdateTodayJSON(JSONArray updatetoday){
		int i ;
		ArrayList<ArticleUpdate>listupdate=new ArrayList<ArticleUpdate>();
		try{
			for (i=0;i<updatetoday.length();i++){
				JSONObject obj =updatetoday.getJSONObject(i);
				listupdate.add(new ArticleUpdate(obj.getInt("gid"),obj.getString("name"),obj.getInt("nid"),0,obj.getString("last_chapter_name")));
			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.updateTodayCode;
			msg.obj=listupdate;
			this.theHandler.sendMessage(msg);

		}catch(Exception e){
			e.printStackTrace();
			this.isJsonError=true;
		}
	}


	/**
	 * Same five-item cap and all-or-nothing send as parseCityLifeJSON.
	 */
	private void parseSheHuiJSON(JSONArray shehui){
		int i ;
		ArrayList<ArticleNormal>shehuiList=new ArrayList<ArticleNormal>();
		try {
			for (i=0;i<shehui.length()&& i<=4;i++){
				JSONObject obj=shehui.getJSONObject(i);
				shehuiList.add(new ArticleNormal(obj.getInt("gid"),obj.getString("name"),
						obj.getString("description"), obj.getString("img_url"),obj.getString("author"),obj.getString("category"),0));
			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.shehuiCode;
			msg.obj=shehuiList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			this.isJsonError=true;
		}
	}


	/**
	 * Same five-item cap and all-or-nothing send as parseCityLifeJSON.
	 */
	private void parseWanBenJSON(JSONArray wanben){
		int i ;
		ArrayList<ArticleNormal>wanbenList=new ArrayList<ArticleNormal>();
		try {
			for (i=0;i<wanben.length()&& i<=4;i++){
				JSONObject obj=wanben.getJSONObject(i);
				wanbenList.add(new ArticleNormal(obj.getInt("gid"),obj.getString("name"),
						obj.getString("description"), obj.getString("img_url"),obj.getString("author"),obj.getString("category"),0));
			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.wanbenCode;
			msg.obj=wanbenList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			this.isJsonError=true;
		}
	}


	/**
	 * Same five-item cap and all-or-nothing send as parseCityLifeJSON.
	 */
	private void parseFreeJSON(JSONArray free){
		int i ;
		ArrayList<ArticleNormal>freeList=new ArrayList<ArticleNormal>();
		try {
			for (i=0;i<free.length()&& i<=4;i++){
				JSONObject obj=free.getJSONObject(i);
				freeList.add(new ArticleNormal(obj.getInt("gid"),obj.getString("name"),
						obj.getString("description"), obj.getString("img_url"),obj.getString("author"),obj.getString("category"),0));
			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.freeCode;
			msg.obj=freeList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			this.isJsonError=true;
		}
	}


	/**
	 * Same five-item cap, but the last ArticleNormal argument comes from hot_point instead of 0,
	 * so an item missing hot_point drops the whole section.
	 */
	private void parseHitJSON(JSONArray hits){
		int i ;
		ArrayList<ArticleNormal>hitsList=new ArrayList<ArticleNormal>();
		try {
			for (i=0;i<hits.length()&& i<=4;i++){
				JSONObject obj=hits.getJSONObject(i);
				hitsList.add(new ArticleNormal(obj.getInt("gid"),obj.getString("name"),
						obj.getString("description"), obj.getString("img_url"),obj.getString("author"),obj.getString("category"),
						obj.getInt("hot_point")));
			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.hitCode;
			msg.obj=hitsList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			this.isJsonError=true;
		}
	}


	/**
	 * Takes every item; a fixed character sequence is removed from category, and the last two
	 * ArticleShort strings are empty.
	 */
	private void parseJDWXJSON(JSONArray jdwx){
		int i ;
		ArrayList<ArticleShort>jdwxList=new ArrayList<ArticleShort>();
		try {
			for (i=0;i<jdwx.length();i++){
				JSONObject obj=jdwx.getJSONObject(i);
				jdwxList.add(new ArticleShort(obj.getInt("gid"),obj.getString("name"),obj.getString("author"),
						obj.getString("category").replace("\ufffd\ufffd\u01aa", ""),"",""));

			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.jdwxCode;
			msg.obj=jdwxList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			this.isJsonError=true;
		}
	}


	/**
	 * Built exactly like parseJSDWX's list, from the bjzm array and posted with bjzmCode.
	 */
	private void parseBJZMJSON(JSONArray bjzm){
		int i ;
		ArrayList<ArticleShort>bjzmList=new ArrayList<ArticleShort>();
		try {
			for (i=0;i<bjzm.length();i++){
				JSONObject obj=bjzm.getJSONObject(i);
				bjzmList.add(new ArticleShort(obj.getInt("gid"),obj.getString("name"),
						obj.getString("author"),obj.getString("category").replace("\ufffd\ufffd\u01aa", ""),"",""));
			}
			Message msg=theHandler.obtainMessage();
			msg.what=this.bjzmCode;
			msg.obj=bjzmList;
			this.theHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			this.isJsonError=true;
		}
	}


	/**
	 * The order of these calls is the order in which the handler receives the sections. A missing
	 * array key throws out of this method, so later sections are skipped while earlier ones have
	 * already been sent; a failure inside one parser does not stop the next one.
	 */
	private void parseJSON(String data){
		try {
			// Data that is not a JSON object sends no section at all, only jsonFailCode from run.
			JSONObject jsonObject=new JSONObject(data);
			this.parseZhongBangJSON(jsonObject.getJSONArray("zhongbang"));
			this.parseUpdateTodayJSON(jsonObject.getJSONArray("updatetoday"));
			this.parseHotJSON(jsonObject.getJSONArray("hot"));
			this.parseCityLifeJSON(jsonObject.getJSONArray("citylife"));
			this.parseSheHuiJSON(jsonObject.getJSONArray("shehui"));
			this.parseWanBenJSON(jsonObject.getJSONArray("wanben"));
			this.parseFreeJSON(jsonObject.getJSONArray("free"));
			this.parseHitJSON(jsonObject.getJSONArray("hits"));
			this.parseJDWXJSON(jsonObject.getJSONArray("jdwx"));
			this.parseBJZMJSON(jsonObject.getJSONArray("bjzm"));


		} catch (Exception e) {
			e.printStackTrace();
			isJsonError=true;
		}
	}

	@Override
	public void run() {
		// With a null handler, the thread ends without making any network request.
		if(this.theHandler!=null){
			String data= NetOperator.getIndexData(this.context);
			if(NetOperator.dataIsNormal(data)){
				this.parseJSON(data);
				// This is checked once after all sections, so jsonFailCode arrives in addition to
				// any sections that succeeded.
				if(this.isJsonError){
					this.theHandler.sendEmptyMessage(this.jsonFailCode);
				}

			}else{
				this.theHandler.sendEmptyMessage(this.failCode);
			}
		}

	}
}
