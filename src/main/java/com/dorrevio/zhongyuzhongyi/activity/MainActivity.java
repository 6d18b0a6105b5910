package com.dorrevio.zhongyuzhongyi.activity;

/**
 * The main tab host; its screens come with the start issue.
 */
public class MainActivity extends BaseActivity {
}
