/*
 * Fills the header straight from the intent extras, then adds TeacherZixunPagersFragment into
 * R.id.content with the same extras as its arguments. The fragment is added only when there is no
 * saved state, since after a recreation the fragment manager puts the old one back and a second
 * add would stack a copy.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.fragment.TeacherZixunPagersFragment;

/**
 * An expert's page: icon, name and introduction ("Detail_Icon", "Detail_Name",
 * "Detail_Introduce") above the expert's articles.
 */
public class TeacherArticleDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_article_detail);
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("Detail_Name"));
        ((TextView) findViewById(R.id.introduce)).setText(getIntent().getStringExtra("Detail_Introduce"));
        String icon = getIntent().getStringExtra("Detail_Icon");
        // An absent or empty icon URL skips Glide, so the layout's own image stays in place.
        if (!TextUtils.isEmpty(icon)) {
            // A load that fails shows icon_error instead of leaving the view blank.
            Glide.with(this).load(icon).error(R.drawable.icon_error).into((ImageView) findViewById(R.id.icon));
        }
        if (savedInstanceState == null) {
            Fragment fragment = new TeacherZixunPagersFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
