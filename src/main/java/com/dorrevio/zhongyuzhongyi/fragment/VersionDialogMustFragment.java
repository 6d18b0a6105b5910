/*
 * Builds an update prompt whose body is a plain message string rendered as HTML, with the title
 * set on the builder and one positive "updating" button. The ignore checkbox is hidden in every
 * case, so the ignore flag only changes back-key handling. There, a third back press finishes the
 * host activity. Pressing the button reports to the target fragment with RESULT_OK and puts the
 * code 1001 under KEY_RESULT.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

public class VersionDialogMustFragment extends DialogFragment {
    public static final String KEY_ALERT_DIALOG = "VersionDialog.ALERTDIALOG";
    public static final String KEY_TITLE = "VersionDialog.TITLE";
    public static final String KEY_MESSAGE = "VersionDialog.MESSAGE";
    public static final String KEY_IGNORE = "VersionDialog.IGNORE";
    /**
     * KEY_RESULT carries the button's code because the resultCode given to onActivityResult is
     * always RESULT_OK.
     */
    public static final String KEY_RESULT = "VersionDialog.RESULT";

    private String title;
    private String message;
    private TextView logView;
    private CheckBox ignoreCheckBox;
    private boolean ignore;
    private static final String TAG = "VersionDialogFragment";

    private int pressCount = 0;

    /**
     * onCreateDialog reads the title, message and flag back under these keys, so instances must
     * come from here or carry the same arguments.
     */
    public static VersionDialogMustFragment newInstance(String title, String message, boolean ignore) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IGNORE, ignore);
        VersionDialogMustFragment fragment = new VersionDialogMustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No result is delivered without a target fragment. The checkbox state is attached even though
     * the box is hidden when the dialog is built.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra(KEY_RESULT, resultCode);
        if (null != ignoreCheckBox) {
            i.putExtra(KEY_IGNORE, ignoreCheckBox.isChecked());
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        ignore = getArguments().getBoolean(KEY_IGNORE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_version, null);
        ignoreCheckBox = (CheckBox) view.findViewById(R.id.cb_ignore);
        // The checkbox is hidden whatever ignore holds, so the later check on ignore changes
        // nothing visible.
        ignoreCheckBox.setVisibility(View.GONE);
        logView = (TextView) view.findViewById(R.id.tv_log);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            logView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            logView.setText(Html.fromHtml(message));
        }
        logView.setMovementMethod(LinkMovementMethod.getInstance());
        if (!ignore) {
            ignoreCheckBox.setVisibility(View.GONE);
        }
        builder.setTitle(title);
        builder.setView(view);
        // AlertDialog dismisses itself after a builder button is clicked, so the dialog closes
        // once 1001 is sent.
        builder.setPositiveButton(R.string.updating, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendResult(1001);
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is counted, so each press counts once.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                pressCount++;
                // With ignore set, the third back press closes the host activity; each back press
                // shows the exit toast.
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
