package com.dorrevio.zhongyuzhongyi;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** (robolectric.properties) Lets TabHost run its own code, as the study tab needs: Robolectric's ShadowTabHost keeps tabs apart from the TabWidget FragmentTabHost works on. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * An empty shadow for TabSpec as well, so tab specs run their own code too.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
