/*
 * Components are resolved through Robolectric's PackageManager, which reads the app's manifest.
 * Each assertion fails if an entry is dropped or its class name or action changes.
 */
package com.dorrevio.zhongyuzhongyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dorrevio.zhongyuzhongyi.ddshare.DDShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What other apps and the SDKs start by name or action has to be in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ManifestComponentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();

    @Test
    public void dingTalkShareCallbackIsReachable() {
        // The intent names the class explicitly, so it resolves only if the activity is declared.
        // exported must be true for another app to start it.
        ResolveInfo info = pm.resolveActivity(new Intent().setClassName(app, DDShareActivity.class.getName()), 0);
        assertNotNull(info);
        assertTrue(info.activityInfo.exported);
    }

    @Test
    public void umengPushServicesAnswerTheirActions() {
        // Each row pairs an action with the service class expected to answer it within this
        // package.
        String[][] expected = {
                {"com.taobao.accs.intent.action.SERVICE", "com.taobao.accs.ChannelService"},
                {"org.agoo.android.intent.action.RECEIVE", "com.umeng.message.UmengIntentService"},
                {"org.android.agoo.client.MessageReceiverService", "com.umeng.message.UmengMessageIntentReceiverService"},
                {"com.umeng.messge.registercallback.action", "com.umeng.message.UmengMessageCallbackHandlerService"},
        };
        for (String[] pair : expected) {
            // setPackage limits resolution to this app, so a service in another package can't
            // satisfy the check.
            ResolveInfo info = pm.resolveService(new Intent(pair[0]).setPackage(app.getPackageName()), 0);
            assertNotNull(pair[0], info);
            // Checking the name catches an action declared on the wrong service.
            assertEquals(pair[1], info.serviceInfo.name);
        }
        // The provider's authority is the package name followed by .umeng.message.
        assertNotNull(pm.resolveContentProvider(app.getPackageName() + ".umeng.message", 0));
    }
}
