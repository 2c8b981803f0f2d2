/*
 * Collects the registration fields and checks them on the UI thread. It then sends a register
 * message over the shared D030SocketService socket from an AsyncTask and waits for the reply
 * through a Handler. Validation stops at the first empty field and then requires the two passwords
 * to match; only after that does the task start. Once the message is written, onPostExecute
 * restarts the socket reader with this activity's handler. The handler checks the reply header and
 * reads the result byte at offset 35, and on success closes the activity by clicking the cancel
 * button.
 */
package com.garlenix.hjc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlenix.hjc.base.BaseActivity;
import com.garlenix.hjc.model.Register;
import com.garlenix.hjc.service.D030SocketService;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.AppManager;
import com.garlenix.hjc.util.CUtil;
import com.garlenix.hjc.util.ClassUtils;
import com.garlenix.hjc.util.StringUtil;
import com.garlenix.hjc.util.ToastUtil;

public class RegisterActivity extends BaseActivity{
	EditText et_username,et_id_card,et_phone_number,et_password,et_ok_password,et_email;
	Button but_register,but_register_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}
	
	void initView(){
		et_username = (EditText)findViewById(R.id.et_username);
		et_id_card = (EditText)findViewById(R.id.et_id_card);
		et_phone_number = (EditText)findViewById(R.id.et_phone_number);
		et_password = (EditText)findViewById(R.id.et_password);
		et_ok_password = (EditText)findViewById(R.id.et_ok_password);
		et_email = (EditText)findViewById(R.id.et_email);
		
		but_register = (Button)findViewById(R.id.but_register);
		but_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				but_register();
				
			}
		});
		but_register_cancel = (Button)findViewById(R.id.but_register_cancel);
		but_register_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				but_register_cancel();
			}
		});
		
	}
	
	/**
	 * Closes the activity through AppManager, using the class ClassUtils.getAAClass gives for
	 * RegisterActivity.
	 */
	void but_register_cancel(){
		AppManager.getAppManager().finishActivity(ClassUtils.getAAClass(RegisterActivity.class));
	}
	
	void but_register(){
		String username = et_username.getText().toString();
		String id_card = et_id_card.getText().toString();
		String phone_number = et_phone_number.getText().toString();
		
		String password = et_password.getText().toString();
		String ok_password = et_ok_password.getText().toString();
		String email = et_email.getText().toString();
		
		// Checks the fields in form order and shows one toast for the first empty one; with an
		// empty username and an empty phone, only uname_null is shown.
		if(StringUtil.isEmpty(username)){
			ToastUtil.showShort(R.string.uname_null);
		} else if(StringUtil.isEmpty(id_card)){
			ToastUtil.showShort(R.string.idcard_null);
		} else if(StringUtil.isEmpty(phone_number)){
			ToastUtil.showShort(R.string.phone_number_null);
		} else if(StringUtil.isEmpty(password)){
			ToastUtil.showShort(R.string.password_null);
		} else if(StringUtil.isEmpty(ok_password)){
			ToastUtil.showShort(R.string.ok_password_null);
		} else if(StringUtil.isEmpty(email)){
			ToastUtil.showShort(R.string.email_null);
		} else if(!password.equals(ok_password)){
			ToastUtil.showShort(R.string.ok_password_equel);
		} else {
			// The order of the arguments matters: doInBackground reads the username at index 0 and
			// the password at index 3, and the ID card, phone and email are not put into the
			// message.
			new RegisterAsyncTask().execute(username,id_card,phone_number,password,email);
		}
	}
	
	class RegisterAsyncTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			Register register = new Register();
			// Fixed header values for the register message; Register.getRegisterBytes turns the
			// object into bytes.
			register.msg_length = 110;
			register.msg_type = 7;
			// Casting the millisecond clock to int keeps only its low 32 bits, so the value can be
			// negative.
			register.timestamp = (int) System.currentTimeMillis();
			Log.e("gtchjc", "timestamp is:"+register.timestamp);
			register.project = "D030".getBytes();
			register.version = 1;
			register.serial_number = 12345678;
			register.device_id = "012345678901".getBytes();
			register.username = params[0];
			register.password = params[3];
			register.msg_des = "01234567890123456789";
			// The write runs on the task's background thread. The task always returns true, so
			// onPostExecute checks only that the socket object exists.
			D030SocketService.socketImpl.writeData(register.getRegisterBytes());
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Restarting the reader with this handler sends incoming frames to handleMessage
			// below.
			if(D030SocketService.socketImpl!=null&& result){
				D030SocketService.socketImpl.stopReader();
				D030SocketService.socketImpl.startReader(handler);
			}
		}
	}
	
	/**
	 * Created while the activity is being built on the UI thread, so it is tied to the main looper
	 * and can show toasts and click views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			byte[] byteArray = bundle.getByteArray(AppConfig.SER_DATA);
			// A message without data is reported as no connection, and processing stops.
			if(byteArray == null){
				ToastUtil.showShort(R.string.wifi_no);
				return;
			}
			ToastUtil.showShort(CUtil.Bytes2HexString(byteArray));
			// Bytes 0 and 1 must match the expected reply length and bytes 2 and 3 the reply code
			// before byte 35 is read as the result.
			if(byteArray[0] == AppConfig.REGISTER_RETURN_LENGTH1){
				if(byteArray[1] == AppConfig.REGISTER_RETURN_LENGTH2 && byteArray[2] == AppConfig.REGISTER_RETURN_CODE1  && byteArray[3] == AppConfig.REGISTER_RETURN_CODE2){
					if(byteArray[35] == AppConfig.REGISTER_SUCCESS){
						ToastUtil.showShort(R.string.register_success);
						// performClick runs but_register_cancel, which closes this activity after
						// a successful registration.
						but_register_cancel.performClick();
					}else{
						ToastUtil.showShort(R.string.register_fail);
					}
				}
				
			}
		}
	};
}
