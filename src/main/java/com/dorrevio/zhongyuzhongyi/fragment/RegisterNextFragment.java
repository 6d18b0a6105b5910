package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;

/**
 * Shown once registration has logged the new user in. Continuing opens the main screen, or, when
 * login was asked for by another screen ("isneedback"), closes the login and register screens
 * that registration kept in the activity manager, returning to that screen.
 */
public class RegisterNextFragment extends NewBaseFragment {
    private FontButton continueButton;

    private void onContinue() {
        // Closes two activities from the top of the activity manager, then this one. The count
        // must match the screens registration kept there.
        if (getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
            AppManager.getInstance().getActivityManager().finishTopActivity();
            AppManager.getInstance().getActivityManager().finishTopActivity();
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Clears the task so Back cannot return to the registration screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        // Without a back button, Continue is the only way forward.
        hideBackButton();
        continueButton = (FontButton) view.findViewById(R.id.register_next_continue);
    }

    @Override
    protected void setListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.register);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_next;
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void loadData() {
    }
}
