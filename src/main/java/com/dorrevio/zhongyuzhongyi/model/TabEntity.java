package com.dorrevio.zhongyuzhongyi.model;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.fragment.LoaderFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PurchasedPageFragment;
import com.dorrevio.zhongyuzhongyi.fragment.RecordFragment;
import com.dorrevio.zhongyuzhongyi.fragment.StudenFragment;

/**
 * The study centre's tabs: bought courses, play history, downloads and, for students, the student
 * zone. A tab's tag is its name, so after a logout the not-logged-in set gets fresh fragments.
 */
public enum TabEntity {
    /**
     * Same classes as the myclass_ set under different names, so each set gets its own fragments.
     */
    notLogin_one(R.drawable.myclass_tab_purchased, PurchasedPageFragment.class),
    notLogin_two(R.drawable.myclass_tab_record, RecordFragment.class),
    notLogin_three(R.drawable.myclass_tab_download, LoaderFragment.class),
    myclass_one(R.drawable.myclass_tab_purchased, PurchasedPageFragment.class),
    myclass_two(R.drawable.myclass_tab_record, RecordFragment.class),
    myclass_three(R.drawable.myclass_tab_download, LoaderFragment.class),
    myclass_four(R.drawable.myclass_tab_student, StudenFragment.class);

    private final int imageId;
    private final Class<?> clss;
    /**
     * Mutable state on an enum constant, shared across the whole process.
     */
    private int index;

    TabEntity(int imageId, Class<?> clss) {
        this.imageId = imageId;
        this.clss = clss;
    }

    /**
     * The constant's name is the tab tag; renaming a constant changes the tag, so a fragment kept
     * under the old tag is no longer found.
     */
    public String getStringId() {
        return name();
    }

    public int getImageId() {
        return imageId;
    }

    public Class<?> getClss() {
        return clss;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
