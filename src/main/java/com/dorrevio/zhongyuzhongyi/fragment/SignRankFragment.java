/*
 * Shows the sign-in leaderboard: a header with the current user's rank, avatar, name and sign
 * count, and a vertical list of ranked users below it. loadData calls loadRank, which requests the
 * ranking with the first login field and the device id and fills both parts from one response. The
 * listener writes into the adapter that setListeners creates. Without a session the user is sent
 * to login instead. RankAdapter draws each row, showing a medal for places 1 to 3 and the number
 * for every other place.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.model.RankingResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class SignRankFragment extends NewBaseFragment {
    private RecyclerView recyclerView;
    private TextView rankView;
    private ImageView avatarView;
    private TextView nickView;
    private TextView signCountView;
    /**
     * Created in setListeners and filled by the ranking response.
     */
    private RankAdapter adapter;

    private void loadRank() {
        String[] result = AppManager.getInstance().getLoginInfo();
        // No session: show a toast, open the login screen and send no request.
        if (result.length == 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.loginedsign));
            redirectToLogin();
            return;
        }
        Response.Listener<RankingResponse> listener = new Response.Listener<RankingResponse>() {
            @Override
            public void onResponse(RankingResponse response) {
                // The views may be gone after the fragment detaches, so the response is ignored
                // then.
                if (isNotAttached()) return;
                if (response.getResultCode() == 200) {
                    List<RankingResponse.ListBean> list = response.getList();
                    RankingResponse.InfoBean info = response.getInfo();

                    // The rank arrives as text and is shown as it is.
                    rankView.setText(info.getRownum());
                    // The server's avatar path is appended to a fixed base address. The
                    // placeholder shows while the image loads and stays if loading fails.
                    String avatarUrl = String.format("%s%s", "https://api.example/app", info.getIcon());
                    Glide.with(getActivity()).load(avatarUrl).placeholder(R.mipmap.personal_center_avatar).dontAnimate().error(R.mipmap.personal_center_avatar).into(avatarView);
                    // Without a real name, the user name is shown with its middle masked.
                    if (TextUtils.isEmpty(info.getTruename())) {
                        // mask the middle part of the user name
                        String nickname = info.getUsername();
                        // Keeps the first three characters and everything from index 7 on, and
                        // puts four asterisks in place of indices 3 to 6. For example, abcdefghijk
                        // becomes abc****hijk. The name needs at least seven characters.
                        String formatNick = nickname.substring(0, 3) + "****" + nickname.substring(7, nickname.length());
                        nickView.setText(formatNick);
                    } else {
                        nickView.setText(info.getTruename());
                    }
                    signCountView.setText(getString(R.string.have_signed, info.getCount()));
                    // Passing false skips the clearing step in setItems.
                    adapter.setItems(list, false);
                }
            }
        };
        // The first login field and the device id identify the user to the ranking request.
        AppManager.getInstance().getHttpHelper().fetchRanking(result[0], DeviceHelper.getUdid(getContext()), listener, errorListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_rank;
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.sign_rank);
    }

    @Override
    protected void loadData() {
        loadRank();
    }

    @Override
    protected void setListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row size does not depend on the adapter's contents, so RecyclerView can skip
        // re-measuring itself when the data changes.
        recyclerView.setHasFixedSize(true);
        adapter = new RankAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        recyclerView = v.findViewById(R.id.rv_fragment_sign_rank);
        rankView = v.findViewById(R.id.tv_rank_fragment_sign_rank);
        avatarView = v.findViewById(R.id.avatar_fragment_sign_rank_item);
        nickView = v.findViewById(R.id.tv_nick_fragment_sign_rank_item);
        signCountView = v.findViewById(R.id.tv_sign_count_fragment_sign_rank);
    }

    @Override
    protected void afterCreate() {
    }

    /**
     * Holds one leaderboard row. The medal image and the rank text share one slot, and only one of
     * them is visible at a time.
     */
    private static class RankViewHolder extends RecyclerView.ViewHolder {

        private ImageView medalView;
        private TextView rankView;
        private ImageView avatarView;
        private TextView nickView;
        private TextView signCountView;

        public RankViewHolder(@NonNull View itemView) {
            super(itemView);
            medalView = itemView.findViewById(R.id.iv_medal_fragment_sign_rank_item);
            rankView = itemView.findViewById(R.id.tv_rank_fragment_sign_rank_item);
            avatarView = itemView.findViewById(R.id.avatar_fragment_sign_rank_item);
            nickView = itemView.findViewById(R.id.tv_nick_fragment_sign_rank_item);
            signCountView = itemView.findViewById(R.id.tv_sign_count_fragment_sign_rank_item);
        }
    }

    /**
     * Adapter over the ranking list. items stays null until the first setItems call, and the item
     * count is 0 until then.
     */
    private static class RankAdapter extends RecyclerView.Adapter<RankViewHolder> {
        private List<RankingResponse.ListBean> items;

        /**
         * Creates the list on first use, clears it only when isAppend is true, then adds every
         * given item and redraws all rows.
         */
        public void setItems(List<RankingResponse.ListBean> items, boolean isAppend) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            if (isAppend) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RankViewHolder viewHolder, int i) {
            RankingResponse.ListBean bean = this.items.get(i);

            Context context = viewHolder.rankView.getContext();
            String rank = bean.getRownum();
            // the first three places show a medal instead of the number
            if (TextUtils.equals(rank, "1")) {
                viewHolder.rankView.setVisibility(View.GONE);
                viewHolder.medalView.setVisibility(View.VISIBLE);

                Glide.with(context).load(R.mipmap.jinpai).into(viewHolder.medalView);
            } else if (TextUtils.equals(rank, "2")) {
                viewHolder.rankView.setVisibility(View.GONE);
                viewHolder.medalView.setVisibility(View.VISIBLE);

                Glide.with(context).load(R.mipmap.yin).into(viewHolder.medalView);
            } else if (TextUtils.equals(rank, "3")) {
                viewHolder.rankView.setVisibility(View.GONE);
                viewHolder.medalView.setVisibility(View.VISIBLE);

                Glide.with(context).load(R.mipmap.tong).into(viewHolder.medalView);
            } else {
                // Every branch sets both visibilities because holders are recycled: a row that
                // showed a medal must hide it when it is reused for place 4 or lower.
                viewHolder.rankView.setVisibility(View.VISIBLE);
                viewHolder.medalView.setVisibility(View.GONE);

                viewHolder.rankView.setText(rank);
            }

            String avatarUrl = String.format("%s%s", "https://api.example/app", bean.getIcon());
            Glide.with(context).load(avatarUrl).placeholder(R.mipmap.personal_center_avatar).dontAnimate().error(R.mipmap.personal_center_avatar).into(viewHolder.avatarView);
            if (TextUtils.isEmpty(bean.getTruename())) {
                // mask the middle part of the user name
                String nickname = bean.getUsername();
                // Same masking as the header: the first three characters, four asterisks, then
                // everything from index 7 on.
                String formatNick = nickname.substring(0, 3) + "****" + nickname.substring(7, nickname.length());
                viewHolder.nickView.setText(formatNick);
            } else {
                viewHolder.nickView.setText(bean.getTruename());
            }
            // The sign count is inserted into the have_signed format string.
            viewHolder.signCountView.setText(context.getString(R.string.have_signed, bean.getCount()));
        }

        @NonNull
        @Override
        public RankViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_sign_rank_item, viewGroup, false);
            return new RankViewHolder(rootView);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while items is null, so the list shows empty until the first response.
            return items == null ? 0 : items.size();
        }
    }
}
