package com.dorrevio.zhongyuzhongyi.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorrevio.zhongyuzhongyi.fragment.PostQuestionFragment;

/**
 * Writes a post, a question, an answer or a reply: hosts PostQuestionFragment. The extras ("type"
 * and the key that type reads, plus "position") are the fragment's arguments.
 */
public class PostQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment, so it is added only on a
        // first start.
        if (savedInstanceState == null) {
            Fragment fragment = new PostQuestionFragment();
            // All the intent's extras become the fragment's arguments unchanged.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
