/*
 * Shows an about screen with rows that open web pages, the collected personal information list,
 * PersonalRecommendActivity and account log-off, and it shows the app's version code. initViews
 * binds the rows and setListeners wires them. setListeners must run after initViews because it
 * dereferences the fields that initViews assigns, and afterCreate fills in the version. Web pages
 * open through CreateFragmentActivity, and the hosted fragment gets its URL under the "webdata"
 * key. A user counts as logged in only when the stored "login_id" equals "1"; otherwise the user
 * is sent to LoginPinFragment.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.LogOffPreActivity;
import com.dorrevio.zhongyuzhongyi.activity.PersonalRecommendActivity;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.util.Locale;

public class AboutFragment extends NewBaseFragment implements View.OnClickListener {

  /**
   * Row containers assigned in initViews; setListeners gives each one its click handler.
   */
  private RelativeLayout feedbackLayout, protocolLayout, policyLayout, personalInfoLayout,
    shareSdkLayout, personalRecommendLayout, logOffLayout;
  /**
   * Filled with the version code in afterCreate.
   */
  private TextView versionText;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_about;
  }

  @Override
  protected void loadData() {

  }

  @Override
  protected void initViews(LayoutInflater inflate, View convertView) {
    // The layout must contain every id below, or the matching field stays null and setListeners
    // fails on it.
    feedbackLayout = convertView.findViewById(R.id.feedback);
    protocolLayout = convertView.findViewById(R.id.protocol);
    policyLayout = convertView.findViewById(R.id.policy);
    personalInfoLayout = convertView.findViewById(R.id.rl_personal_info);
    shareSdkLayout = convertView.findViewById(R.id.rl_share_sdk);
    personalRecommendLayout = convertView.findViewById(R.id.rl_personal_recommend);
    logOffLayout = convertView.findViewById(R.id.rl_log_off_account);
    versionText = convertView.findViewById(R.id.tv_version_fragment_about);
  }

  @Override
  protected void setListeners() {
    // These three rows share this fragment's onClick, which tells them apart by view id; the
    // remaining rows get their own listeners.
    feedbackLayout.setOnClickListener(this);
    protocolLayout.setOnClickListener(this);
    policyLayout.setOnClickListener(this);
    personalInfoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The hosted fragment receives its heading through the "title" extra.
        Bundle bundle = new Bundle();
        bundle.putString("title", "已收集个人信息清单");
        CreateFragmentActivity.start(getActivity(), OrderManagerFragment.class, bundle);
      }
    });

    shareSdkLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // ClickThrottle drops rapid repeat taps so the same page is not opened twice.
        if (ClickThrottle.isFastClick())
          return;
        Bundle bundle = new Bundle();
        // The URL goes under "webdata", the same key that onClick uses for the policy and
        // agreement pages.
        bundle.putSerializable("webdata",
          "https://service.example/down/bq_3fangSDK.html");
        CreateFragmentActivity.start(getActivity(), ProtocolFragment.class, bundle);
      }
    });

    personalRecommendLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getContext(), PersonalRecommendActivity.class));
      }
    });

    logOffLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only "1" means logged in; any other value, including null, shows a toast and opens the
        // login page.
        if (TextUtils.equals(userInfo.getStringValue("login_id"), "1")) {
          startActivity(new Intent(getActivity(), LogOffPreActivity.class));
        } else {
          ToastUtil.showToast(getContext(), "请先登录");
          CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        }
      }
    });
  }

  @Override
  protected void afterCreate() {
    PackageManager pm = getActivity().getPackageManager();
    PackageInfo pi;
    try {
      // Stops before touching views when the fragment is no longer attached.
      if(isNotAttached()) return;
      // Flag 0 requests only the basic package info, which is all that is needed for versionCode.
      pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
      // The integer versionCode is formatted with Locale.CHINA, so a versionCode of 42 shows the
      // label followed by "42".
      versionText.setText(String.format(Locale.CHINA,"版本号:%d", pi.versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      // The lookup failure is only logged, and the label keeps whatever text the layout gave it.
      e.printStackTrace();
    }
  }

  @Override
  protected String getTitleString() {
    return getString(R.string.my_gybq);
  }

  @Override
  public void onClick(View view) {
    // Ids not listed here fall through without doing anything.
    switch (view.getId()){
      case R.id.policy://隐私政策
        if (ClickThrottle.isFastClick()) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("webdata", "https://legal.example/down/bqzyPrivacypolicy_android.html");
        CreateFragmentActivity.start(getActivity(), ProtocolFragment.class, bundle);
        break;
      case R.id.protocol:
        if (ClickThrottle.isFastClick())
          return;
        // The case reuses the bundle variable declared in the policy case, since all cases share
        // one switch scope.
        bundle = new Bundle();
        bundle.putSerializable("webdata", "https://legal.example/down/bqzyagreements_android.html");
        CreateFragmentActivity.start(getActivity(), ProtocolFragment.class, bundle);
        break;
      case R.id.feedback:
        if (ClickThrottle.isFastClick())
          return;
        // Like the log-off handler, any value other than "1", including null, counts as logged
        // out here.
        if (TextUtils.equals(userInfo.getStringValue("login_id"), "1")) {
          // Reads the saved UserInfo under "userinfos"; its username and the app name are appended
          // as query parameters of the form URL.
          UserInfo user = (UserInfo)userInfo.readObject2(getActivity(), "userinfos");
          Bundle bundle2 = new Bundle();
          bundle2.putSerializable("webdata", "https://service.example/Webapp/Feedback.html?tel=" + user.getUsername() + "&appname=" + getString(R.string.app_name));
          CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle2);
        } else {
          // Unlike the log-off row, this path opens the login page without showing a toast.
          CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        }
        break;
    }

  }
}
