/*
 * Activity base holding the static Volley error listener that subclasses pass to requests.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;

/**
 * The common activity base.
 */
public class BaseActivity extends AppCompatActivity {
    public static Response.ErrorListener errorListener;
}
