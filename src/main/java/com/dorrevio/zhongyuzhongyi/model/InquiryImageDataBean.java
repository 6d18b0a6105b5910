package com.dorrevio.zhongyuzhongyi.model;

import com.dorrevio.zhongyuzhongyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner image of the online inquiry screen; the screen has no endpoint, so its banners are the
 * app's own pictures.
 */
public class InquiryImageDataBean {
    public String imageUrl;

    public InquiryImageDataBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static List<InquiryImageDataBean> getTestData3() {
        List<InquiryImageDataBean> list = new ArrayList<>();
        for (int id : new int[]{R.drawable.inquiry_banner1, R.drawable.inquiry_banner2}) {
            // The drawable id is appended to the package URI; that package must be the app's own
            // for the image to load.
            list.add(new InquiryImageDataBean("android.resource://com.dorrevio.zhongyuzhongyi/" + id));
        }
        return list;
    }
}
