package com.dorrevio.zhongyuzhongyi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Hosts one fragment full screen. The fragment class travels as the extra "fragmentClass" (screens
 * test for it to tell this host from MainActivity) and the bundle becomes its arguments.
 */
public class CreateFragmentActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    private static final String EXTRA_ARGS = "args";

    /**
     * A non-activity context gets FLAG_ACTIVITY_NEW_TASK in newIntent.
     */
    public static void start(Context context, Class<?> fragmentClass, Bundle args) {
        context.startActivity(newIntent(context, CreateFragmentActivity.class, fragmentClass, args));
    }

    /**
     * context must be an Activity; the cast throws otherwise.
     */
    public static void startForResult(Context context, Class<?> fragmentClass, Bundle args, int requestCode) {
        ((Activity) context).startActivityForResult(newIntent(context, CreateFragmentActivity.class, fragmentClass, args), requestCode);
    }

    public static void startForResultFromFragment(Fragment from, Class<?> fragmentClass, Bundle args, int requestCode) {
        from.startActivityForResult(newIntent(from.getActivity(), CreateFragmentActivity.class, fragmentClass, args), requestCode);
    }

    static Intent newIntent(Context context, Class<?> host, Class<?> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, host);
        // A Class is Serializable, so it travels in the intent and is read back with
        // getSerializableExtra.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(EXTRA_ARGS, args);
        // Screens read "isneedback" from the host's intent, so it is passed through.
        if (args != null && args.containsKey("isneedback")) {
            intent.putExtra("isneedback", args.getInt("isneedback"));
        }
        // BookSecendFragment, AcupointsFragment and DietFragment read their arguments from the host's intent.
        if (args != null) {
            // The args keys are also copied to the top level of the extras, as well as kept whole
            // under "args".
            intent.putExtras(args);
        }
        // Adapters and services pass a plain Context, which can only start a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_FRAGMENT_CLASS);
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentClass.getName());
            // Null when no bundle was passed; the fragment then has no arguments.
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Screens start others through this activity and read the answer in their own
     * onActivityResult. Requests the fragment started itself (upper bits set) are delivered by
     * the fragment manager already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Requests a fragment started itself carry its index in the upper 16 bits and are already
        // delivered by the fragment manager. Forwarding those would deliver them twice.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
