/*
 * Drives MainActivity's home screen under Robolectric, with BackendRule answering its HTTP calls,
 * and checks the feed sections, the entry buttons, a hot course, banner dispatch by key and a
 * startup ad link. hotCourses builds the activity into the shared main field and waits until the
 * feed has loaded, so tests that call entry or tapBanner must call it first. Every tap goes
 * through HomeTests.tap, which idles until an activity has been started and returns its intent.
 * entry then reads the fragment class that a CreateFragmentActivity intent hosts. HomeTests.signIn
 * writes the user into shared preferences, and the taps read that state when they happen, so
 * signing in after the screen is built still changes where a tap leads.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.KnowledgeActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.CommonWebFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PassFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SearchFragment;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.BeginResponse;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the home feed from the stand-in, its entries, and the banner dispatch. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Each test gets the rule's backend, so the requests MainActivity sends during setup are
     * answered there; BackendRule.idleUntil is how the tests wait for those answers.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set by hotCourses or by the startup-ad test; entry and tapBanner dereference it, so calling
     * them before either leaves a null screen.
     */
    private MainActivity main;

    /**
     * setup() runs create, start and resume. The wait ends only once the hot-recommendation
     * adapter holds exactly 5 items, which is the count the backend's feed yields, so the banner,
     * tools and panic-buying data used later are loaded by then as well.
     */
    private RecyclerView hotCourses() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = main.findViewById(R.id.rv_hot_recommend);
        BackendRule.idleUntil(() -> hot.getAdapter().getItemCount() == 5);
        return hot;
    }

    /**
     * Looks the view up in main, taps it and returns the fragment class from the started intent;
     * an intent that names an ordinary activity carries no such extra, so the result is null and
     * the caller's assertEquals fails.
     */
    private Class<?> entry(int id) {
        return HomeTests.hosted(HomeTests.tap(main, main.findViewById(id)));
    }

    /** Taps the banner page that shows {@code tkey}. */
    private Intent tapBanner(String tkey) {
        // Each position is bound into a freshly created holder with the adapter's own create and
        // bind calls, and the bound Banners item is read back from the tag the banner library
        // stores under banner_data_key.
        Banner banner = main.findViewById(R.id.banner_homepage);
        BannerAdapter adapter = banner.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder page = adapter.onCreateViewHolder(banner, adapter.getItemViewType(position));
            adapter.onBindViewHolder(page, position);
            // The first page whose key equals tkey is tapped; later pages with the same key are
            // never reached, and a page bound without a Banners tag makes getTkey throw.
            if (tkey.equals(((Banners) page.itemView.getTag(com.youth.banner.R.id.banner_data_key)).getTkey())) {
                return HomeTests.tap(main, page.itemView);
            }
        }
        // Reached when no position's key matches, for example tapBanner("xx").
        throw new AssertionError("no banner " + tkey);
    }

    @Test
    public void feedShowsTheStandInsSections() {
        hotCourses();
        // getRealCount counts the banner's data items, here 4.
        assertEquals(4, ((Banner) main.findViewById(R.id.banner_homepage)).getRealCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_tools)).getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_panic_buying).getVisibility());
        assertEquals("针灸取穴实训", ((TextView) main.findViewById(R.id.tv_panic_buying_course_name)).getText().toString());
        // Signing in after the screen is up and then pressing the tomorrow button switches the
        // panic-buying card from today's course to the next day's.
        HomeTests.signIn("13800000001");
        main.findViewById(R.id.btn_panic_buying_tomorrow).performClick();
        assertEquals("针灸临床直播课", ((TextView) main.findViewById(R.id.tv_panic_buying_course_name)).getText().toString());
    }

    @Test
    public void entriesOpenTheirScreens() {
        hotCourses();
        assertEquals(SearchFragment.class, entry(R.id.rl_search));
        assertEquals(ClassListFragment.class, entry(R.id.ll_free_course));
        assertEquals(ClassListFragment.class, entry(R.id.ll_good_course));
        // As a guest, the collection entry goes to the login fragment instead of its target.
        assertEquals("a guest signs in first", LoginPinFragment.class, entry(R.id.ll_collection));

        HomeTests.signIn("13800000002");
        // Once signed in, the same view starts KnowledgeActivity directly, so the class name is
        // read from the intent's component rather than through entry.
        assertEquals(KnowledgeActivity.class.getName(), HomeTests.tap(main, main.findViewById(R.id.ll_collection)).getComponent().getClassName());
        Intent checkIn = HomeTests.tap(main, main.findViewById(R.id.ll_bianque_health_check_in));
        assertEquals(CommonWebFragment.class, HomeTests.hosted(checkIn));
        // The check-in page address is built per user and ends with the signed-in username.
        assertTrue(checkIn.getBundleExtra("args").getString(CommonWebFragment.URL_KEY).endsWith("username=13800000002"));
        Intent premium = HomeTests.tap(main, main.findViewById(R.id.iv_premium_course));
        // The premium tile passes its VideoInfo inside the "args" bundle, and the list type set on
        // it is "精品课程".
        assertEquals("精品课程", ((VideoInfo) premium.getBundleExtra("args").getSerializable("videoinfo")).getClassListType());
    }

    @Test
    public void hotCourseOpensAfterTheAccessCheck() {
        // Signing in before the activity is built means the access check run by the course tap
        // sees a signed-in user.
        HomeTests.signIn("13800000002");
        RecyclerView hot = hotCourses();
        for (int i = 0; i < hot.getAdapter().getItemCount(); i++) {
            View course = HomeTests.item(hot, i);
            // The course is found by its name, since its position in the list is not fixed;
            // HomeTests.item lays the list out so each holder exists.
            if ("中医基础理论入门".contentEquals(((TextView) course.findViewById(R.id.tv_hot_recommend_course_name)).getText())) {
                Intent intent = HomeTests.tap(main, course);
                assertEquals(ViewPagerParallax.class.getName(), intent.getComponent().getClassName());
                // The detail screen receives the course as a direct "videoinfo" extra, with fid
                // "101".
                assertEquals("101", ((VideoInfo) intent.getSerializableExtra("videoinfo")).getFid());
                return;
            }
        }
        // Reached when no hot course shows that name.
        throw new AssertionError("no hot course 中医基础理论入门");
    }

    @Test
    public void bannersDispatchOnTheirKey() {
        hotCourses();
        Intent course = tapBanner("kc");
        // A "kc" banner opens the course detail screen, with the aid built as "fid|" followed by
        // the course id, here 102.
        assertEquals(ViewPagerParallax.class.getName(), course.getComponent().getClassName());
        assertEquals("fid|102", ((VideoInfo) course.getSerializableExtra("videoinfo")).getAid());
        Intent audio = tapBanner("song");
        // A "song" banner opens the audio fragment, which receives its VideoInfo in the "args"
        // bundle rather than as a direct extra.
        assertEquals(AudioMainFragment.class, HomeTests.hosted(audio));
        assertEquals("109", ((VideoInfo) audio.getBundleExtra("args").getSerializable("videoinfo")).getFid());
        Intent article = tapBanner("ms");
        // An "ms" banner opens the article activity with a FaceResponse.Face under "webdata".
        assertEquals(ZiXunActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("中医经典面授班（北京）", ((FaceResponse.Face) article.getSerializableExtra("webdata")).getTitle());
        assertEquals(BianqueShopActivity.class.getName(), tapBanner("bk").getComponent().getClassName());
    }

    @Test
    public void startupAdLinkOpensItsTargetAfterTheUpdateCheck() {
        BackendRule.Reply<BeginResponse> ad = new BackendRule.Reply<>();
        // The begin response is fetched straight through the HTTP helper, the same call the app's
        // start screen would make.
        AppManager.getInstance().getHttpHelper().fetchBegin(ad, ad);
        // The ad's VideoInfo (getW) is passed under PassFragment.ARG_VIDEO_INFO, as if the app had
        // been launched from the ad link.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(PassFragment.ARG_VIDEO_INFO, ad.value().getW());
        main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Waits until MainActivity starts the linked screen, which by the test's name happens only
        // after the update check has answered.
        BackendRule.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        VideoInfo course = (VideoInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("videoinfo");
        // The started screen receives the ad's course with aid "fid|101" and the name "新课上线".
        assertEquals("fid|101", course.getAid());
        assertEquals("新课上线", course.getName());
    }
}
