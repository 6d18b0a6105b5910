/*
 * Sends a Volley POST whose body is the given parameter map, form-encoded, and reads the reply
 * with Gson into the caller's class. When Volley sends the request, getBody takes the map from
 * getParams and encodes it. On the reply, parseNetworkResponse yields a success, an ErrorRespone
 * or a ParseError, and deliverResponse passes successes to the listener. The cookie and retry
 * setters change state that is read at send time, so they belong before the request is queued.
 */
package com.dorrevio.zhongyuzhongyi.http;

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
public class CallbackJsonPostRequest<T> extends Request<T> {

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
     * Configured with the project's StringTypeAdapterFactory and used both for the expected class
     * and for the ErrorRespone fallback.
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

    private ResponseHelper.Callback callback;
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
     * postParams is a raw Map kept as given, so its keys and values are not checked to be Strings.
     */
    public CallbackJsonPostRequest(String url,
                                   Class<T> responseClass,
                                   Response.Listener<T> listener,
                                   Response.ErrorListener errorListener,
                                   ResponseHelper.Callback callback,
                                   Map postParams) {
        super(Method.POST, url, errorListener);
        this.gson = new GsonBuilder().registerTypeAdapterFactory(
                new StringTypeAdapterFactory<>()).create();
        this.responseClass = responseClass;
        this.listener = listener;
        this.params = postParams;
        this.callback = callback;
    }

    /**
     * Joins key=value pairs in map iteration order and URL-encodes each part. A key containing '['
     * keeps only the text before it, so ids[0]=a and ids[1]=b go out as e.g. "ids=a&ids=b&". Every
     * pair, the last one included, is followed by '&'.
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
        // Overwrites any earlier cookie in the map that getHeaders returns.
        this.headers.put("Cookie", cookie);
    }

    /**
     * timeout is in seconds: 15 gives a 15000 ms timeout, and 0 falls back to 10000 ms. Zero
     * retries means a single attempt.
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
        // A null or empty map gives a null body, not empty bytes.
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
            // Constant.isStart is a static flag shared with JsonObjectPostRequest. The first reply
            // parsed while it is set is saved through ResponseRecorder, and the flag is then
            // cleared so later replies are not saved. An IOException while recording is only
            // printed.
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

            // A JsonSyntaxException means the text does not fit responseClass; the same text is
            // then read as ErrorRespone and sent to the error listener.
            try {
                return Response.success(gson.fromJson(jsonString, this.responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonSyntaxException e) {
                String tag = ("parseNetworkResponse: " + e);
                ErrorRespone errorRespone = gson.fromJson(jsonString, ErrorRespone.class);
                return Response.error(errorRespone);
            }
        } catch (UnsupportedEncodingException e) {
            // Reached when the charset named in the reply headers is unsupported.
            return Response.error(new ParseError(e));
        }
    }
}
