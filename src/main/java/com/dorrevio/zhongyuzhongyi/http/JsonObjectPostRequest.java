/*
 * Posts a form-encoded parameter map through Volley and parses the reply with Gson into the
 * caller's class, also adding the logged-in username and an empty-reply check. The constructor
 * puts the username into the parameter map, and getBody encodes that map when Volley sends.
 * parseNetworkResponse turns the reply into a success, an ErrorRespone or a ParseError, and
 * deliverResponse passes successes to the listener. It shares the Constant.isStart recording flag
 * with CallbackJsonPostRequest.
 */
package com.dorrevio.zhongyuzhongyi.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.util.StringTypeAdapterFactory;
import com.dorrevio.zhongyuzhongyi.util.ResponseRecorder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Json通用Post参数请求
 */
public class JsonObjectPostRequest<T> extends Request<T> {

    private static final String TAG = "JsonObjectPostRequest";

    /**
     * post请求
     */
    public static final int METHOD_POST = Method.POST;

    /**
     * 请求头
     */
    private Map<String, String> headers = new HashMap<>(1);
    /**
     * Gson with the project's StringTypeAdapterFactory, used both for the expected class and for
     * the ErrorRespone fallback.
     */
    private Gson gson;
    /**
     * 响应返回监听
     */
    private Response.Listener<T> listener;
    /**
     * 请求时传递的Json字符串
     */
    private String requestBody;
    /**
     * 将请求返回的结果进行解析的泛型Class
     */
    private Class<T> responseClass;
    /**
     * 缓存Key
     */
    public String cacheKey;
    /**
     * Post传递的参数
     */
    private Map<String, String> params;

    /**
     * postParams may be null; in that case no username is added and no body is sent.
     */
    public JsonObjectPostRequest(String url,
                                 Class<T> responseClass,
                                 Response.Listener<T> listener,
                                 Response.ErrorListener errorListener,
                                 @Nullable Map postParams) {
        super(Method.POST, url, errorListener);
        gson = new GsonBuilder().registerTypeAdapterFactory(
                new StringTypeAdapterFactory<>()).create();
        this.responseClass = responseClass;
        this.listener = listener;
        // Writes into the caller's own map, so the caller sees the added username afterward. A
        // username that is already present is left as it is.
        if(postParams!=null&&!postParams.containsKey("username")){
            postParams.put("username", AppManager.getInstance().getLoginUsername());
        }
        this.params = postParams;
    }

    /**
     * Example: {"tags[1]":"x","page":"2"} encodes to "tags=x&page=2&", with order following the
     * map. Cutting the key at '[' lets array-style keys go out as repeated plain fields, and a
     * trailing '&' always follows the last pair.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                int index = key.indexOf('[');
                if (index == -1) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                }else{
                    encodedParams.append(URLEncoder.encode(entry.getKey().substring(0,index), paramsEncoding));
                }
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * set cookie
     */
    public void setCookie(String cookie) {
        // Stored in the headers map that getHeaders hands to Volley, replacing any earlier cookie.
        this.headers.put("Cookie", cookie);
    }

    /**
     * Takes seconds: 20 becomes 20000 ms and 0 becomes 10000 ms, with no retries.
     */
    public void setRetryTimeout(int timeout) {
        DefaultRetryPolicy policy = null;
        if(timeout==0){
            policy = new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }else{
            policy = new DefaultRetryPolicy(timeout*1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        setRetryPolicy(policy);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // An empty or null map yields a null body rather than empty bytes.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Map<String,String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Shared static flag: the first reply parsed while it is true is saved through
            // ResponseRecorder, and the flag is then cleared. A recording IOException is printed,
            // and parsing goes on.
            if (Constant.isStart){
                ResponseRecorder recorder = new ResponseRecorder();
                try {
                    recorder.prepare();
                    recorder.record(jsonString);
                } catch (IOException e){
                    e.printStackTrace();
                }
                Constant.isStart = false;
            }
            // 将过长的响应按4000字符分段
            if (jsonString.length() > 4000) {
                for (int i = 0; i < jsonString.length(); ) {
                    int newLastIndex = i + 4000;
                    if (newLastIndex < jsonString.length()) {
                        jsonString.substring(i, newLastIndex);
                    } else {
                        jsonString.substring(i, jsonString.length());
                    }
                    i = newLastIndex;
                }
            }
            // This check comes before Gson because Gson.fromJson on an empty string returns null,
            // which would otherwise reach the listener as a successful null result. Here it
            // becomes an ErrorRespone with resultCode 1000 and a no-data message.
            if (TextUtils.isEmpty(jsonString)){
                ErrorRespone errorRespone1 = new ErrorRespone();
                errorRespone1.setResultCode(1000);
                errorRespone1.setResult("接口未返回任何数据");
                return Response.error(errorRespone1);
            }
            try {
                return Response.success(gson.fromJson(jsonString, this.responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonSyntaxException e) {
                String tag = ("parseNetworkResponse: " + e);
                // Reads the same text in the server's error shape; the result goes to the error
                // listener.
                ErrorRespone errorRespone = gson.fromJson(jsonString, ErrorRespone.class);
                return Response.error(errorRespone);
            }
        } catch (UnsupportedEncodingException e) {
            // Thrown when the reply's declared charset is not supported.
            return Response.error(new ParseError(e));
        }
    }
}
