/*
 * Shows figures from a hongbao response for the signed-in user, or a login button when no login
 * info is stored. Each onResume reloads. With login info, the views switch to their loaded state
 * and fetch30g is called with the first login entry and the device udid. The listener fills the
 * maximum, description and running-total texts and stores the day and total amounts. Tapping the
 * button opens the login screen and sets the activity result.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.HongBaoResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

public class HongBaoFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout container;
    private ImageView lineImage;
    private TextView maxAmountText;
    private TextView totalText;
    private Button button;

    private TextView emptyText;
    private ImageView arrowImage;

    /**
     * Both amounts are filled from s and d of each successful response.
     */
    private int totalAmount;
    private int dayAmount;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the figures whenever the screen comes back, for example after
        // the login screen opened from the button.
        loadHongbao();
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View parentView) {
        if (isInvalid()) {
            return;
        }

        DeviceHelper.setTransparentStatusBar(getActivity());

        // The toolbar is made as tall as the status bar plus 48dp, because the status bar was made
        // transparent just above.
        DeviceHelper.setFullWidthHeight(getActivity(), getToolbar(),
            DeviceHelper.getStatusBarHeightIfPresent(getActivity()) + DeviceHelper.dpToPxIfActive(getActivity(), 48.0F));
        getToolbar().setBackgroundResource(R.color.title);

        getBackButton().setColorFilter(getResources().getColor(R.color.white));

        lineImage = (ImageView) parentView.findViewById(R.id.img_line);
        container = (LinearLayout) parentView.findViewById(R.id.ll);

        lineImage.setVisibility(View.GONE);

        maxAmountText = (TextView) parentView.findViewById(R.id.tv1);
        totalText = (TextView) parentView.findViewById(R.id.tv2);

        emptyText = (TextView) parentView.findViewById(R.id.tv_emty);

        arrowImage = (ImageView) parentView.findViewById(R.id.img2);

        button = (Button) parentView.findViewById(R.id.btn);
        button.setOnClickListener(this);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hongbao;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    private void loadHongbao() {

        if (isInvalid()) {
            return;
        }

        // An empty login info array means not signed in. Only the button is shown and no request
        // is made.
        String[] str = AppManager.getInstance().getLoginInfo();
        if (str.length == 0) {
            button.setVisibility(View.VISIBLE);
            return;
        }


        // Switches to the loaded state before the request: a title-colour background, with the
        // button, empty text and arrow hidden.
        container.setBackgroundColor(getResources().getColor(R.color.title));
        button.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);

        Response.Listener<HongBaoResponse> listener = new Response.Listener<HongBaoResponse>() {

            @Override
            public void onResponse(HongBaoResponse response) {
                if (isInvalid()) return;

                if (response.getResultCode() == 200) {
                    // Builds three paragraphs separated by blank lines: the maximum formatted with
                    // p, then two fixed strings.
                    StringBuffer buffer = new StringBuffer();

                    buffer.append(String.format(getString(R.string.maxhongbao), response.getP())).append("\n\n");
                    buffer.append(getString(R.string.hongbao2)).append("\n\n");
                    buffer.append(getString(R.string.hongbao3));
                    maxAmountText.setText(buffer.toString());
                    dayAmount = response.getD();
                    totalAmount = response.getS();
                    totalText.setText(String.format(getString(R.string.tv_leiji), response.getS()));
                    button.setOnClickListener(HongBaoFragment.this);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetch30g(str[0], DeviceHelper.getUdid(getActivity()), listener, errorListener);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn) {
            Bundle bd = new Bundle();
            // isneedback 1 is passed to the login screen. The host activity's result is set to 200
            // after that screen starts.
            bd.putInt("isneedback", 1);
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, bd);
            getActivity().setResult(200);
        }
    }


}
