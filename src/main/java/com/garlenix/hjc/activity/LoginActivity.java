/*
 * Logs a user in over a socket connection run by D030SocketService, which this screen starts on
 * creation and stops on destroy. initView restores remembered credentials from BaseApplication.sp
 * and may click the login button at once. but_login validates the fields, saves the checkbox
 * choices and runs LoginAsyncTask, which writes a Register packet when the socket is connected. On
 * success the socket reader is restarted with this activity's handler, and a matching reply opens
 * MainActivity. On failure the button is clicked again for up to three retries.
 */
package com.garlenix.hjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garlenix.hjc.base.BaseActivity;
import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.model.Register;
import com.garlenix.hjc.service.D030SocketService;
import com.garlenix.hjc.service.SocketImpl;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.AppManager;
import com.garlenix.hjc.util.CUtil;
import com.garlenix.hjc.util.ClassUtils;
import com.garlenix.hjc.util.ToastUtil;
import com.garlenix.hjc.view.LoadingView;

public class LoginActivity extends BaseActivity {
	Button but_login;
	EditText et_username;
	EditText et_password;
	CheckBox cb_remember_password;
	CheckBox cb_auto_login;
	TextView tv_register;
	TextView tv_find_password;
	Intent intent;
	/**
	 * Key passed to LoadingView.showLoading and hideLoading for this screen's overlay.
	 */
	final long soleCode = ClassUtils.getSoleCode(LoginActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);
		cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);

		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_register();
			}
		});

		tv_find_password = (TextView) findViewById(R.id.tv_find_password);
		tv_find_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_find_password();
			}
		});

		but_login = (Button) findViewById(R.id.but_login);
		but_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				but_login();
			}
		});

		//开启socket通讯服务
		if(BaseApplication.d030SocketService == null){
			// The Intent is kept in a static BaseApplication field, and the service is started
			// only while that field is null, so later instances skip the start.
			BaseApplication.d030SocketService = new Intent(this, D030SocketService.class);
			startService(BaseApplication.d030SocketService);
		}
		
		// Credentials are filled in only when remember-password was saved as true; both flags
		// default to false on a first run.
		boolean check_password = BaseApplication.sp.getSPValue(
				AppConfig.CHECK_PASSWORD, false);
		boolean auto_login = BaseApplication.sp.getSPValue(
				AppConfig.AUTO_LOGIN, false);

		if (check_password) {
			String username = BaseApplication.sp
					.getSPValue(AppConfig.USERNAME, null);
			String password = BaseApplication.sp
					.getSPValue(AppConfig.PASSWORD, null);
			if (username != null) {
				et_username.setText(username);
				// Puts the cursor after the restored name.
				et_username.setSelection(username.length());
			}
			if (password != null) {
				et_password.setText(password);
			}

			cb_remember_password.setChecked(true);
		}
		if (auto_login) {
			cb_auto_login.setChecked(true);
			// Auto login clicks the button during onCreate, so but_login runs with the restored
			// fields before the screen is shown.
			but_login.performClick();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service whenever this activity is destroyed; the static field keeps its
		// Intent, so initView will not start it again.
		if(BaseApplication.d030SocketService !=null){
			stopService(BaseApplication.d030SocketService);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses a visible loading overlay; only when none is showing does it exit
		// the whole app through BaseApplication.
		if(!LoadingView.isHide()){
			LoadingView.hideLoading(soleCode);
		}else{
			BaseApplication.baseApp.exitApp();	
		}
	}

	void tv_register() {
		intent = new Intent();
		intent.setClass(LoginActivity.this,
				ClassUtils.getAAClass(RegisterActivity.class));
		startActivity(intent);
	}

	void tv_find_password() {
		intent = new Intent();
		intent.setClass(LoginActivity.this,
				ClassUtils.getAAClass(FindPswdActivity.class));
		startActivity(intent);
	}
	
	/**
	 * Counts failed attempts for the retry in onPostExecute; it is only ever incremented in this
	 * class, so it accumulates over the activity's lifetime.
	 */
	private int retryCount = 0;
	void but_login() {
		// The overlay goes up before validation, so the empty-field branch must hide it again.
		LoadingView.showLoading(LoginActivity.this,soleCode);
		// Records the screen size as a side effect of every login attempt, including retries.
		initData();
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();
		
		if(username==null||"".equals(username)||password==null||"".equals(password)){
			ToastUtil.showShort(R.string.uname_pswd_null);
			LoadingView.hideLoading(soleCode);
		}else {
			if (cb_remember_password.isChecked()) {
				Log.i("wzb_wzb", "login 222 time:"+System.currentTimeMillis());
				BaseApplication.sp.putSPValue(AppConfig.USERNAME, username);
				BaseApplication.sp.putSPValue(AppConfig.PASSWORD, password);
			}
			// These flags are saved even when remember-password is off, so unticking it stops
			// future prefill, but a username and password stored earlier stay in preferences.
			BaseApplication.sp.putSPValue(AppConfig.CHECK_PASSWORD, cb_remember_password.isChecked());
			BaseApplication.sp.putSPValue(AppConfig.AUTO_LOGIN, cb_auto_login.isChecked());
			// Username and password reach the task as params[0] and params[1].
			new LoginAsyncTask().execute(username, password);
		}
	}
	
	//params[0] username,params[1] password
	class LoginAsyncTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			// Builds the login packet; every field except username and password is a fixed value
			// sent as it stands.
			Register register = new Register();
			register.msg_length = 110;
			register.msg_type = 8;
			// The cast keeps only the low 32 bits of the millisecond clock.
			register.timestamp = (int)(System.currentTimeMillis());
			Log.e("gtchjc", "timestamp is:"+register.timestamp);
			register.project = "D030".getBytes();
			register.version=1;
			register.serial_number=12345678L;
			register.device_id="012345678901".getBytes();
			
			register.username = params[0];
			register.password = params[1];
			register.msg_des="01234567890123456789";
			
			// Writes only when the service's socket exists and reports connected; otherwise it
			// returns false so that onPostExecute takes the retry path.
			if(D030SocketService.socketImpl != null&&D030SocketService.socketImpl.isConnect()){
				SocketImpl.writeData(register.getRegisterBytes());
				if (cb_remember_password.isChecked()) {
					BaseApplication.sp.putSPValue(AppConfig.USERNAME, params[0]);
					BaseApplication.sp.putSPValue(AppConfig.PASSWORD, params[1]);
				}
				BaseApplication.sp.putSPValue(AppConfig.CHECK_PASSWORD, cb_remember_password.isChecked());
				
				BaseApplication.sp.putSPValue(AppConfig.AUTO_LOGIN, cb_auto_login.isChecked());
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A true result restarts the socket reader with handler so the server's reply reaches
			// handleMessage; the overlay stays up until then.
			if(D030SocketService.socketImpl != null&&result){
				D030SocketService.socketImpl.stopReader();
				D030SocketService.socketImpl.startReader(handler);
			} else{
				// Retry trace: the first three failures raise retryCount to 1, 2 and 3 and click
				// again, and the fourth sees 3 and opens MainActivity with login_fail, so at most
				// four attempts are made.
				if(retryCount<3){
					LoadingView.hideLoading(soleCode);
					ToastUtil.showShort(R.string.wifi_no);
					retryCount++;
					// performClick runs but_login again, which shows the overlay and starts a new
					// task.
					but_login.performClick();
				}else{
					intent = new Intent();
					intent.setClass(LoginActivity.this,
							ClassUtils.getAAClass(MainActivity.class));
					startActivity(intent);
					ToastUtil.showShort(R.string.login_fail);
					AppManager.getAppManager().finishActivity(ClassUtils.getAAClass(LoginActivity.class));
				}
			}
		}
	}
	
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			byte[] buffer = msg.getData().getByteArray(AppConfig.SER_DATA);
			// A message without SER_DATA bytes is treated as a lost connection.
			if(buffer == null){
				ToastUtil.showShort(R.string.wifi_no);
				LoadingView.hideLoading(soleCode);
				return;
			}
			ToastUtil.showShort(CUtil.Bytes2HexString(buffer));
			// Only a reply whose first four bytes match the login header is judged; any other
			// message just clears the overlay below.
			if(buffer[0] == AppConfig.LOGIN_RETURN_LENGTH1&&buffer[1]==AppConfig.LOGIN_RETURN_LENGTH2&&buffer[2]==AppConfig.LOGIN_RETURN_CODE1&&buffer[3]==AppConfig.LOGIN_RETURN_CODE2){
				
				Log.e("gtchjc", "login is:"+buffer[35]);
				// Byte 35 of a login reply holds the result that is compared with LOGIN_SUCCESS.
				if(buffer[35] ==AppConfig.LOGIN_SUCCESS){
					intent = new Intent();
					intent.setClass(LoginActivity.this,
							ClassUtils.getAAClass(MainActivity.class));
					startActivity(intent);
					ToastUtil.showShort(R.string.login_success);
					AppManager.getAppManager().finishActivity(ClassUtils.getAAClass(LoginActivity.class));
				}else{
					ToastUtil.showShort(R.string.uname_pswd_error);
				}
			}
			
			LoadingView.hideLoading(soleCode);
			
		}
	};
	
	/**
	 * Stores the display size in AppConfig, and also in preferences under width and height when
	 * the width is nonzero.
	 */
	void  initData(){
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			AppConfig.phoneWidth = metric.widthPixels; // 宽度（PX）
			AppConfig.phoneHeight = metric.heightPixels; // 高度（PX）
			if(AppConfig.phoneWidth!=0){
				BaseApplication.sp.putSPValue("width",AppConfig.phoneWidth);
				BaseApplication.sp.putSPValue("height",AppConfig.phoneHeight);
			}
			Log.e("gtchjc", "width is:"+AppConfig.phoneWidth);
			Log.e("gtchjc", "height is:"+AppConfig.phoneHeight);
	}
}
