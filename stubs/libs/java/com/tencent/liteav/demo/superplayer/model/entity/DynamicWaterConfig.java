// Stand-in for DynamicWaterConfig of Tencent's SuperPlayer kit: a moving text watermark.
package com.tencent.liteav.demo.superplayer.model.entity;

public class DynamicWaterConfig {

    public String dynamicText;
    public int tipTextSize;
    public int tipTextColor;

    public DynamicWaterConfig(String dynamicText, int tipTextSize, int tipTextColor) {
        this.dynamicText = dynamicText;
        this.tipTextSize = tipTextSize;
        this.tipTextColor = tipTextColor;
    }
}
