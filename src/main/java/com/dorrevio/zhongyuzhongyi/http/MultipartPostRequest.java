/*
 * Sends a multipart POST carrying files and text fields through Volley and parses the JSON reply
 * with Gson into the caller's class. On the first getBody call, the parts are added to the shared
 * MultipartBodyBuilder, written to bytes and cached. getBodyContentType reads the content type
 * from that same builder. parseNetworkResponse rejects text that is not a JSON object, then tries
 * the expected class and falls back to ErrorRespone.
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
import com.dorrevio.zhongyuzhongyi.util.MultipartBodyBuilder;
import com.dorrevio.zhongyuzhongyi.util.StringTypeAdapterFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文混合提交请求，使用了android-volley的http框架
 */
public class MultipartPostRequest<T> extends Request<T> {
    /**
     * 要上传的文件列表Map, key是要上传的参数名(如: files[]等,具体要看服务器端的定义),
     * value是要上传的文件路径
     */
    private Map<String, String> fileParams;

    /**
     * 要传递的参数列表
     */
    private Map<String, String> textParams;

    /**
     * A single builder is kept for the request's lifetime; getBody fills it once and reuses the result.
     */
    MultipartBodyBuilder multipartBody = new MultipartBodyBuilder();

    /**
     * Cached encoded body; it stays null until the first getBody call fills it.
     */
    private byte[] body;

    /**
     * http请求头
     */
    Map<String, String> headers = new HashMap<>();

    private Gson gson;
    private Class<T> responseClass;
    /**
     * Set to the reply's header map as text each time a reply is parsed.
     */
    private String responseHeaders;
    private Response.Listener<T> listener;

    /**
     * 图文混合请求 带参数
     *
     * @param url           请求地址
     * @param responseClass 请求结果对象类型
     * @param listener      请求成功监听
     * @param errorListener 请求失败监听
     * @param textParams    文本参数集合
     * @param fileParams    文件参数集合
     */
    public MultipartPostRequest(String url, Class<T> responseClass,
                                Response.Listener<T> listener,
                                Response.ErrorListener errorListener,
                                Map textParams,
                                Map fileParams) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.gson = new GsonBuilder().registerTypeAdapterFactory(
                new StringTypeAdapterFactory<>()).create();
        this.responseClass = responseClass;
        this.listener = listener;
        // Both maps are stored without copying, so changes the caller makes before the first
        // getBody call still reach the body.
        this.textParams = textParams;
        this.fileParams = fileParams;
    }

    /**
     * 添加请求头
     *
     * @param name  健
     * @param value 值
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * 返回multipart请求体
     */
    public MultipartBodyBuilder getMultipartBody() {
        // Returns the same builder that getBody fills, so parts added here before the first
        // getBody call also end up in the body.
        return multipartBody;
    }

    /**
     * Here timeout is passed straight through as milliseconds: 5000 gives 5000 ms, while 0 still
     * becomes 10000 ms. No retries are made.
     */
    public void setRetryTimeout(int timeout) {
        DefaultRetryPolicy policy = null;
        if (timeout == 0) {
            policy = new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        } else {
            policy = new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        setRetryPolicy(policy);
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; the result is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * 添加文件参数
     *
     * @return
     */
    @Override
    public byte[] getBody() {

        // Without this early return, a second call would add every part to the builder again.
        if (body != null) {
            return body;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {

            // fileParams and textParams must both be non-null, since their key sets are iterated
            // directly.
            for (String filekey : fileParams.keySet()) {
                // A value equal to the literal "content" is added through addContent with that
                // string. Any other value is taken as a file path and added as a File.
                if ("content".equals(fileParams.get(filekey))) {
                    multipartBody.addContent(filekey, fileParams.get(filekey));
                } else {
                    multipartBody.addFile(filekey, new File(fileParams.get(filekey)));
                }

            }

            //添加一般参数
            for (String filekey : textParams.keySet()) {
                multipartBody.addText(filekey, textParams.get(filekey));
            }

            // An IOException fails the request instead of sending a partial body.
            multipartBody.writeTo(byteArrayOutputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        body = byteArrayOutputStream.toByteArray();
        return body;


    }

    @Override
    public String getBodyContentType() {

        // Read from the same builder that writes the body in getBody.
        return multipartBody.getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            this.responseHeaders = response.headers.toString();
            // 校验返回内容是否为JSON
            new JSONObject(jsonString);

            try {
                return Response.success(gson.fromJson(jsonString, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonSyntaxException e) {
                String tag = ("parseNetworkResponse: " + e);
                ErrorRespone errorRespone = gson.fromJson(jsonString, ErrorRespone.class);
                return Response.error(errorRespone);
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }
}
