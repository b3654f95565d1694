/*
 * Runs the app's main screen: a hand-built bottom bar of four tabs plus a separate recharge
 * button, each swapping a fragment into one container. Startup in initData requests the pay config
 * and the version check, uploads device details, and starts a timer that re-reads the login flag
 * and the unread-message dot every ten seconds on the UI thread. Network replies come back through
 * onSuccess, keyed by request code: 1 for the version check, 5 for the pay config. Version results
 * go through a main-looper Handler that picks a dialog by API level and force flag. The loginCode
 * string, read from the "loginUser" preferences, decides whether a tab opens its fragment or hands
 * over to LoginActivity.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.GameLibraryDetailBean;
import com.lorlavia.maxwjzs.bean.UpdateInfo;
import com.lorlavia.maxwjzs.bean.WxPayInfo;
import com.lorlavia.maxwjzs.constant.Menu;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.service.NotifyService;
import com.lorlavia.maxwjzs.util.AlertDialogUtil;
import com.lorlavia.maxwjzs.util.BackHandlerHelper;
import com.lorlavia.maxwjzs.util.BitmapDrawableUtil;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.DensityUtil;
import com.lorlavia.maxwjzs.util.DownLoadService;
import com.lorlavia.maxwjzs.util.GetChannelUtil;
import com.lorlavia.maxwjzs.util.ScreenInfoUtils;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.SystemUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.MyApplication;
import com.lorlavia.maxwjzs.view.fragment.AllServerListFragment;
import com.lorlavia.maxwjzs.view.fragment.GameLibraryFragment;
import com.lorlavia.maxwjzs.view.fragment.NewKeFuFragment;
import com.lorlavia.maxwjzs.view.fragment.PersonalFragment;
import com.lorlavia.maxwjzs.view.fragment.UpdataNewsFragment;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.utils.LogUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Acts as the HttpCallback for its own requests and as the click listener for every bottom-bar
 * item, so onSuccess and onClick dispatch on a request code or a view id rather than on separate
 * listener objects.
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback,
		View.OnClickListener, HttpCallback {

	/**
	 * 底部4个控件开始
	 */
	RadioButton game_library_item_rb;
	RadioButton recommend_item_rb;
	RadioButton recharge_item_rb;
	RadioButton me_item_rb;
	/**
	 * Tap targets of the bottom bar; initData registers this activity as their click listener, and
	 * the matching RadioButtons only record which tab is current.
	 */
	LinearLayout game_library_item_ll;
	LinearLayout recommend_item_ll;
	LinearLayout recharge_item_ll;
	LinearLayout kefu_item_ll;
	/**
	 * Tab icons: whenever the tab changes, the current tab's icon gets its *_unsel drawable and a
	 * 50x55 dp size, while the others get *_sel and 50x50 dp.
	 */
	ImageView game_library_item_iv;
	ImageView me_item_iv;
	ImageView recommend_item_iv;
	ImageView recharge_item_iv;
	TextView game_library_item_tv;
	TextView me_item_tv;
	TextView recommend_item_tv;
	TextView recharge_item_tv;
	/**
	 * Opens the HTML5 recharge page when logged in, otherwise finishes this screen and opens
	 * login.
	 */
	private Button game_kejin;
	private ImageView background_image;  //背景图

	/**
	 * 底部4个控件结束
	 */

	//权限申请回调
	public final static int REQUEST_READ_PHONE_STATE = 1;
	/**
	 * Filled from GetChannelUtil before oneCheckVersion runs, because checkNewVersion sends it as
	 * the cpid parameter.
	 */
	private int channelID;
	/**
	 * Message codes that onSuccess sends to mHandler to choose between the optional and the forced
	 * update dialog.
	 */
	private static final int HAVE_NEW_VERSION = 0x00;
	private static final int HAVE_NEW_FORCE_VERSION = 0x01;
	/**
	 * Static, so every instance shares it; written by onSuccess for request code 1 and read later
	 * by the dialog builders and their button listeners, which assume it is non-null by the time
	 * they run.
	 */
	private static UpdateInfo updateInfo;  //版本更新
	/**
	 * Set to 1 when the launching intent asks for tab "3" or "4", and logged at the end of
	 * initData.
	 */
	private int ADD_MAIN_ACTIVITY = 0;
	long lastUpdateTime;
	private static WxPayInfo wxPayInfo;   //微信支付
	//red dot
	ImageView little_red_me_iv;
	private Context context = MyApplication.mContext;
	/**
	 * "1" means logged in; reads default to an empty string, so the equals checks below never see
	 * null from this source.
	 */
	String loginCode;
	/**
	 * A daemon timer thread, so it cannot keep the process alive on its own; onDestroy cancels it.
	 */
	Timer timer = new Timer(true);
	private Intent intent;
	/**
	 * Set at the end of onCreate, so getApp returns null until the first MainActivity has been
	 * created and keeps the most recent one after that.
	 */
	public static Activity app;

	public static Activity getApp() {
		return app;
	}

	/**
	 * Runs on the timer thread, so it posts its work to the UI thread: initMeLittleRed changes a
	 * view's visibility, and getloginCode refreshes the flag that onClick reads.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initMeLittleRed();
					getloginCode();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initView, which looks up views in this layout, and
		// initView before initData, which uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		CacheActivity.addActivity(this);
		app = MainActivity.this;
	}

	/**
	 * Re-reads the login flag from the "loginUser" preferences, where another screen stores it;
	 * the empty default keeps a logged-out user on the login path.
	 */
	public void getloginCode() {
		loginCode = getSharedPreferences("loginUser", MODE_PRIVATE).getString("code", "");
		Log.e("dev", "loginCode:" + loginCode);
	}
     
	/**
	 * Order matters here: channelID must be set before oneCheckVersion sends it, and getloginCode
	 * must run before the NotifyService check and before backMainActivity, both of which read
	 * loginCode.
	 */
	private void initData() {
		checkWXPay();
		GetChannelUtil util = new GetChannelUtil(this);
		channelID = util.getChannelID();
		oneCheckVersion();
		uploadEquipmentInformation();

		// First tick after 10 s, then every 10 s until onDestroy cancels the timer.
		timer.schedule(task, 10000, 10000);
		getloginCode();
		// NotifyService is started only here, so a user who logs in later does not start it from
		// this screen.
		if (loginCode.equals("1")) {
			intent = new Intent(MainActivity.this, NotifyService.class);
			startService(intent);
		}

		//----------------获取屏幕的宽度和高度
		ScreenInfoUtils.getScreenWidth(MainActivity.this);
		ScreenInfoUtils.getScreenHeight(MainActivity.this);
		//------------------end


		//设置背景
		BitmapDrawableUtil.setImageViewSrc(MainActivity.this, background_image, R.drawable.beijing);

		// Sets the dot once at startup instead of waiting 10 s for the first timer tick.
		initMeLittleRed();
		//用来判断是从哪里里接跳转过来的
		backMainActivity();

		// Only four views get listeners; the RadioButtons themselves do not, so taps on the bar
		// all go through onClick.
		recommend_item_ll.setOnClickListener(this);
		recharge_item_ll.setOnClickListener(this);
		kefu_item_ll.setOnClickListener(this);
		game_library_item_ll.setOnClickListener(this);
		game_kejin.setOnClickListener(this);


		Log.d("main 1", "onCreate: " + ADD_MAIN_ACTIVITY);
	}

	//-----------图片压缩
	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
	{
		// 首先解析图片的尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

		return bitmap;
	}
	// 计算inSampleSize（2的幂），用于压缩图片
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// 源图片的宽度和高度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize;

		if (height <= reqHeight && width <= reqWidth) {
			inSampleSize = 1;
		} else {
			inSampleSize = 2;
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// 宽高都仍不小于目标尺寸时继续加倍
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	//----------------------------end

	private void initView() {
		//点击底部按钮显示
		game_library_item_rb = (RadioButton) findViewById(R.id.game_library_item_rb);
		recommend_item_rb = (RadioButton) findViewById(R.id.recommend_item_rb);
		recharge_item_rb = (RadioButton) findViewById(R.id.recharge_item_rb);
		me_item_rb = (RadioButton) findViewById(R.id.me_item_rb);
		// A transparent button drawable hides the radio circle, so only the separate icon and text
		// show.
		game_library_item_rb.setButtonDrawable(android.R.color.transparent);
		recommend_item_rb.setButtonDrawable(android.R.color.transparent);
		recharge_item_rb.setButtonDrawable(android.R.color.transparent);
		me_item_rb.setButtonDrawable(android.R.color.transparent);
		//底部一共4个按钮
		game_library_item_ll = (LinearLayout) findViewById(R.id.game_library_item_ll);
		recommend_item_ll = (LinearLayout) findViewById(R.id.recommend_item_ll);
		recharge_item_ll = (LinearLayout) findViewById(R.id.recharge_item_ll);
		kefu_item_ll = (LinearLayout) findViewById(R.id.kefu_item_ll);

		//图标图片
		game_library_item_iv = (ImageView) findViewById(R.id.game_library_item_iv);
		me_item_iv = (ImageView) findViewById(R.id.me_item_iv);
		recharge_item_iv = (ImageView) findViewById(R.id.recharge_item_iv);
		recommend_item_iv = (ImageView) findViewById(R.id.recommend_item_iv);

		game_kejin = (Button) findViewById(R.id.kejin);
		background_image = (ImageView) findViewById(R.id.background_image);
		little_red_me_iv = (ImageView) findViewById(R.id.little_red_me_iv);
	}

	//-----------友盟分享回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Posts the packageName extra from the launching intent, with the stored userguidv2 passed as
	 * a header value, and routes the reply to onSuccess with request code 1.
	 */
	private void recordUserLogin() {
		HttpInterface hi = HttpFactory.createHttp(MainActivity.this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
		Map<String, Object> map = new HashMap<>();
		map.put("packageName", getIntent().getStringExtra("packageName"));
		String url = "http://app-host.example/dcssm/maxweb2.0/GameList/GameZoneList/gamePageDetailShow"; // URL
		hi.sendHeaderPost(url, map, GameLibraryDetailBean.class, 1, this, new SharePreferenceUtil(MainActivity.this, "loginUser").getUserguidv2());
	}

	/**
	 * Enlarges the current tab's icon to 50x55 dp; the cast requires the icon's parent to be a
	 * LinearLayout, or a ClassCastException is thrown.
	 */
	private void setViewLocation(View ll) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
		lp.width = DensityUtil.dip2px(this, 50);
		lp.height = DensityUtil.dip2px(this, 55);
		ll.setLayoutParams(lp);
	}

	/**
	 * Resets a non-current icon to 50x50 dp; the same LinearLayout parent requirement applies.
	 */
	private void setViewreturn(View ll) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
		lp.width = DensityUtil.dip2px(this, 50);
		lp.height = DensityUtil.dip2px(this, 50);
		ll.setLayoutParams(lp);
	}

	//根据 position 参数切换到对应的底部标签
	private void backMainActivity() {
		Intent intent = getIntent();
		String action = intent.getStringExtra("position");
		if (action != null && action.equals("4")) {
			ADD_MAIN_ACTIVITY = 1;
			me_item_rb.setChecked(true);//关于我的
			if (me_item_rb.isChecked()) {
				me_item_rb.setChecked(true);
				if (me_item_rb.isChecked()) {
					me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_unsel);
					recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_sel);
					recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_sel);
					game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
					// The second set of assignments overrides the first, leaving the recharge icon
					// highlighted, and the next line enlarges the recharge icon.
					me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
					recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_unsel);
					recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_sel);
					game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
					setViewLocation(recharge_item_iv);
					setViewreturn(me_item_iv);
					setViewreturn(recommend_item_iv);
					setViewreturn(game_library_item_iv);
					if (loginCode.equals("1")) {
						getSupportFragmentManager().beginTransaction().replace(getContainerId(), new PersonalFragment()).addToBackStack("person").commit();
					} else {
						// finish only schedules this activity to close, so the login activity
						// still starts and replaces it in the task.
						finish();
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				}
			}
		} else if (action != null && action.equals("3")) {
			//recharge_item_rb
			ADD_MAIN_ACTIVITY = 1;
			recharge_item_rb.setChecked(true);
			if (recharge_item_rb.isChecked()) {
				recharge_item_rb.setChecked(true);
				if (recharge_item_rb.isChecked()) {
					me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
					recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_unsel);
					recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_sel);
					game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
					setViewLocation(recharge_item_iv);
					setViewreturn(me_item_iv);
					setViewreturn(recommend_item_iv);
					setViewreturn(game_library_item_iv);
					getSupportFragmentManager().beginTransaction().replace(getContainerId(), new PersonalFragment()).addToBackStack("person").commit();
				}
			}
		} else {
			recommend_item_rb.setChecked(true);
			if (recommend_item_rb.isChecked()) {
				me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
				recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_sel);
				recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_unsel);
				game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
				setViewLocation(recommend_item_iv);
				setViewreturn(me_item_iv);
				setViewreturn(recharge_item_iv);
				setViewreturn(game_library_item_iv);
				getSupportFragmentManager().beginTransaction().replace(getContainerId(), new UpdataNewsFragment()).addToBackStack("recommend").commit();
			}
		}
	}

	/**
	 * A missing "isRead" key counts as read, so the dot stays hidden until some other code stores
	 * false under "KeFu".
	 */
	private void initMeLittleRed() {
		SharedPreferences kefuStore = getSharedPreferences("KeFu", MODE_PRIVATE);
		Boolean isRead;
		isRead = kefuStore.getBoolean("isRead", true);
		if (isRead) {
			little_red_me_iv.setVisibility(View.INVISIBLE);
		} else {
			little_red_me_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns without sending anything if READ_PHONE_STATE has not been granted; no permission
	 * request is made here. Otherwise it posts the device ID, brand, model, OS release and MAC,
	 * plus an MD5 of those five values joined by "$$", as one JSON string in the form field
	 * "postdata".
	 */
	private void uploadEquipmentInformation() {
		//获取手机信息
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		//权限检查
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		final String deviceId = tm.getDeviceId();//获取AndroidManifest.xml所需权限READ_PHONE_STATE
		final String deviceName = android.os.Build.BRAND; //获取设备品牌
		final String deviceModel = android.os.Build.MODEL; //获取设备型号
		final String deviceVersion = android.os.Build.VERSION.RELEASE; //获取设备系统版本
		final String deviceMac = SystemUtil.getMac(MainActivity.this);
		OkHttpClient client = new OkHttpClient();
		// An empty userguid is sent when the user has never logged in.
		String userguidv2 = getSharedPreferences("loginUser", Context.MODE_PRIVATE).getString("userguidv2", "");
		if (userguidv2.length() == 0) {
			userguidv2 = "";
		}
		Map<String, Object> map = new HashMap<>();
		map.put("userguid", userguidv2);
		Gson gson = new Gson();
		map.put("deviceinfomd5", SystemUtil.md5(deviceId + "$$" + deviceName + "$$" + deviceModel + "$$" + deviceVersion + "$$" + deviceMac));
		map.put("imei", deviceId);
		map.put("brand", deviceName);
		map.put("model", deviceModel);
		map.put("os", deviceVersion);
		map.put("mac", deviceMac);
		RequestBody formBody = new FormBody.Builder().add("postdata", gson.toJson(map)).build();
		Request request = new Request.Builder()
				.url("http://app-host.example/dcssm/maxweb2.0/saveUserDeviceInfo")
				.post(formBody)
				.build();
		// enqueue returns immediately and OkHttp runs both callbacks on its own worker thread, so
		// nothing in them may touch views; failures are silently dropped.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// string() reads and closes the body, and the "result" value is read but not used;
				// a non-JSON reply only prints a stack trace.
				String responseText = response.body().string();
				try {
					JSONObject jsonObject = new JSONObject(responseText);
					jsonObject.getString("result");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Stores a default "config" value first, so later readers of the "WXPay" preferences always
	 * find one; onSuccess overwrites it only if the server's reply has result 1. The reply comes
	 * back with request code 5.
	 */
	private void checkWXPay() {
		SharedPreferences sharedPreferences = getSharedPreferences("WXPay", MODE_PRIVATE);
		// commit writes synchronously on the UI thread, so the default is on disk before the
		// request goes out.
		sharedPreferences.edit().putString("config", "73ff").commit();
		HttpInterface hi = HttpFactory.createHttp(MainActivity.this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
		Map<String, Object> map = new HashMap<>();
		String url = "http://app-host.example/dcssm/app/gpc"; // URL
		hi.sendPost(url, map, UpdateInfo.class, 5, this);
	}

	/**
	 * Loads lastUpdateTime from this activity's own preference file, then always calls
	 * checkNewVersion; the stored time does not gate the request.
	 */
	private void oneCheckVersion() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		lastUpdateTime = preferences.getLong("lastUpdateTime", 0);
		checkNewVersion();
	}

	/**
	 * Pre-Lollipop optional update dialog built from plain TextViews; an empty or null version
	 * name or update text simply leaves that view blank.
	 */
	public void showMyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView titleView = new TextView(this);
		if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
			titleView.setText("发现新版本v" + updateInfo.getVersionName());
		}
		titleView.setPadding(10, 10, 10, 10);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(23);
		TextView messageView = new TextView(this);
		if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
			messageView.setText(updateInfo.getUpdatecontent());
		}
		messageView.setPadding(10, 10, 10, 10);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);

		builder.setCustomTitle(titleView);
		builder.setView(messageView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				final Intent intent = new Intent(MainActivity.this, DownLoadService.class);
				intent.putExtra("downloadurl", updateInfo.getFile());
				intent.putExtra("md5", updateInfo.getMd5());
				// Asks for external-storage write access before starting DownLoadService with the
				// download URL and MD5 extras; a denial shows a toast and nothing is downloaded.
				RxPermissions.getInstance(MainActivity.this)
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								if (aBoolean) {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "正在下载中");
									startService(intent);
								} else {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "SD卡下载权限被拒绝");
								}
							}
						});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
    
	/**
	 * Pre-Lollipop forced update dialog: the message is capped at 10 visible lines and scrolls.
	 * setCancelable(false) only blocks the back key and outside taps; both buttons still close the
	 * dialog, as AlertDialog buttons do by default.
	 */
	public void showMyForceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView titleView = new TextView(this);
		if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
			titleView.setText("发现新版本v" + updateInfo.getVersionName());
		}
		titleView.setPadding(10, 10, 10, 10);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(23);
		TextView messageView = new TextView(this);
		messageView.setScrollBarStyle(TextView.OVER_SCROLL_NEVER);
		messageView.setMaxLines(10);
		if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
			messageView.setText(updateInfo.getUpdatecontent());
		}
		messageView.setPadding(10, 10, 10, 10);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());//获得焦点 滚动
		builder.setCustomTitle(titleView);
		builder.setView(messageView);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Log.d("kk", "onClick: " + updateInfo.getFile());
				final Intent intent = new Intent(MainActivity.this, DownLoadService.class);
				intent.putExtra("downloadurl", updateInfo.getFile());
				intent.putExtra("md5", updateInfo.getMd5());
				RxPermissions.getInstance(MainActivity.this)
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								if (aBoolean) {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "正在下载中");
									startService(intent);
								} else {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "SD卡下载权限被拒绝");
								}
							}
						});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * API 21+ forced update dialog from the custom_dialog layout. The "not now" view is hidden and
	 * the dialog cannot be cancelled, so update_now_btn is the only way to close it.
	 */
	private void openForceUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView version_name_tv = (TextView) view.findViewById(R.id.version_name_tv);
		TextView upgrade_announcements_tv = (TextView) view.findViewById(R.id.upgrade_announcements_tv);
		upgrade_announcements_tv.setMovementMethod(ScrollingMovementMethod.getInstance());//获得焦点 滚动
		TextView update_now_btn = (TextView) view.findViewById(R.id.update_now_btn);
		TextView temporarily_not_updated_tv = (TextView) view.findViewById(R.id.temporarily_not_updated_tv);
		temporarily_not_updated_tv.setVisibility(View.GONE);
		if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
			version_name_tv.setText("发现新版本v" + updateInfo.getVersionName());
		}
		if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
			upgrade_announcements_tv.setText(updateInfo.getUpdatecontent());
		}
		builder.setView(view);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		//去除titlebar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除背景圆角
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 重写立即跟新的点击事件
		update_now_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final Intent intent = new Intent(MainActivity.this, DownLoadService.class);
				intent.putExtra("downloadurl", updateInfo.getFile());
				intent.putExtra("md5", updateInfo.getMd5());
				RxPermissions.getInstance(MainActivity.this)
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								if (aBoolean) {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "正在下载中");
									startService(intent);
								} else {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "SD卡下载权限被拒绝");
								}
							}
						});
			}
		});
		dialog.show();
	}

	/**
	 * API 21+ optional update dialog: it can be cancelled, and the "not now" view just dismisses
	 * it.
	 */
	private void openUpdateDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView version_name_tv = (TextView) view.findViewById(R.id.version_name_tv);
		TextView upgrade_announcements_tv = (TextView) view.findViewById(R.id.upgrade_announcements_tv);
		upgrade_announcements_tv.setMovementMethod(ScrollingMovementMethod.getInstance());//获得焦点 滚动
		TextView update_now_btn = (TextView) view.findViewById(R.id.update_now_btn);
		TextView temporarily_not_updated_tv = (TextView) view.findViewById(R.id.temporarily_not_updated_tv);

		if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
			version_name_tv.setText("发现新版本v" + updateInfo.getVersionName());
		}

		if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
			upgrade_announcements_tv.setText(updateInfo.getUpdatecontent());
		}
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		//去除背景圆角
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		temporarily_not_updated_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 重写立即跟新的点击事件
		update_now_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final Intent intent = new Intent(MainActivity.this, DownLoadService.class);
				intent.putExtra("downloadurl", updateInfo.getFile());
				intent.putExtra("md5", updateInfo.getMd5());
				RxPermissions.getInstance(MainActivity.this)
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								if (aBoolean) {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "正在下载中");
									startService(intent);
								} else {
									ToastUtil.showToast(context, Toast.LENGTH_SHORT, "SD卡下载权限被拒绝");
								}
							}
						});
			}
		});
		dialog.show();
	}

	/**
	 * Reads this package's versionCode through the application context; checkNewVersion catches
	 * the NameNotFoundException.
	 */
	private int getLocalVersionCode() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * Dispatches on the request code. For 1, result 0 with isforceupdate 0 or 1 posts the optional
	 * or forced message; any other combination shows nothing. For 5, result 1 stores the returned
	 * config. The payload is treated as a JSON string, and parse errors or null fields are caught
	 * and logged.
	 */
	@Override
	public void onSuccess(Object mData, int what) {
		Gson gson = new Gson();
		if (what == 1) {
			try {
				//初始化数据
				updateInfo = gson.fromJson((String) mData, UpdateInfo.class);
				if (updateInfo.getResult() == 0 && updateInfo.getIsforceupdate() == 0) {
					// Posted to mHandler rather than opening a dialog here, so the dialog is
					// always built on the main looper, whatever thread delivers this callback.
					Message message = new Message();
					message.what = HAVE_NEW_VERSION;
					mHandler.sendMessage(message);
				} else if (updateInfo.getResult() == 0 && updateInfo.getIsforceupdate() == 1) {
					Message message = new Message();
					message.what = HAVE_NEW_FORCE_VERSION;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 5) {
			//微信支付
			try {
				wxPayInfo = gson.fromJson((String) mData, WxPayInfo.class);
				SharedPreferences sharedPreferences = getSharedPreferences("WXPay", MODE_PRIVATE);
				if (wxPayInfo.getResult() == 1) {
					LogUtils.e("wxPayInfo:" + wxPayInfo.getConfig());
					sharedPreferences.edit().putString("config", wxPayInfo.getConfig()).commit();
				}
			} catch (Exception e) {
				LogUtils.e("what==5 Exception:" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the channel ID and the local versionCode as strings; if the lookup fails, version
	 * stays 0 and the request still goes out.
	 */
	private void checkNewVersion() {

		int version = 0;
		try {
			version = getLocalVersionCode();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 开启网络请求,传入内容 check?cpid(渠道ID)&version(当前版本)
		HttpInterface hi = HttpFactory.createHttp(MainActivity.this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
		Map<String, Object> map = new HashMap<>();
		String url = "https://app-host.example/dcssm/maxweb2.0/checkVersion"; // URL
		map.put("cpid", "" + this.channelID);
		map.put("version", "" + version);
		Log.e("update", "cpid:" + this.channelID + ",version:" + version);
		hi.sendPost(url, map, UpdateInfo.class, 1, this);
	}

	@Override
	public void onError(String error, int what) {

	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		Log.e("dev", "item：~" + item.getItemId());
		return true;
	}

	/**
	 * BackHandlerHelper gets the first chance to consume the back press; the activity's default
	 * handling runs only when it declines.
	 */
	@Override
	public void onBackPressed() {
		if (!BackHandlerHelper.handleBackPress(this)) {
			super.onBackPressed();
		}
	}

	/**
	 * The frame that every tab switch replaces; backMainActivity, onKeyDown and onClick all use
	 * it.
	 */
	@Override
	public int getContainerId() {
		return R.id.container;
	}

	/**
	 * Adds the fragment on top of game_library_list_fl without removing the current one, and
	 * pushes a back-stack entry with the same tag so a pop can remove it.
	 */
	public void addFragment(Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.game_library_list_fl, fragment, tag);
		ft.addToBackStack(tag);
		ft.commit();
	}

	/**
	 * Back on the game library tab pops one entry when there are at least two. It then either
	 * jumps to the recommend tab (Menu.check false) or, if the new top is "allServer", re-shows
	 * AllServerListFragment and clears the flag. Back on the recommend tab asks to confirm exit;
	 * back on any other tab returns to recommend.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (game_library_item_rb.isChecked()) {
				int i = getSupportFragmentManager().getBackStackEntryCount();
				if (i > 1) {
					getSupportFragmentManager().popBackStackImmediate();
					int j = getSupportFragmentManager().getBackStackEntryCount();
					// Safe to index: with i>1 before the pop, j is at least 1. For example, i=3
					// gives j=2, and this reads entry 1.
					String tagfra = getSupportFragmentManager().getBackStackEntryAt(j - 1).getName();
					Log.e("dev", "tagfra:" + tagfra);
					if (!Menu.check) {
						//memu.check==false
						recommend_item_rb.setChecked(true);
						if (recommend_item_rb.isChecked()) {
							me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
							recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_sel);
							recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_unsel);
							game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
							setViewLocation(recommend_item_iv);
							setViewreturn(me_item_iv);
							setViewreturn(recharge_item_iv);
							setViewreturn(game_library_item_iv);
							getSupportFragmentManager().beginTransaction().replace(getContainerId(), new UpdataNewsFragment()).addToBackStack("recommend").commit();
						}
					} else {
						if (tagfra.equals("allServer")) {
							getSupportFragmentManager().beginTransaction().replace(R.id.game_library_list_fl, new AllServerListFragment()).addToBackStack("allServer").commit();
							Menu.check = false;
							GameLibraryFragment.isgameGoBack();
						}
					}
				}
			} else if (recommend_item_rb.isChecked()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// The two AlertDialogUtil variants are chosen by API level, the same 21 split
					// used for the update dialogs.
					new AlertDialogUtil(this, "确定退出应用?").showAlertDialog();
				} else {
					new AlertDialogUtil(this, "确定退出应用?").showMyDialog();
				}
			} else {
				recommend_item_rb.setChecked(true);
				if (recommend_item_rb.isChecked()) {
					me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
					recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_sel);
					recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_unsel);
					game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
					setViewLocation(recommend_item_iv);
					setViewreturn(me_item_iv);
					setViewreturn(recharge_item_iv);
					setViewreturn(game_library_item_iv);
					getSupportFragmentManager().beginTransaction().replace(getContainerId(), new UpdataNewsFragment()).addToBackStack("recommend").commit();
				}

			}
		}
		// Always reports back as handled, so the framework's default finish never runs from this
		// key; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * Each tab branch checks its RadioButton, swaps the icons, resizes them and replaces the
	 * container. The customer-service and recharge tabs require loginCode "1"; otherwise this
	 * activity finishes and login opens. The kejin button opens Html5RechargeSortActivity with
	 * type "Sort".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.game_library_item_ll:
				game_library_item_rb.setChecked(true);
				if (game_library_item_rb.isChecked()) {
					me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
					recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_sel);
					recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_sel);
					game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_unsel);
					setViewLocation(game_library_item_iv);
					setViewreturn(recharge_item_iv);
					setViewreturn(recommend_item_iv);
					setViewreturn(me_item_iv);

					// Every tab tap pushes a new back-stack entry, even when the same tab is
					// tapped again, so the stack grows with use; onKeyDown's entry count relies on
					// these entries.
					getSupportFragmentManager().beginTransaction().replace(getContainerId(), new GameLibraryFragment()).addToBackStack("gameLibrary").commit();
				}
			break;
			case R.id.kefu_item_ll:
			me_item_rb.setChecked(true);
			if (me_item_rb.isChecked()) {
				me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_unsel);
				recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_sel);
				recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_sel);
				game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
				setViewLocation(me_item_iv);
				setViewreturn(recharge_item_iv);
				setViewreturn(recommend_item_iv);
				setViewreturn(game_library_item_iv);
				if (loginCode.equals("1")) {
					// The customer-service tab is tracked by me_item_rb and pushed under the tag
					// "me".
					getSupportFragmentManager().beginTransaction().replace(getContainerId(), new NewKeFuFragment()).addToBackStack("me").commit();
				} else {
					finish();
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
			case R.id.kejin:
				if (loginCode.equals("1")) {
					Intent intent = new Intent(this, Html5RechargeSortActivity.class);
					intent.putExtra("type", "Sort");
					startActivity(intent);
				} else {
					finish();
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			break;
			case R.id.recharge_item_ll:
			recharge_item_rb.setChecked(true);
			if (recharge_item_rb.isChecked()) {
				me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
				recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_unsel);
				recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_sel);
				game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
				setViewLocation(recharge_item_iv);
				setViewreturn(me_item_iv);
				setViewreturn(recommend_item_iv);
				setViewreturn(game_library_item_iv);
				if (loginCode.equals("1")) {// 1 已登录
					getSupportFragmentManager().beginTransaction().replace(getContainerId(), new PersonalFragment()).addToBackStack("person").commit();
				} else {
					finish();
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
			case R.id.recommend_item_ll:
			recommend_item_rb.setChecked(true);
			if (recommend_item_rb.isChecked()) {
				me_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_kefu_sel);
				recharge_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_meg_sel);
				recommend_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_updata_unsel);
				game_library_item_iv.setBackgroundResource(R.drawable.bottomnav_icon_game_sel);
				setViewLocation(recommend_item_iv);
				setViewreturn(me_item_iv);
				setViewreturn(recharge_item_iv);
				setViewreturn(game_library_item_iv);
				getSupportFragmentManager().beginTransaction().replace(getContainerId(), new UpdataNewsFragment()).addToBackStack("recommend").commit();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops future ticks, so the task no longer posts view updates for a destroyed
		// activity; a tick already posted to the UI thread can still run.
		timer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Bound to the main looper, so handleMessage and the dialogs it opens always run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler
			(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HAVE_NEW_VERSION:
					// API 21 and above get the custom-layout dialog; older versions get the plain
					// AlertDialog variant.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						openUpdateDialog();
					} else {
						showMyDialog();
					}
					break;
				case HAVE_NEW_FORCE_VERSION:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						openForceUpdateDialog();
					} else {
						showMyForceDialog();
					}
					break;
				default:
					break;
			}
		}
	};
}
