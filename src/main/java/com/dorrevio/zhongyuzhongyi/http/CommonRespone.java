/*
 * Plain holder that extends VolleyError, so an instance can travel through Volley's error path. It
 * carries a result code, a text result, a count, a score, an image url, a text message and an int
 * d, each with a getter and setter, and toString prints every field.
 */
package com.dorrevio.zhongyuzhongyi.http;

import com.android.volley.VolleyError;

public class CommonRespone extends VolleyError {
	private int resultCode;
	private int count;
	private String imgurl;
	private String score;
	/**
	 * Defaults to an empty string, so it reads as '' until it is set.
	 */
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

	public String getMes() {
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


	private String mes;

	public void setCount(int c) {
		count = c;
	}

	public void setD(int d) {
		this.d = d;
	}

	public void setImgurl(String i) {
		imgurl = i;
	}

	public void setMes(String m) {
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
