/*
 * Shows the audio items of the VideoInfo passed in the intent as a list sliding up from the
 * bottom, and either returns the tapped position to the caller or, for paid items, places an
 * order. A tap first checks login, then, when the collection is flagged to show, lets only items
 * priced "0" return a position; any other item opens a confirm dialog whose OK runs submitOrder.
 * submitOrder picks payType from the item and user fields, sends the order request, and the
 * response callback reads that same payType field to choose the payment or result screen. Failed
 * requests go through errorListener, which posts a Message to messageHandler, which shows a toast.
 * Result screens launched with request code 9001 come back through onActivityResult.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.AudioMainAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.db.AudioDao;
import com.dorrevio.zhongyuzhongyi.fragment.JifenFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PayResultFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PaySelectFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.MyRecyclerView;

public class AudioPlayListActivity extends BaseActivity{

    private LinearLayout rootLayout;
    private MyRecyclerView recyclerView;

    private AudioMainAdapter adapter;
    /**
     * The collection handed in by the caller; its isShow flag decides both edit mode and whether
     * taps need payment, and its fid, name, lowprice, allowpost and domain_dir feed the order
     * request.
     */
    private VideoInfo videoInfo;
    private AudioDao localDb;
    /**
     * Empty until submitOrder sets it just before sending the request; the response callback
     * branches on it, so it always reflects the latest order, and an empty value matches no
     * branch.
     */
    private String payType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setListeners, because the listeners are attached to rootLayout
        // and adapter, which initViews creates.
        super.onCreate(savedInstanceState);
        DeviceHelper.setTransparentStatusBar(this);
        setContentView(R.layout.activity_audio_play_list);
        initViews();
        initExtra();
        setListeners();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every startActivity call on this activity gets the bottom-in animation, matching the
        // bottom-out used in finish.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    private void initViews(){
        // The intent must carry a "videoinfo" extra; the lines below dereference it without a
        // check.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoinfo");
        rootLayout = findViewById(R.id.audio_play_list_root);
        recyclerView = findViewById(R.id.audio_play_list_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.audio_list_decoration));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new AudioMainAdapter(this);
        recyclerView.setAdapter(adapter);

        // The same isShow flag is checked again on each tap to decide whether a paid item needs an
        // order.
        if (videoInfo.isShow()){
            adapter.enableEditMode();
        }
        // The list shows the items of videoInfo.getLists(), and the pos passed to the item click
        // listener indexes into them.
        adapter.addVideos(videoInfo.getLists());
    }

    private void initExtra(){

    }

    private void setListeners(){
        // Tapping the root layout outside the list closes the activity with no result set.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new AudioMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, VideoInfo videoInfo) {
                if (AudioPlayListActivity.this == null) return;

                // An empty login info array means no user is logged in, so the tap only shows a
                // prompt and opens the login screen, and nothing is returned to the caller.
                if (AppManager.getInstance().getLoginInfo().length == 0){
                    ToastUtil.showToast(AudioPlayListActivity.this, getString(R.string.pleaselogin));
                    CreateFragmentActivity.start(AudioPlayListActivity.this, LoginPinFragment.class, null);
                    return;
                }

                // The outer field is named explicitly because the listener parameter videoInfo
                // (the tapped item) hides it. The price is compared as a string, so "0" returns
                // the position, while "0.00" or any other text opens the pay dialog.
                if (AudioPlayListActivity.this.videoInfo.isShow()){
                    if (videoInfo.getPrice().equals("0")){
                        Intent checkIntent = new Intent();
                        checkIntent.putExtra("POSITION", pos);
                        // Result code 101 with the POSITION extra is what the caller receives. For
                        // example, tapping the third row returns POSITION 2.
                        setResult(101, checkIntent);
                        finish();
                    }else {
                        // The order placed after confirming is built from the outer videoInfo
                        // fields; pos and the tapped item are not passed on.
                        showPayDialog();
                    }
                }else {
                    Intent checkIntent = new Intent();
                    checkIntent.putExtra("POSITION", pos);
                    setResult(101, checkIntent);
                    finish();
                }
            }
        });

    }

    /**
     * Builds a custom confirm dialog from dialog_audio_main; OK submits the order and Cancel only
     * dismisses.
     */
    public void showPayDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before the window changes because an AlertDialog installs its own layout
        // when shown; setting the content view before show would be overwritten.
        dialog.show();
        dialog.setCancelable(true);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_audio_main, null);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.corners_dialog_common_background);
        WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
        // The width is fixed at 280 dp converted to pixels, and the height wraps the inflated
        // content.
        params.width = DeviceHelper.dpToPxIfActive(this,280.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(dialogView);

        RelativeLayout dialogCancel = dialogView.findViewById(R.id.dialog_cancel);
        RelativeLayout dialogOk = dialogView.findViewById(R.id.dialog_ok);

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitOrder only queues the request, so the dialog is dismissed at once and the
                // reply arrives later in the listener.
                submitOrder();
                dialog.dismiss();
            }
        });
    }

    private void submitOrder(){
        // Login is checked again here because the dialog may outlive the login state checked at
        // tap time; keys[0] is passed as the first request argument.
        String[] keys = AppManager.getInstance().getLoginInfo();
        if (keys.length == 0) {
            CreateFragmentActivity.start(this, LoginPinFragment.class, null);
            return;
        }

        // The server's result text is shown as a toast whenever it is non-empty, whatever the
        // code. Code 200 broadcasts MYAUDIOSUCCESS and then opens a screen based on payType. Code
        // 7 shows the message with a choice to open JifenFragment, and any other code gets only
        // the toast.
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                if (!TextUtils.isEmpty(response.getResult())) {
                    ToastUtil.showToast(AudioPlayListActivity.this, response.getResult());
                }
                if (response.getResultCode() == 200) {
                    Intent intent = new Intent();
                    intent.setAction("MYAUDIOSUCCESS");
                    sendBroadcast(intent);

                    // Routing: qfree goes to PayResultFragment with pay_type "qfree", q goes to
                    // PaySelectFragment, and b goes to PayResultFragment with "bean"; v2 and vip
                    // also depend on allowpost and domain_dir. Every PayResultFragment launch uses
                    // request code 9001, which onActivityResult checks.
                    if (payType.equals("qfree")){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", response.getMes());
                        bundle.putString("pay_type",payType);
                        CreateFragmentActivity.startForResult(AudioPlayListActivity.this, PayResultFragment.class, bundle,9001);
                    }else  if (payType.equals("v2")) {
                        // For v2, only an empty allowpost together with domain_dir "1" reaches
                        // PaySelectFragment. For example, allowpost "15" with domain_dir "1" goes
                        // to the bean result screen.
                        if (videoInfo.getAllowpost().equals("") &&
                                videoInfo.getDomain_dir().equals("1")){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo", response.getMes());
                            CreateFragmentActivity.start(AudioPlayListActivity.this, PaySelectFragment.class, bundle);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo", response.getMes());
                            bundle.putString("pay_type","bean");
                            CreateFragmentActivity.startForResult(AudioPlayListActivity.this, PayResultFragment.class, bundle,9001);
                        }

                    } else if(payType.equals("vip")){

                        // For vip, allowpost "15" or empty with domain_dir "1" reaches
                        // PaySelectFragment; every other combination goes to the bean result
                        // screen.
                        if (videoInfo.getAllowpost().equals("15") || videoInfo.getAllowpost().equals("")){
                            if (videoInfo.getDomain_dir().equals("1")){
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderinfo", response.getMes());
                                CreateFragmentActivity.start(AudioPlayListActivity.this, PaySelectFragment.class, bundle);
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderinfo", response.getMes());
                                bundle.putString("pay_type", "bean");
                                CreateFragmentActivity.startForResult(AudioPlayListActivity.this, PayResultFragment.class, bundle,9001);
                            }
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo", response.getMes());
                            bundle.putString("pay_type", "bean");
                            CreateFragmentActivity.startForResult(AudioPlayListActivity.this, PayResultFragment.class, bundle,9001);
                        }

                    }else if (payType.equals("q")){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", response.getMes());
                        CreateFragmentActivity.start(AudioPlayListActivity.this, PaySelectFragment.class, bundle);
                    }else if (payType.equals("b")){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", response.getMes());
                        bundle.putString("pay_type", "bean");
                        CreateFragmentActivity.startForResult(AudioPlayListActivity.this, PayResultFragment.class, bundle,9001);
                    }
                } else if (response.getResultCode() == 7) {
                    // The dialog text is the server's result string; Cancel does nothing, and OK
                    // opens JifenFragment without closing this activity.
                    new AlertDialog.Builder(AudioPlayListActivity.this)
                            .setMessage(response.getResult())
                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CreateFragmentActivity.start(AudioPlayListActivity.this, JifenFragment.class, null);
                                }
                            })
                            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }
        };

        // payType must be chosen before the request is sent, because the callback above reads it
        // when the reply arrives.
        UserInfo user = AppManager.getInstance().getUserInfo();

        // The checks run in order, so a non-empty lowprice wins over the user group. For example,
        // lowprice "" with groupid "15" gives "v2", and lowprice "" with groupid "20" and
        // domain_dir "1" gives "q".
        if (!TextUtils.isEmpty(videoInfo.getLowprice())){
            payType = "qfree";
        }else if(user.getGroupid().equals("10")){
            payType = "vip";
        }else if(user.getGroupid().equals("15")){
            payType = "v2";
        }else if (videoInfo.getDomain_dir().equals("1")) {
            payType = "q";
        } else {
            payType = "b";
        }
        // The request carries the login key, the device id, the item's fid and name, the literal
        // type "song", the chosen payType and lowprice; replies go to listener and failures to
        // errorListener.
        AppManager.getInstance().getHttpHelper().createDjInfo(keys[0], DeviceHelper.getUdid(Constant.Global_Context), videoInfo.getFid(),
                videoInfo.getName(), "song", payType ,videoInfo.getLowprice(), listener, errorListener);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // Only a 9002 result from the 9001 launches is handled. OK broadcasts
            // ACTION_TWO_STUDY_CENTER, finishes every activity tracked by the activity manager and
            // then this one; Cancel leaves everything open.
            if (resultCode == 9002 && requestCode == 9001) {
                new AlertDialog.Builder(AudioPlayListActivity.this)
                        .setMessage(R.string.jump_myclass_tips)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("ACTION_TWO_STUDY_CENTER");
                                sendBroadcast(intent);
                                AppManager.getInstance().getActivityManager().finishAllActivities();
                                finish();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        }


    //错误响应
    protected static final  String errorMessageKey = "ERRORMESSAGE";
    /**
     * The code is stored in the message bundle but messageHandler reads only the message text.
     */
    protected static final String errorCodeKey = "ERRORCODE";
    /**
     * Created on the thread that builds the activity, so the toasts run on that thread's looper.
     * what 1 shows the text from the bundle, 2 shows the generic HTTP error, and 3 shows the
     * timeout text.
     */
    protected Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    ToastUtil.showToast(AudioPlayListActivity.this, msg.getData().getString(errorMessageKey));
                    break;
                case 2:
                    ToastUtil.showToast(AudioPlayListActivity.this, getString(R.string.http_error));
                    break;
                case 3:
                    ToastUtil.showToast(AudioPlayListActivity.this, getString(R.string.http_timeout));
                    break;
            }
        }
    };

    /**
     * First treats the error as an ErrorRespone carrying server text and a code, and sends what 1.
     * When that cast throws ClassCastException, it falls back on the Volley error type instead.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try{
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                msg.what = 1;
                ErrorRespone errorRespone = (ErrorRespone)error;
                // An empty result string is replaced by the generic HTTP error text, so what 1
                // always carries a message.
                if(!errorRespone.getResult().equals("")){
                    bundle.putString(errorMessageKey, errorRespone.getResult());
                }else{
                    bundle.putString(errorMessageKey, getString(R.string.http_error));
                }

                bundle.putInt(errorCodeKey, errorRespone.getResultCode());
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }catch(ClassCastException e){
                // Both timeouts and missing connections send 3 and show the timeout text; any
                // other Volley error sends 2.
                if(error instanceof TimeoutError)
                    messageHandler.sendEmptyMessage(3);
                else if(error instanceof NoConnectionError)
                    messageHandler.sendEmptyMessage(3);
                else
                    messageHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };
}
