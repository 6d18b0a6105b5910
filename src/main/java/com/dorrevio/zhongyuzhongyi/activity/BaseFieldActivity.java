/*
 * Base activity that gives subclasses the shared preferences helper, a toast shortcut, and a
 * common Volley failure path. errorListener turns a failed request into a Message, and
 * messageHandler shows it in a modal error dialog. sessionManager is null until onCreate has run.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

public class BaseFieldActivity extends BaseActivity {
	
	protected SharedPrefsHelper sessionManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sessionManager = AppManager.getInstance().getPreferences();
	}
	
	protected void showErrorDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		// Not cancelable, so only the OK button closes the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected void showToast(String msg){
		ToastUtil.showToast(this , msg);
	}

	//错误响应
	protected static final  String errorMessageKey = "ERRORMESSAGE";
	protected static final String errorCodeKey = "ERRORCODE";
	protected Handler messageHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					// what 1 shows a dialog only when the bundle holds non-empty text; 2 and 3
					// always show their fixed strings.
					if(!TextUtils.isEmpty(msg.getData().getString(errorMessageKey)))
						showErrorDialog(msg.getData().getString(errorMessageKey));
					break;
				case 2:
					showErrorDialog(getString(R.string.http_error));
					break;
				case 3:
					showErrorDialog(getString(R.string.http_timeout));
					break;
			}
		}
	};
	
	/**
	 * Casts the error to ErrorRespone to read server text and code; a ClassCastException means a
	 * plain Volley error, which is mapped to timeout text (3) or the generic error (2).
	 */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			
			try{
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				msg.what = 1;
				ErrorRespone errorRespone = (ErrorRespone)error;
				// isEmpty treats a null and an empty result alike, and both fall back to the
				// generic HTTP error text.
				if(!TextUtils.isEmpty(errorRespone.getResult())){
					bundle.putString(errorMessageKey, errorRespone.getResult());
				}else{
					bundle.putString(errorMessageKey, getString(R.string.http_error));
				}
				
				bundle.putInt(errorCodeKey, errorRespone.getResultCode());
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
			}catch(ClassCastException e){
				if(error instanceof TimeoutError)
					messageHandler.sendEmptyMessage(3);
				else if(error instanceof NoConnectionError)
					messageHandler.sendEmptyMessage(3);
				else
					messageHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	};
}
