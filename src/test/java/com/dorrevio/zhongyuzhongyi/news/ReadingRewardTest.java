/*
 * Drives the app under Robolectric to check the daily reading reward. Each read opens an article
 * and advances the screen clock one second at a time until a toast appears, then returns that
 * toast's text. The first read of the day must earn five 扁豆, and the red packet screen, reached
 * through the fab, then shows that total. Later reads on the same day get the already-claimed
 * message instead. A second test leaves the red packet screen early and waits for its 30g.php
 * reply to arrive.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.fragment.HongBaoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReadingRewardTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set by each read call, so the test can click the fab on the article opened last.
     */
    private Activity article;

    /** Reads an article until the ring is full and the reward is asked for; returns the toast. */
    private String read(MainActivity main, String title) {
        // Clearing earlier toasts keeps the loop below from stopping at once on the previous
        // read's message.
        ShadowToast.reset();
        article = ArticleTest.openArticle(main, title);
        BackendRule.idleUntil(() -> {
            Screens.advance(Duration.ofSeconds(1));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void readingRewardIsGivenOnceADay() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        assertEquals("恭喜获得5扁豆", read(main, "春季养肝正当时"));
        Screens.click(article, R.id.fab);
        Activity packets = Screens.next(article);
        assertTrue(Screens.shown(packets) instanceof HongBaoFragment);
        TextView total = packets.findViewById(R.id.tv2);
        // Idles until the total label reads the five 扁豆 earned by the first read.
        BackendRule.idleUntil(() -> "累计获得5扁豆".contentEquals(total.getText()));

        assertEquals("今天的红包已经领过了", read(main, "黄芪的妙用"));
        assertEquals("今天的红包已经领过了", read(main, "舌诊看健康"));
    }

    @Test
    public void leavingTheRedPacketsBeforeTheirReplyDoesNotCrash() {
        NewsTests.logIn(ME);
        // Taken before the screen opens, so the supplier covers the request the screen makes.
        BooleanSupplier replied = BackendRule.delivered("30g.php");
        Screens.openAndLeave(backend, HongBaoFragment.class, null);
        BackendRule.idleUntil(replied);
    }
}
