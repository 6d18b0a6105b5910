/*
 * Builds an update prompt from newInstance arguments: a title, a CheckUpdate whose remark is shown
 * as HTML with tappable links, and an ignore flag. The flag shapes the whole dialog. It keeps the
 * ignore checkbox, makes the cancel button visible, and makes confirm dismiss and report 1002
 * instead of reporting 1001 with the dialog left open. It also lets a third back press finish the
 * host activity. Results reach the target fragment through its onActivityResult, with the
 * CheckUpdate under "downloadurl" and the checkbox state.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.CheckUpdate;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

public class VersionDialogFragment extends DialogFragment {
    public static final String KEY_ALERT_DIALOG = "VersionDialog.ALERTDIALOG";
    public static final String KEY_TITLE = "VersionDialog.TITLE";
    public static final String KEY_MESSAGE = "VersionDialog.MESSAGE";
    public static final String KEY_IGNORE = "VersionDialog.IGNORE";
    private CheckUpdate updateInfo;
    private String title;
    private TextView logView;
    private CheckBox ignoreCheckBox;
    private boolean ignore;
    private static final String TAG = "VersionDialogFragment";
    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;
    private int pressCount = 0;

    /**
     * onCreateDialog reads these arguments back under the same keys, so the fragment must be
     * created through this method or given equal arguments.
     */
    public static VersionDialogFragment newInstance(String title, CheckUpdate updateInfo, boolean ignore) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putSerializable(KEY_MESSAGE, updateInfo);
        args.putBoolean(KEY_IGNORE, ignore);
        VersionDialogFragment fragment = new VersionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a target fragment nothing is delivered. The code passed in (1001 or 1002) becomes
     * the resultCode of onActivityResult, alongside the request code set with the target.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("downloadurl", updateInfo);

        if (null != ignoreCheckBox) {
            i.putExtra(KEY_IGNORE, ignoreCheckBox.isChecked());
        }

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString(KEY_TITLE);
        updateInfo = (CheckUpdate) getArguments().getSerializable(KEY_MESSAGE);
        ignore = getArguments().getBoolean(KEY_IGNORE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_version, null);
        ignoreCheckBox = (CheckBox) view.findViewById(R.id.cb_ignore);
        logView = (TextView) view.findViewById(R.id.tv_log);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        cancelButton = (Button) view.findViewById(R.id.btn1);
        confirmButton = (Button) view.findViewById(R.id.btn2);

        // API 24 and later use the flags overload of Html.fromHtml; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            logView.setText(Html.fromHtml(updateInfo.getRemark(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            logView.setText(Html.fromHtml(updateInfo.getRemark()));
        }
        // LinkMovementMethod makes links in the rendered remark respond to taps.
        logView.setMovementMethod(LinkMovementMethod.getInstance());
        if (!ignore) {
            ignoreCheckBox.setVisibility(View.GONE);
        }
        builder.setView(view);
        titleView.setText(title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without ignore, confirm reports 1001 and leaves the dialog open. With ignore,
                // the dialog is dismissed first and 1002 is reported.
                if (!ignore)
                    sendResult(1001);
                else {
                    dismiss();
                    sendResult(1002);
                }
            }
        });

        // Cancel is made visible only when ignore is set; otherwise it keeps the visibility the
        // layout gives it.
        if (ignore) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is counted, so each press counts once.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // pressCount belongs to the fragment instance, so it accumulates across presses.
                // With ignore set, presses 1 and 2 only show the toast, and press 3 finishes the
                // activity and toasts. Returning false leaves the key event unconsumed.
                pressCount++;
                if (ignore && pressCount == 3) {
                    getActivity().finish();
                }

                ToastUtil.showToast(getActivity(), getString(R.string.exit_tips));
                return false;
            }
        });
        return builder.create();
    }
}
