/*
 * Holds a banner's item list and turns a page position into an item, which it passes to subclass
 * hooks that fill an image view or a text view.
 */
package com.dorrevio.zhongyuzhongyi.widget.banners;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 图片加载器
 *
 */
public abstract class BannerBinder<T> {
    private List<T> data;

    public BannerBinder(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Text is skipped when the list is null or empty; otherwise position must index into the list.
     */
    public void bindText(TextView tv, int position) {
        if (data != null && data.size() > 0) {
            loadText(tv, data.get(position));
        }
    }

    public void bindImage(ImageView img, int position) {
        loadImage(img, data.get(position));
    }
    /**
     * 加载图片
     */
    public abstract void loadImage(ImageView imageView, T data);
    /**
     * 加载标题等文字内容
     */
    protected abstract void loadText(TextView tv, T data);
}
