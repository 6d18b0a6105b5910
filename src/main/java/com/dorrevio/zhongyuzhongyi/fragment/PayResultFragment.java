/*
 * Shows the screen that follows a payment, choosing its message, buttons and follow-up requests
 * from the pay_type argument and the order passed in. Arguments are read in getLayoutId, views are
 * bound in initViews, and loadData then fills the text and starts network calls. For type "d" it
 * loads the voucher balance and a QR code; for every other type it loads sign-in points and shop
 * items into the grid. The invite and save buttons both end in a storage permission request, and
 * onPermissionGranted decides between saving the QR code and opening the share panel by checking
 * which of qrContent and shareUrl is non-empty.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ShopAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.http.CommonRespone;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.ScoreResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

public class PayResultFragment extends NewBaseFragment implements View.OnClickListener{
	private ImageView backButton6;
	private FontTextView payText;
	private FontButton orderButton;
	private FontButton goonButton;
	private FontButton inviteButton;
	private FontButton saveButton;
	private FontTextView balanceTitleText;
	private FontTextView beanText;
	private ImageView beanIcon;
	private TextView exchangeCenterText;
	private GridViewForScrollView gridView;
	private ShopAdapter shopAdapter;
	private LinearLayout inviteLayout;
	private View qrCodeLayout;
	private ImageView qrCodeImage;
	private FontTextView qrTipText;
	private OrderInfo orderInfo;
	/**
	 * URL of the QR image. It is set only when the QR request returns a non-empty result, and once
	 * set it makes onPermissionGranted save the image instead of sharing.
	 */
	private String qrContent;
    private LinearLayout llContainer;

	public static final String PAY_TYPE = "pay_type";
	/**
	 * Starts empty so that no equals check matches until getLayoutId reads the argument; a null
	 * argument also matches no branch, because the checks call equals on the literal.
	 */
	private String payType = "";
	
	/**
	 * Filled by requestShareUrl on a 200 reply; while it stays empty, a granted permission does
	 * not open the share panel.
	 */
	String shareUrl = "";
	@Override
	protected int getLayoutId() {
		// payType and orderInfo must be set here before loadData reads them; a missing "orderinfo"
		// argument makes the setPaystatus call below throw a NullPointerException.
		payType = getArguments().getString(PAY_TYPE);
		orderInfo = (OrderInfo) getArguments().getSerializable("orderinfo");
		orderInfo.setPaystatus("2");
		return R.layout.fragment_pay_result;
	}

	@Override
	protected void afterCreate() {

	}

	/**
	 * Opens the Umeng share panel for a web link with a fixed invite thumbnail, offering six
	 * platforms; each outcome comes back through shareListener.
	 */
	public void shareWeb(String testUrl, String title, String testSummary, String des) {
		UMImage image = new UMImage(getActivity(), R.drawable.share_invite);
		UMWeb web = new UMWeb(testUrl);
		web.setTitle(title);//标题
		web.setThumb(image);  //缩略图
		web.setDescription(des);//描述
		new ShareAction(getActivity()).withMedia(web)
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.DINGTALK)
				.setCallback(shareListener).open();
	}

	/**
	 * Each callback that shows a toast first returns when the fragment is detached, because
	 * getString and getActivity need an attached fragment.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			String p = platform.getName();
		}

		/**
		 * 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			if(isNotAttached()){
				return;
			}
			ToastUtil.showToast(getActivity(),  platform.getName() + getString(R.string.share_success));
		}

		/**
		 * 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if(isNotAttached()){
				return;
			}
			ToastUtil.showToast(getActivity(),  platform.getName() + getString(R.string.share_fail));
		}

		/**
		 * 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if(isNotAttached()){
				return;
			}
			ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
			case R.id.goon:
                // money and vip only finish the screen; bean, disciple and qfree set result code
                // 9002 before finishing so the calling activity receives it; d and buy_goods open
                // MainActivity and then finish. Any other type does nothing on these buttons.
                if ("money".equals(payType)) {
                    getActivity().finish();
                }else if ("bean".equals(payType) || "disciple".equals(payType) || "qfree".equals(payType)) {
                    getActivity().setResult(9002);
                    getActivity().finish();
                }else if ("vip".equals(payType)) {
                    getActivity().finish();
                }else if ("d".equals(payType)||"buy_goods".equals(payType)) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MainActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
				break;
			case R.id.order:
				CreateFragmentActivity.start(getActivity(), OrderManagerFragment.class, null);
                // For d and buy_goods the screen also closes, so going back from the order list
                // does not return here.
                if ("d".equals(payType)||"buy_goods".equals(payType)) {
                    getActivity().finish();
                }
				break;
			case R.id.invite:
				requestShareUrl();
				break;
			case R.id.btn_save://保存二维码到本地相册
				// Only asks for storage permission here; the actual save runs in
				// onPermissionGranted once access is given.
				requestPermissionsWithRationale(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
						getString(R.string.phone_state_permission_not_write));
				break;
		}
	}

	@Override
	protected String getTitleString() {
		return "";
	}

	@Override
	protected void setListeners() {
		backButton6.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		goonButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void initViews(LayoutInflater inflater,View rootView) {
		// The layout's own back button replaces the toolbar, so every toolbar part is hidden.
		setToolbarVisibility(ToolbarType.ALL, View.GONE);
		
        llContainer = (LinearLayout) rootView.findViewById(R.id.ll);
        // On API 19 and later the container is sized using the status bar height reported by
        // DeviceHelper.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusH = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            DeviceHelper.setFullWidthHeight(getActivity(),llContainer, statusH);
        }
		backButton6 = (ImageView) rootView.findViewById(R.id.back);
		payText = (FontTextView) rootView.findViewById(R.id.payText);
		orderButton = (FontButton) rootView.findViewById(R.id.order);
		goonButton = (FontButton) rootView.findViewById(R.id.goon);
		balanceTitleText = (FontTextView) rootView.findViewById(R.id.tv_balance_title);
		beanText = (FontTextView) rootView.findViewById(R.id.bean);
		beanIcon = (ImageView) rootView.findViewById(R.id.iv_bean);
		inviteButton= (FontButton) rootView.findViewById(R.id.invite);
		inviteLayout = (LinearLayout) rootView.findViewById(R.id.ll_invite);
		qrCodeLayout = rootView.findViewById(R.id.cl_qr_code);
		qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qr_code);
		qrTipText = (FontTextView) rootView.findViewById(R.id.tv_tip_qr_code);
		saveButton = (FontButton) rootView.findViewById(R.id.btn_save);
		exchangeCenterText = (TextView) rootView.findViewById(R.id.exchangeCenter);
		gridView = (GridViewForScrollView) rootView.findViewById(R.id.gridView);
		shopAdapter = new ShopAdapter(getActivity());
		gridView.setAdapter(shopAdapter);
	}
	
	@Override
	protected void loadData() {
		// Sets the headline and continue-button text for each pay type; a type with no branch
		// keeps the layout defaults.
		if("money".equals(payType)) {
			payText.setText(String.format(getResources().getString(R.string.got_bean), orderInfo.getScore()));
			goonButton.setText(R.string.continue_hung);
		}else if ("bean".equals(payType)) {
			payText.setText(String.format(getString(R.string.get_course), String.valueOf(orderInfo.getClassname())));
			goonButton.setText(R.string.jump_course);
		}else if ("vip".equals(payType)) {
			payText.setText(R.string.vip_open_tips);
		}else if ("disciple".equals(payType)) {
			payText.setText(String.format(getString(R.string.get_course), String.valueOf(orderInfo.getClassname())));
			goonButton.setText(R.string.jump_course);
		}else if ("qfree".equals(payType)) {
			payText.setText(String.format(getString(R.string.get_course), String.valueOf(orderInfo.getClassname())));
			goonButton.setText(R.string.jump_course);
		}else if ("d".equals(payType)) {
            // Voucher purchases show a balance in money instead of beans, so the invite area, bean
            // icon, exchange link and shop grid are hidden. The invite area is INVISIBLE rather
            // than GONE, so it keeps its space.
            payText.setText(getResources().getString(R.string.have_buy_class_by_voucher, orderInfo.getClassname()));
            goonButton.setText("返回首页");
            balanceTitleText.setText("我的代金券余额");
            inviteLayout.setVisibility(View.INVISIBLE);
            beanIcon.setVisibility(View.GONE);
            exchangeCenterText.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }else if (TextUtils.equals(payType, "buy_goods")) {
			payText.setText("购买成功");
			goonButton.setText("返回首页");
		}
        // Only "d" loads the balance and QR code; every other type, including money and buy_goods,
        // loads sign-in info instead.
        if ("d".equals(payType)) {
            loadBalance();
            loadQrCode();
        }else {
            loadSignInfo();
        }
	}
	
	private void loadSignInfo() {
		String[] strings = AppManager.getInstance().getLoginInfo();
		// With no login info this returns quietly, while the other loaders redirect to login.
		if(strings.length == 0){
			return;
		}
		
		Listener<SignResponse> dataListener = new Listener<SignResponse>() {

			@Override
			public void onResponse(SignResponse response) {
				if(isNotAttached()){return;}
				// On 200 the score text is shown and the shop items are appended to the grid
				// adapter; any other code leaves the views unchanged.
				if (response.getResultCode() == 200) {
					beanText.setText(response.getScores());
					shopAdapter.addItems(response.getShop());
				}
			}

		};


		AppManager.getInstance().getHttpHelper().fetchKeepOne(strings[0], DeviceHelper.getUdid(getActivity()), dataListener, errorListener);
	}

	/**
	 * Fetches the current score and writes it into the bean text on a 200 reply, redirecting to
	 * login when there is no login info.
	 */
	private void loadScore() {
		String[] strings = AppManager.getInstance().getLoginInfo();
		if(strings.length == 0){
			redirectToLogin();
			return;
		}

		Listener<ScoreResponse> dataListener = new Listener<ScoreResponse>() {

			@Override
			public void onResponse(ScoreResponse response) {
				if(isNotAttached()){
					return;
				}
				if (response.getResultCode() == 200) {
					beanText.setText(response.getScore());
				}
			}

		};

		AppManager.getInstance().getHttpHelper().fetchScore(strings[0], dataListener, errorListener);
	}
	/**
	 * 载入二维码
	 * */
	private void loadQrCode() {
		String[] strings = AppManager.getInstance().getLoginInfo();
		if(strings.length == 0){
			redirectToLogin();
			return;
		}
		Listener<CommonRespone> dataListener = new Listener<CommonRespone>() {

			@Override
			public void onResponse(CommonRespone response) {
				// Replies that arrive after the fragment was detached are ignored.
				if(isNotAttached()){
					return;
				}
				// A 200 reply with a non-empty URL swaps the invite area for the QR block. Every
				// other outcome hides the QR block and leaves the invite area invisible.
				if (response.getResultCode() == 200) {
					String qrUrl = response.getResult();
					if(!TextUtils.isEmpty(qrUrl)){
						qrContent = qrUrl;
						Glide.with(getContext()).load(qrUrl).error(R.mipmap.ic_launcher).into(qrCodeImage);
						inviteLayout.setVisibility(View.GONE);
						qrCodeLayout.setVisibility(View.VISIBLE);
						String tip = response.getMes();
						if(TextUtils.isEmpty(tip)){
							// INVISIBLE rather than GONE keeps the tip's space, so the QR block
							// keeps the same height with or without a message.
							qrTipText.setVisibility(View.INVISIBLE);
						}else{
							qrTipText.setVisibility(View.VISIBLE);
							qrTipText.setText(tip);
						}
					}else {
						inviteLayout.setVisibility(View.INVISIBLE);
						qrCodeLayout.setVisibility(View.GONE);
					}
				}else {
					inviteLayout.setVisibility(View.INVISIBLE);
					qrCodeLayout.setVisibility(View.GONE);
				}
			}

		};
		// The request is made for the shop id of the order that was paid.
		AppManager.getInstance().getHttpHelper().fetchDjKf(strings[0], DeviceHelper.getUdid(Constant.Global_Context), orderInfo.getShopid(), dataListener, errorListener);
	}

	private void loadBalance() {
		String[] strings = AppManager.getInstance().getLoginInfo();
		if(strings.length==0){
			redirectToLogin();
			return;
		}
		Listener<ErrorRespone> dataListener = new Listener<ErrorRespone>() {

			@Override
			public void onResponse(ErrorRespone response) {
				// The score is shown with a yuan suffix, for example "12.5" becomes "12.5元"; an
				// empty score leaves the previous text in place.
				if (response.getResultCode() == 200) {
					if(!TextUtils.isEmpty(response.getScore())){
						beanText.setText(String.format("%s元", response.getScore()));
					}
				}
			}

		};
		AppManager.getInstance().getHttpHelper().buyScoreItem(strings[0], DeviceHelper.getUdid(Constant.Global_Context), "", "", "video", "", "", dataListener, errorListener);
	}
	/**
	 * 申请分享url链接
	 * */
	private void requestShareUrl() {
		String[] strings = AppManager.getInstance().getLoginInfo();
		if(strings.length==0){
			redirectToLogin();
			return;
		}
		Listener<ErrorRespone> dataListener = new Listener<ErrorRespone>() {

			@Override
			public void onResponse(ErrorRespone response) {
				if(isNotAttached()){
					return;
				}
				if (response.getResultCode() == 200) {
					// The link is the fixed share page with the returned invite code appended as
					// parameter a. Sharing waits for the storage permission and then runs from
					// onPermissionGranted.
					shareUrl="https://wapi.app-host.example/share/share.html?a="+response.getResult();
					requestPermissionsWithRationale(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
							getString(R.string.phone_state_permission_not_write));
				}else {
					// On a non-200 reply the result field is shown as the error message.
					ToastUtil.showToast(getActivity(), response.getResult());
				}
			}

		};
		AppManager.getInstance().getHttpHelper().fetchInviteCode(strings[0], dataListener, errorListener);
	}

	private void saveQrCode() {
		// Downloads the QR URL as a bitmap and writes it to the gallery when it is ready.
		Glide.with(getContext()).load(qrContent).asBitmap().into(new SimpleTarget<Bitmap>() {
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				//保存到本地相册
				ImageUtils.saveBitmapToGallery(getContext(), resource);
			}
		});
	}

	@Override
	public void onPermissionGranted() {
		super.onPermissionGranted();
		// The QR code takes priority: when both values are set, a granted permission saves the
		// image and no share panel opens.
		if(!TextUtils.isEmpty(qrContent)){
			saveQrCode();
		}else if(!TextUtils.isEmpty(shareUrl)){
			shareWeb(shareUrl, getString(R.string.share_title), "", getString(R.string.share_des));
		}
	}

	/**
	 * 按照屏幕比例调整图标大小
	 */
	private void adjustViewSize(Context context, View view, int height, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The available width is the screen width minus 40dp. Height is scaled by the given ratio
		// using integer division before multiplication: with 960px available, width 320 and height
		// 160, 960 / 320 = 3 and 3 * 160 = 480.
		int screenW = DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(getActivity(), 40.0F);
		params.width = screenW;
		params.height = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(getActivity(), 40.0F)) / width * height;
		view.setLayoutParams(params);
	}
}
