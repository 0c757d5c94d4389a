/*
 * Shows the details of one bond, named by the "id" and "title" extras, and lets the user open its
 * file or go on to invest. onCreate starts a detail task and, only when a user name is stored, a
 * file task. Both reply through one BondlistInfoHandler: codes 1 and 2 carry results, and 5 and 4
 * report load and network errors. The loading dialog opened in onCreate is closed by the detail
 * reply, by an error reply, or in onDestroy.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavio.library.model.BondlistFileObject;
import com.jalvavio.library.model.BondlistInfoObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.task.BondlistFileTask;
import com.jalvavio.task.BondlistInfoTask;
import com.jalvavio.util.Constant;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 债券详细
 */
public class BondlistInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created on the main thread with no Looper argument, so its messages run there and may touch
	 * views directly.
	 */
	private BondlistInfoHandler bondlistHandler;
	private String bondlistId, bondlistTitle;

	private TextView value01, value02, value03, value04, value05, value06,
			value07, value08, value09, value10, fileNameTv;
	private ProgressBar mProgressBar;

	private View sectionHeader;
	private ImageView imageView, sectionImage;

	private TextView infoContent;

	/**
	 * Tracks whether the detail text under the section header is expanded; it starts collapsed.
	 */
	private boolean isShow;

	private Button downloadBt, investBt;

	private ImageButton rebackBt;

	private Toast mToast;

	private LoadingDialog mDialog;

	/**
	 * Set from the file reply and appended to a fixed server prefix when download is pressed. It
	 * stays empty until a file reply with a name arrives.
	 */
	private String pdfUrl = "";

	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bondlist_info_layout);

		mToast = Toast.makeText(BondlistInfoActivity.this, "", Toast.LENGTH_LONG);

		Intent intent = getIntent();
		bondlistId = intent.getStringExtra("id");
		bondlistTitle = intent.getStringExtra("title");

		((TextView) findViewById(R.id.head_title)).setText(bondlistTitle);

		value01 = (TextView) findViewById(R.id.bondlist_info_value01);
		value02 = (TextView) findViewById(R.id.bondlist_info_value02);
		value03 = (TextView) findViewById(R.id.bondlist_info_value03);
		value04 = (TextView) findViewById(R.id.bondlist_info_value04);
		value05 = (TextView) findViewById(R.id.bondlist_info_value05);
		value06 = (TextView) findViewById(R.id.bondlist_info_value06);
		value07 = (TextView) findViewById(R.id.bondlist_info_value07);
		value08 = (TextView) findViewById(R.id.bondlist_info_value08);
		value09 = (TextView) findViewById(R.id.bondlist_info_value09);
		value10 = (TextView) findViewById(R.id.bondlist_info_value10);

		mProgressBar = (ProgressBar) findViewById(R.id.bondlist_info_progressbar);

		sectionHeader = findViewById(R.id.bondlist_section_header);
		sectionHeader.setOnClickListener(this);

		sectionImage = (ImageView) findViewById(R.id.bondlist_header_image);
		isShow = false;

		infoContent = (TextView) findViewById(R.id.bondlist_info_content);

		fileNameTv = (TextView) findViewById(R.id.bondlist_info_file_name);

		downloadBt = (Button) findViewById(R.id.bondlist_info_file_download_bt);
		// Hidden, though still taking space, until a file reply names a file.
		downloadBt.setVisibility(View.INVISIBLE);
		downloadBt.setOnClickListener(this);

		investBt = (Button) findViewById(R.id.bondlist_invest_bt);
		investBt.setOnClickListener(this);

		rebackBt = (ImageButton) findViewById(R.id.head_back);
		rebackBt.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.bondlist_info_image);
		imageView.setOnClickListener(this);

		showLoadingDialog();

		bondlistHandler = new BondlistInfoHandler();
		// Codes 1, 5 and 4 tell the handler whether the reply is detail data, a load error or a
		// network error.
		new BondlistInfoTask(this, bondlistHandler, bondlistId, 1, 5, 4)
				.start();
		
		SharedPreferences share_name = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
		name = share_name.getString(LoginTask.USER_INFO_NAME, "");
		// The file section and its request appear only when a non-empty name is stored, which is
		// taken as being logged in.
		if (!"".equals(name)) {
			new BondlistFileTask(this, bondlistHandler, bondlistId, 2, 5, 4)
					.start();
			findViewById(R.id.bondlist_section_header).setVisibility(
					View.VISIBLE);
			findViewById(R.id.bondlist_info_file_section).setVisibility(
					View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.bondlist_info_image:
			mToast.setText("如产品有募集期（如债券类产品），为预定募集完成的日期，募集完成后，显示实际募集完成的日期；如产品无募集期（如债权类产品），为产品上线当天");
			mToast.show();
			break;

		// Each tap flips isShow and switches the arrow image and the text's visibility together,
		// so the three stay in step.
		case R.id.bondlist_section_header:
			if (isShow) {
				isShow = false;
				sectionImage.setImageDrawable(getResources().getDrawable(
						R.drawable.bondlistdown));
				infoContent.setVisibility(View.GONE);
			} else {
				isShow = true;
				sectionImage.setImageDrawable(getResources().getDrawable(
						R.drawable.bondlistup));
				infoContent.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bondlist_info_file_download_bt:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.bondportal.example/fileserver" + pdfUrl));
			startActivity(intent);
			break;
		case R.id.bondlist_invest_bt:

			SharedPreferences share = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
			String customerno = share.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
			name = share.getString(LoginTask.USER_INFO_NAME, "");
			// Login and binding are read fresh here because either may have changed since
			// onCreate. A missing customer number reads as "-1".
			if ("".equals(name)) {
				showDialog("请登录后，再进行操作");
			} else if ("-1".equals(customerno)) {
				showDialog("请先进入用户信息，绑定银行卡后，再进行操作");
			} else {
				Intent investIntent = new Intent(this,
						BondlistInvestActivity.class);
				investIntent.putExtra("bondlist_id",
						bondlistId);
				investIntent.putExtra("bondlist_title", bondlistTitle);
				startActivity(investIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLoadingDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the long hint toast so it does not linger over other screens.
		mToast.cancel();
	}

	private void showLoadingDialog() {
		if (mDialog == null) {
			mDialog = new LoadingDialog(this,
					R.style.cc222_library_loading_dialog);
		}
		// A dialog already showing is dismissed and shown again, so repeated calls reuse one
		// instance.
		if (mDialog.isShowing())
			mDialog.dismiss();
		mDialog.show();
		mDialog.setMsg("正在加载");
	}

	private void cancelLoadingDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private void showDialog(String msg) {
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(
				this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
				.setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).create();
		dialog.show();
	}

	class BondlistInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen is gone is dropped.
			if (isDestroyed())
				return;
			switch (msg.what) {
			case 1:
				BondlistInfoObject nDetail = (BondlistInfoObject) msg.obj;

				value01.setText(nDetail.getAnnualrate() + "%");
				// A deadline unit of "d", in any case, means days; any other unit is shown as
				// months.
				value02.setText(nDetail.getDeadline()
						+ ("d".equalsIgnoreCase(nDetail.getDeadlineunit()) ? "天"
								: "个月"));
				// An israise of "0" means there is no raising period. Any other value shows
				// raiseterm in days.
				if ("0".equals(nDetail.getIsraise()))
					value03.setText("无");
				else
					value03.setText(nDetail.getRaiseterm() + "天");

				double total = Double.valueOf(nDetail.getBorrowamount());
				double min = Double.valueOf(nDetail.getMintenderedsum());
				value04.setText(SdkUtil.formatMoney(min));

				double left = Double.valueOf(nDetail.getLeftamount());
				// With total 100000 and left 25000, (100000 − 25000) / 100000 × 100 = 75. That
				// shows as "75%" and as progress 75; the int cast drops any fraction.
				double raisedPercent = ((total - left) / total) * 100;

				value05.setText(SdkUtil.formatMoney(total));
				value06.setText(SdkUtil.formatMoney(left));
				value07.setText(nDetail.getIsdebt());

				// Audit time arrives as yyyyMMdd and is shown as yyyy-MM-dd. A value that does not
				// parse leaves the field blank.
				SimpleDateFormat sim = new SimpleDateFormat("yyyyMMdd");
				try {
					Date date = sim.parse(nDetail.getAudittime());
					value08.setText(new SimpleDateFormat("yyyy-MM-dd")
							.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
					value08.setText("");
				}

				value09.setText(Constant.paymentmode.get(nDetail
						.getPaymentmode()));
				value10.setText((int) raisedPercent + "%");

				mProgressBar.setProgress((int) raisedPercent);

				infoContent.setText(nDetail.getDetail());

				String status = nDetail.getStatus();
				String allowTime = nDetail.getAllowtime();
				// Investing is offered only when status is "3" or "5", some amount is left, and
				// allowtime is "3" or "4". Otherwise the button keeps its layout visibility.
				if (("3".equals(status) || "5".equals(status)) && left > 0
						&& ("3".equals(allowTime) || "4".equals(allowTime))) {
					investBt.setVisibility(View.VISIBLE);
				}

				// Only the detail reply closes the loading dialog here. An earlier file reply
				// leaves it showing.
				cancelLoadingDialog();
				break;
			case 2:
				BondlistFileObject fileObj = (BondlistFileObject) msg.obj;
				// A null or empty file name clears the name and hides the button, while pdfUrl
				// keeps its earlier value.
				if (fileObj.getFileName() != null
						&& !"".equals(fileObj.getFileName())) {
					fileNameTv.setText(fileObj.getFileName());
					downloadBt.setVisibility(View.VISIBLE);
					pdfUrl = fileObj.getFileUrl();
				} else {
					fileNameTv.setText("");
					downloadBt.setVisibility(View.INVISIBLE);
				}
				break;
			// Either task may send these codes, since both were started with 5 and 4.
			case 5:
				cancelLoadingDialog();
				showMessage("加载异常!");
				break;
			case 4:
				cancelLoadingDialog();
				showMessage("网络异常!");
				break;
			}
		}
	}

}
