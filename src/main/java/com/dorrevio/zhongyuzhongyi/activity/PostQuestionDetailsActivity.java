package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorrevio.zhongyuzhongyi.fragment.PostQuestionDetailsFragment;

/**
 * A post or question with its replies or answers: hosts PostQuestionDetailsFragment, whose
 * arguments are the extras ("type", the key that type reads, "position").
 */
public class PostQuestionDetailsActivity extends BaseActivity {

    /**
     * Hosts the details fragment only; all of the screen's data arrives through the intent extras
     * handed to that fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new PostQuestionDetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * AnswerAdapter starts its screens from this activity; their answers go to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Requests a fragment started itself carry a nonzero upper 16 bits, and FragmentActivity
        // already routes those; only activity-level requests are forwarded, so none arrives twice.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
