/*
 * Lists coupons so the user can pick one, and returns the pick to the calling screen. initViews
 * reads a CouponRes and the id of the coupon already chosen from the arguments, then fills
 * CouponAdapter with the list or an empty view. setListeners sends a tap on a row or on its radio
 * button to onCouponSelected, which finishes the activity with result code 20.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.shop.CouponRes;
import com.dorrevio.zhongyuzhongyi.widget.MyRecyclerView;

public class CouponFragment extends NewBaseFragment {

    /**
     * Argument keys: a serialized CouponRes under result_dto, and the chosen coupon's id under
     * select_sale_id.
     */
    public static final String RESULT_DTO_KEY = "result_dto";
    public static final String SELECT_SALE_ID_KEY = "select_sale_id";

    private MyRecyclerView recyclerView;
    private CouponRes couponRes;
    private CouponAdapter couponAdapter;
    private String selectedSaleId;

    @Override
    protected void loadData() {
    }

    /**
     * Tapping the coupon already chosen clears the choice. With selectedSaleId 7, a tap on id 7
     * returns an intent with no extra, while a tap on id 9 returns that coupon under resultDTO.
     * Both cases use result code 20 and close the activity. TextUtils.equals treats two nulls as
     * equal.
     */
    private void onCouponSelected(BaseQuickAdapter adapter, View view, int position) {
        CouponRes.ResultDTO resultDTO = (CouponRes.ResultDTO) adapter.getData().get(position);
        if (TextUtils.equals(selectedSaleId, resultDTO.id)) {
            Intent intent1 = new Intent();
            getActivity().setResult(20, intent1);
            getActivity().finish();
        } else {
            Intent intent1 = new Intent();
            intent1.putExtra("resultDTO", resultDTO);
            getActivity().setResult(20, intent1);
            getActivity().finish();
        }
    }

    /**
     * Starts with empty arguments; unless a list is added under RESULT_DTO_KEY, the screen shows
     * only the empty view.
     */
    public static CouponFragment newInstance() {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String getTitleString() {
        return "优惠券";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses couponAdapter, so initViews must have created it first. Row taps and radio button taps
     * take the same path.
     */
    @Override
    protected void setListeners() {
        couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onCouponSelected(adapter, view, position);
            }
        });

        couponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rb_select_item_fragment_coupon) {
                    onCouponSelected(adapter, view, position);
                }
            }
        });
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        setToolbarVisibility(ToolbarType.ALL, View.VISIBLE);
        Bundle bundle = getArguments();
        // The instanceof test also covers a missing entry or one of another type, which leaves
        // couponRes null so the empty view is shown.
        if (bundle != null && bundle.getSerializable(RESULT_DTO_KEY) instanceof CouponRes) {
            couponRes = (CouponRes) bundle.getSerializable(RESULT_DTO_KEY);
            selectedSaleId = bundle.getString(SELECT_SALE_ID_KEY);
        }
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.myrecyle);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_trans_15));
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setBackgroundColor(Color.parseColor("#F0F0F0"));

        // The adapter receives the chosen id only once, so the checked row stays the same for this
        // screen.
        couponAdapter = new CouponAdapter(selectedSaleId);
        recyclerView.setAdapter(couponAdapter);
        if (couponRes == null) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
            couponAdapter.setEmptyView(emptyView);
        } else {
            couponAdapter.setNewData(couponRes.result);
        }
    }

    @Override
    protected void afterCreate() {

    }

    public static class CouponAdapter extends BaseQuickAdapter<CouponRes.ResultDTO, BaseViewHolder> {
        private String selectedId;

        public CouponAdapter(String selectedId) {
            super(R.layout.item_coupon_fragment);
            this.selectedId = selectedId;
        }

        /**
         * The radio button is checked only for the coupon whose id matches selectedId, and
         * addOnClickListener lets its taps reach the item-child listener.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder holder, CouponRes.ResultDTO resultDTO) {
            holder.setText(R.id.tv_title_item_fragment_coupon, resultDTO.title);
            holder.setText(R.id.tv_grant_time_fragment_coupon, resultDTO.grant_time);
            holder.setText(R.id.tv_coupon_money_item_fragment_coupon, resultDTO.money);
            holder.setChecked(R.id.rb_select_item_fragment_coupon, TextUtils.equals(selectedId, resultDTO.id));
            holder.addOnClickListener(R.id.rb_select_item_fragment_coupon);
        }
    }
}
