/*
 * Checks that toggling a follow for teacher "2" grows the followed-teacher list from one row to
 * two, and that a second toggle shrinks it back. openFollows opens FollowFragment in a fresh
 * activity and takes the data adapter from inside the ListView's header wrapper. toggleFollow
 * calls the HTTP helper directly, without going through a screen, and returns the server's result
 * text. Each list check reopens the screen, so it reads whatever the backend now holds.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the followed teachers; a follow from a course page adds one, a second one removes it. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private ListAdapter openFollows(int count) {
        Activity follows = Screens.open(FollowFragment.class, null);
        // The cast shows the ListView's adapter is a HeaderViewListAdapter, so counts and
        // positions are read on the wrapped adapter, where header rows cannot shift them.
        ListAdapter list = ((HeaderViewListAdapter) ((ListView) follows.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
        // The expected count is checked inside waitFor rather than read once, since the list fills
        // from a reply after the screen opens.
        waitFor(() -> list.getCount() == count);
        return list;
    }

    /** The course page's follow button: follow.php a=1 toggles. */
    private String toggleFollow(String teacherId) {
        Reply<ErrorRespone> follow = new Reply<>();
        // One Reply is passed as both listener arguments, so value() yields whichever answer
        // arrived.
        AppManager.getInstance().getHttpHelper().followAction(teacherId, RICH, "1", follow, follow);
        return follow.value().getResult();
    }

    @Test
    public void followAndUnfollowATeacher() {
        login(RICH);
        assertEquals("王明德", ((TeacherInfo.Teacher) openFollows(1).getItem(0)).getName());
        // The first toggle follows teacher 2, so the list grows to two with the new teacher at
        // position 1. Toggling the same id again unfollows it, and the list goes back to one row.
        assertEquals("已关注", toggleFollow("2"));
        assertEquals("陈静", ((TeacherInfo.Teacher) openFollows(2).getItem(1)).getName());
        assertEquals("已取消关注", toggleFollow("2"));
        openFollows(1);
    }
}
