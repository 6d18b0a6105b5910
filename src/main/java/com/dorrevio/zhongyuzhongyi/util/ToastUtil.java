/*
 * Shows short toasts through one shared Toast. It is created on the first call that has a non-null
 * context, and later calls ignore their context. A new message replaces the text; the same message
 * is shown again once the millisecond clock has advanced.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;

public class  ToastUtil implements Serializable{
	protected static Toast toast=null;
	private static String lastMessage; 
	
	private static long lastToastTime;
	private static long currentToastTime;
	
	public static void showToast(Context context, String message) {
		if(toast==null){
			if(context!=null){
				toast=Toast.makeText(context, message,Toast.LENGTH_SHORT);
				
				toast.show(); 
				lastToastTime = System.currentTimeMillis();
			}
		}else{
			currentToastTime = System.currentTimeMillis();
			if (message.equals(lastMessage)) { 
				if (currentToastTime - lastToastTime > 0) { 
					toast.show(); 
				} 
			}else {
				lastMessage = message;
				toast.setText(message);
				toast.show();
			}
		}

		lastToastTime = currentToastTime;
	}

	/**
	 * Resolves the string with the given context, so a null context throws here even after the
	 * toast exists.
	 */
	public static void showToast(Context context, int resId){
		showToast(context, context.getString(resId));
	}
}
