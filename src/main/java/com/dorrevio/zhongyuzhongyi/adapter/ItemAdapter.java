/*
 * Binds video rows from VideoInfo items. Each row shows either a live date or a duration, and the
 * last row also shows a footer. Price markers appear per row until disablePrice turns them off for
 * all rows. findByAid finds an item already in the list by its aid.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.List;

public class ItemAdapter extends BaseRecyclerAdapter<VideoInfo> {


	private boolean priceEnabled = true;
	public boolean isPriceEnabled() {
		return priceEnabled;
	}

	public VideoInfo findByAid(String aid) {
		List<VideoInfo> list = getDatas();

		// A linear scan that returns the first match. TextUtils.equals treats two nulls as equal,
		// and null is returned when nothing matches.
		for (int i = 0, size = list.size(); i < size; ++i) {
			VideoInfo item = list.get(i);
			if (TextUtils.equals(item.getAid(), aid)) {
				return item;
			}
		}
		return null;
	}
    private boolean showLiveDate = false;
	public ItemAdapter(Context context) {

		super(context, R.layout.video_list_item);
	}
	public ItemAdapter(Context context,boolean showLiveDate) {

		super(context, R.layout.video_list_item);
		this.showLiveDate = showLiveDate;
	}

	@Override
	public void convert(BaseRecyclerHolder holder, VideoInfo item,
			final int position) {
		TextView shiting = (FontTextView) holder.getView(R.id.shiting);
		TextView tv_title = (FontTextView) holder.getView(R.id.tv_title);
		RelativeLayout rl_whilte = (RelativeLayout) holder
				.getView(R.id.rl_whilte);
		RelativeLayout rl_bottom = (RelativeLayout) holder
				.getView(R.id.rl_bottom);

		TextView videoTime=(FontTextView) holder.getView(R.id.videoTime);
		tv_title.setText(item.getTitle());
		// Only the last row shows rl_bottom, checked against the list size at bind time.
		if (position == getDatas().size() - 1) {
			rl_bottom.setVisibility(View.VISIBLE);
		} else {
			rl_bottom.setVisibility(View.GONE);
		}
		if(showLiveDate){
            if(!TextUtils.isEmpty(item.getLive_date())){
                videoTime.setText(item.getLive_date());
            }
        }else{
            // An empty duration shows a zero time instead of a blank.
            if(TextUtils.isEmpty(item.getDuration())){
                videoTime.setText("时长 00:00:00");
            }else{
                videoTime.setText("时长 "+item.getDuration());
            }
        }

		// A price other than "0" shows rl_whilte and hides shiting; a price of exactly "0" does
		// the reverse.
		if (priceEnabled) {
			if (item.getPrice().equals("0") == false) {
				rl_whilte.setVisibility(View.VISIBLE);
				shiting.setVisibility(View.GONE);
			} else {
				rl_whilte.setVisibility(View.GONE);
				if (item.getPrice().equals("0")) {
					shiting.setVisibility(View.VISIBLE);
				}
			}
		} else {
			rl_whilte.setVisibility(View.GONE);
			shiting.setVisibility(View.GONE);
		}
	}

	public void disablePrice() {
		// Refreshes every row, so rows already drawn also hide their price markers.
		priceEnabled = false;
		notifyDataSetChanged();
	}

}
