/*
 * Server result object that extends VolleyError so the request classes can deliver it through
 * Response.error. They fill it with Gson when a reply does not fit the expected class, and
 * JsonObjectPostRequest builds one with resultCode 1000 for an empty reply. Its fields mirror
 * CommonRespone except that mes is an OrderInfo.
 */
package com.dorrevio.zhongyuzhongyi.http;

import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;

public class ErrorRespone extends VolleyError {
	private int resultCode;
	private int count;
	private String imgurl;
	private String score;
	private String result = "";
	private int d;

	public int getCount() {
		return count;
	}

	public int getD() {
		return d;
	}

	public String getImgurl() {
		return imgurl;
	}

	public OrderInfo getMes() {
		return mes;
	}

	public String getResult() {
		return result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getScore() {
		return score;
	}


	/**
	 * Read by Gson as a nested object when it is present in the reply.
	 */
	private OrderInfo mes;

	public void setCount(int c) {
		count = c;
	}

	public void setD(int d) {
		this.d = d;
	}

	public void setImgurl(String i) {
		imgurl = i;
	}

	public void setMes(OrderInfo m) {
		mes = m;
	}

	public void setResult(String r) {
		result = r;
	}


	public void setResultCode(int r){
		resultCode = r;
	}

	public void setScore(String s) {
		score = s;
	}

	@Override
	public String toString() {
		return "ErrorRespone{" +
				"resultCode=" + resultCode +
				", result='" + result + '\'' +
				", score='" + score + '\'' +
				", count=" + count +
				", mes=" + mes +
				", imgurl='" + imgurl + '\'' +
				", d=" + d +
				'}';
	}
}
