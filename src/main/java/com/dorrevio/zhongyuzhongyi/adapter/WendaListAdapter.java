package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.PostList;

public class WendaListAdapter extends BaseRecyclerAdapter<PostList> {

    /**
     * str is kept as emptyText and also serves as a mode key: only "myquanzi" and "mywenda" keep
     * the delete button visible.
     */
    public WendaListAdapter(Context context, String str) {
        super(context, R.layout.item_wenda);
        context3 = context;
        this.emptyText = str;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, PostList item, int position) {
        TextView title = (TextView) holder.getView(R.id.title);
        TextView content = (TextView) holder.getView(R.id.content);
        TextView type = (TextView) holder.getView(R.id.type);
        TextView num = (TextView) holder.getView(R.id.num);
        TextView delete = (TextView) holder.getView(R.id.delete);
        // The button is only hidden, never made visible again, so a recycled row can stay hidden;
        // emptyText must not be null.
        if (!emptyText.equals("myquanzi") && !emptyText.equals("mywenda")) {
            delete.setVisibility(View.GONE);
        }
        title.setText(item.getContent());
        type.setText(R.string.ask_everyone);
        if (item.getBbs_answer_content() == null) {
            content.setText(R.string.no_answer);
        } else {
            // The best answer is prefixed with a red label built as HTML; the answer text is put
            // into the markup as it is.
            if (!item.getBbs_answer_content().equals("")) {
                content.setText(Html.fromHtml("<font color='red'>" + context3.getString(R.string.best_answer) + "</font>" + " " + item.getBbs_answer_content()));
            } else content.setText(R.string.no_answer);
        }
        num.setText("");
        // With a missing or empty count, the method returns here: num is left empty and the
        // delete listener is not set.
        if (item.getBbs_answer_count() == null) return;
        if (item.getBbs_answer_count().equals("")) return;
        try {
            // Counts over 10000 are shown in units of ten thousand, rounded down: "25300" gives 2.
            // A count that is not a number is caught and logged, and num is left empty.
            if (Integer.parseInt(item.getBbs_answer_count()) > 10000) {
                int n = Integer.parseInt(item.getBbs_answer_count()) / 10000;
                num.setText(n + context3.getString(R.string.tenthousand) + context3.getString(R.string.quanzi_answer));
            } else {
                num.setText(item.getBbs_answer_count() + context3.getString(R.string.quanzi_answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    private Context context3;
}
