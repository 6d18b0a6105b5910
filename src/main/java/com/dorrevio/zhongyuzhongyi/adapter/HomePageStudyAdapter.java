/*
 * Feeds a ListView of home-page sections, one row per ClassTypeInfo.Video, picking a row kind from
 * the section's type string and filling nested list, grid, recycler or flash-sale views. getView
 * inflates one shared layout and shows or hides its parts once per new row, then bindItem fills in
 * data on every call. The flash-sale row has today and tomorrow tabs whose countdown runs on one
 * adapter-wide Timer: setCountdownState sets remainingMillis and starts a CountdownTask, which
 * posts TickRunnable each second and FinishRunnable past zero to call bindEventStatus again.
 * isToday, timer and remainingMillis are shared by every row.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.KnowledgeActivity;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FaceFragment;
import com.dorrevio.zhongyuzhongyi.fragment.HomePageAudioFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PrivateSchoolFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyDoctorHomePageFragment;
import com.dorrevio.zhongyuzhongyi.model.ClassTypeInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.DisplayUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.RecyclerViewForSrollView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomePageStudyAdapter extends BaseAdapter {

    /**
     * Row kinds from getItemViewType, together with VIEW_TYPE_EVENT (4) and VIEW_TYPE_KNOWLEDGE
     * (5); the returned values 0 to 5 all stay below getViewTypeCount, which ListView needs for
     * recycling.
     */
    private static final int ITEM_TYPE_LIST = 0;
    private static final int ITEM_TYPE_GRID = 1;
    private static final int ITEM_TYPE_TIME = 2;
    private static final int ITEM_TYPE_OTHER = 3;
    /**
     * Sections behind the list; setData replaces the contents rather than the reference, and
     * holders look their section up here by their stored position.
     */
    List<ClassTypeInfo.Video> videos = new ArrayList<>();
    // ViewType 常量
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_XT = 1;
    public static final int VIEW_TYPE_FACE = 2;
    public static final int VIEW_TYPE_UNKNOWN = 3;
    public static final int VIEW_TYPE_EVENT = 4;
    public static final int VIEW_TYPE_KNOWLEDGE = 5;

    // api类型常量
    public static final String COURSE_TYPE = "kc";
    /**
     * Values of Video.getType() matched by getItemViewType and by the more-button switch;
     * PREMIUM_TYPE and CONSULT_TYPE appear in neither, so such sections fall to the default branch
     * in both.
     */
    public static final String NEW_ONLINE_TYPE = "kc1";
    public static final String FREE_RECOMMEND_TYPE = "kc2";
    public static final String AUDIO_TYPE = "song";
    public static final String GATE_ZONE_TYPE = "kc3";
    public static final String ENTRY_ZONE_TYPE = "kc4";
    public static final String LIVE_TYPE = "live";
    public static final String PRIVATE_SCHOOL_TYPE = "xt";
    public static final String FACE_TYPE = "ms";
    public static final String CONSULT_TYPE = "tx";
    public static final String FLASH_SALE_TYPE = "qj";
    public static final String PREMIUM_TYPE = "jp";

    // 显示名称常量
    public static final String NEW_ONLINE_TITLE = "新课上线";
    /**
     * Passed as both class-list type and name when the more button opens ClassListFragment.
     */
    public static final String FREE_RECOMMEND_TITLE = "免费推荐";
    public static final String GATE_ZONE_TITLE = "关门弟子专区";
    public static final String ENTRY_ZONE_TITLE = "入门弟子专区";
    public static final String LIVE_ZONE_TITLE = "直播专区";
    public static final String BOUTIQUE_COURSE_TITLE = "精品课程";



    private Context context;
    /**
     * Holder of the row getView handled most recently; each call overwrites it, and bindItem and
     * the listeners work on the holder passed to them.
     */
    private ViewHolder holder;
    /**
     * Selected flash-sale tab, shared by all rows and kept across rebinding; bindItem and
     * bindEventStatus read it to choose between today's and tomorrow's item.
     */
    private Boolean isToday = true;
    /**
     * Device-time format whose first space-separated part is the yyyy-MM-dd date and whose second
     * part starts with the two-digit hour used by the flash-sale click check.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 倒计时剩余毫秒
    long remainingMillis = -1;
    /**
     * At most one Timer per adapter: startTimer creates one only while this is null and
     * cancelTimer nulls it. The running CountdownTask reads and writes remainingMillis from the
     * timer thread.
     */
    private Timer timer;
    /**
     * Used only by startCountdown and cancelCountdown, apart from timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * CountdownTask runs on the Timer's own thread, so it posts every view update through this
     * main-looper handler.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public HomePageStudyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 6; // 返回所有可能的 ViewType 数量
    }

    @Override
    public int getItemViewType(int position) {
        // A null type makes the String switch throw NullPointerException. Unlisted types such as
        // jp and tx map to ITEM_TYPE_OTHER, and ms maps to ITEM_TYPE_TIME; getView lays out both
        // like list rows.
        String type = videos.get(position).getType();
        switch (type) {
            // 使用 ITEM_TYPE_LIST 的类型
            case NEW_ONLINE_TYPE:
            case GATE_ZONE_TYPE:
            case ENTRY_ZONE_TYPE:
            case LIVE_TYPE:
            case AUDIO_TYPE:
                return ITEM_TYPE_LIST;
            // 使用 ITEM_TYPE_GRID 的类型
            case PRIVATE_SCHOOL_TYPE:
            case FREE_RECOMMEND_TYPE:
                return ITEM_TYPE_GRID;
            // 使用 VIEW_TYPE_EVENT 的类型
            case FLASH_SALE_TYPE:
                return VIEW_TYPE_EVENT;
            // 使用 ITEM_TYPE_TIME 的类型
            case FACE_TYPE:
                return ITEM_TYPE_TIME;
            case COURSE_TYPE:
                return VIEW_TYPE_KNOWLEDGE;
            default:
                return ITEM_TYPE_OTHER;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout setup happens only when a row is inflated; ListView hands back a convertView only
        // of the same view type, so a reused row already has the right parts shown and its holder
        // in the tag.
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_study, null);
            holder = new ViewHolder();
            holder.ll = convertView.findViewById(R.id.ll);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.title = convertView.findViewById(R.id.title);
            holder.more = convertView.findViewById(R.id.more);
            holder.listView = convertView.findViewById(R.id.listView);
            holder.rvHomePage = convertView.findViewById(R.id.rv_home_page);
            holder.scrollView = convertView.findViewById(R.id.scrollView);
            holder.gridView = convertView.findViewById(R.id.gridView);
            holder.rl = convertView.findViewById(R.id.rl);
            holder.todayDefault = convertView.findViewById(R.id.today_default);
            holder.todaySelect = convertView.findViewById(R.id.today_select);
            holder.tomorrowDefault = convertView.findViewById(R.id.tomorrow_default);
            holder.tomorrowSelect = convertView.findViewById(R.id.tomorrow_select);
            holder.todayEventLl = convertView.findViewById(R.id.today_event_ll);
            holder.todayEvent = convertView.findViewById(R.id.today_event);
            holder.tomorrowEventLl = convertView.findViewById(R.id.tomorrow_event_ll);
            holder.tomorrowEvent = convertView.findViewById(R.id.tomorrow_event);
            holder.time = convertView.findViewById(R.id.time);
            holder.countdown1 = convertView.findViewById(R.id.countdown1);
            holder.containerLl = convertView.findViewById(R.id.containerLl);
            holder.hour1 = convertView.findViewById(R.id.hour1);
            holder.hour2 = convertView.findViewById(R.id.hour2);
            holder.colon1 = convertView.findViewById(R.id.colon1);
            holder.minute1 = convertView.findViewById(R.id.minute1);
            holder.minute2 = convertView.findViewById(R.id.minute2);
            holder.colon2 = convertView.findViewById(R.id.colon2);
            holder.second1 = convertView.findViewById(R.id.second1);
            holder.second2 = convertView.findViewById(R.id.second2);
            holder.image = convertView.findViewById(R.id.image);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.name = convertView.findViewById(R.id.name);
            holder.price1 = convertView.findViewById(R.id.price1);
            holder.price2 = convertView.findViewById(R.id.price2);
            holder.teacher = convertView.findViewById(R.id.teacher);
            // ll and rl are toggled against each other: every kind except the event row shows ll
            // and hides rl.
            switch (getItemViewType(position)) {
                case ITEM_TYPE_LIST:
                case ITEM_TYPE_TIME:
                case ITEM_TYPE_OTHER:
                    holder.ll.setVisibility(View.VISIBLE);
                    holder.rl.setVisibility(View.GONE);
                    holder.listView.setVisibility(View.VISIBLE);
                    holder.scrollView.setVisibility(View.GONE);
                    holder.rvHomePage.setVisibility(View.GONE);
                    // List-style rows keep one VideoListAdapter4 in the holder; bindItem later
                    // only calls setData on it.
                    holder.itemAdapter = new VideoListAdapter4(context);
                    holder.listView.setAdapter(holder.itemAdapter);
                    break;
                case VIEW_TYPE_EVENT:
                    holder.ll.setVisibility(View.GONE);
                    holder.rl.setVisibility(View.VISIBLE);
                    // 限时抢购动态设置图片尺寸
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                    // Square thumbnail a quarter of the screen width after a 20dp margin on each
                    // side, e.g. 1080px at 3x density: (1080 - 2*60)/4 = 240px.
                    int width = (DeviceHelper.getScreenWidth(context)
                            - 2 * DeviceHelper.dpToPxIfActive(context, 20)) / 4;
                    params1.height = params1.width =
                            width;
                    holder.image.setLayoutParams(params1);
                    RelativeLayout.LayoutParams todayDefaultParams = (RelativeLayout.LayoutParams) holder.todayDefault.getLayoutParams();
                    RelativeLayout.LayoutParams tomorrowSelectParams = (RelativeLayout.LayoutParams) holder.tomorrowSelect.getLayoutParams();
                    RelativeLayout.LayoutParams tomorrowDefaultParams = (RelativeLayout.LayoutParams) holder.tomorrowDefault.getLayoutParams();
                    RelativeLayout.LayoutParams todaySelectParams = (RelativeLayout.LayoutParams) holder.todaySelect.getLayoutParams();

                    int screenWidth = DeviceHelper.getScreenWidth(context);
                    // Tab banner images take the full width at a 750:383 ratio, e.g. 1080px wide
                    // gives 1080*383/750 = 551px high after integer division.
                    int height = screenWidth * 383 / 750;

                    todayDefaultParams.width = screenWidth;
                    todayDefaultParams.height = height;
                    tomorrowSelectParams.width = screenWidth;
                    tomorrowSelectParams.height = height;
                    tomorrowDefaultParams.width = screenWidth;
                    tomorrowDefaultParams.height = height;
                    todaySelectParams.width = screenWidth;
                    todaySelectParams.height = height;

                    holder.todayDefault.setLayoutParams(todayDefaultParams);
                    holder.tomorrowSelect.setLayoutParams(tomorrowSelectParams);
                    holder.tomorrowDefault.setLayoutParams(tomorrowDefaultParams);
                    holder.todaySelect.setLayoutParams(todaySelectParams);
                    break;
                case ITEM_TYPE_GRID:
                    holder.ll.setVisibility(View.VISIBLE);
                    holder.rl.setVisibility(View.GONE);
                    holder.listView.setVisibility(View.GONE);
                    holder.scrollView.setVisibility(View.VISIBLE);
                    // 设置gridview item数目和宽度
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
                    // Column width is 23/72 of the screen minus 15dp, divided before multiplying,
                    // e.g. 1080px at 3x: (1080-45)/72 = 14, times 23 = 322px. The grid gets one
                    // column per item and a width of column plus 10dp spacing per item, so every
                    // item sits in one row that the HorizontalScrollView scrolls through.
                    int width2 = (DeviceHelper.getScreenWidth(context)
                            - DeviceHelper.dpToPxIfActive(context, 15)) / 72 * 23;
                    params.width = (width2+ DeviceHelper.dpToPxIfActive(context, 10)) * videos.get(position).getVideoInfos().size();
                    holder.gridView.setLayoutParams(params);
                    holder.gridView.setHorizontalSpacing(DeviceHelper.dpToPxIfActive(context, 10)); // item space
                    holder.gridView.setColumnWidth(width2);
                    holder.gridView.setNumColumns(videos.get(position).getVideoInfos().size());
                    holder.itemAdapter = new VideoListAdapter4(context);
                    holder.gridView.setAdapter(holder.itemAdapter);
                    holder.gridView.setFocusable(false);
                    holder.gridView.setFocusableInTouchMode(false);
                    break;
                case VIEW_TYPE_KNOWLEDGE:
                    holder.ll.setVisibility(View.VISIBLE);
                    holder.rl.setVisibility(View.GONE);
                    holder.listView.setVisibility(View.GONE);
                    holder.scrollView.setVisibility(View.GONE);
                    holder.rvHomePage.setVisibility(View.VISIBLE);
                    // 使用自定义适配器
                    holder.knowledgeAdapter = new KnowledgeAdapter();

                    // 设置网格布局，2列
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                    holder.rvHomePage.setLayoutManager(layoutManager);
                    // 添加网格间距
                    int spacing = DisplayUtil.dpToPx(15);
                    holder.rvHomePage.addItemDecoration(new KnowledgeAdapter.GridSpacingItemDecoration(2, spacing, true));

                    // 设置适配器
                    holder.rvHomePage.setAdapter(holder.knowledgeAdapter);
                    // 继续执行下面的网格设置
                default:
                    // The knowledge case has no break, so knowledge rows run this branch too: the
                    // scroll view is shown and the grid is sized and given a VideoListAdapter4
                    // alongside the recycler view. Every value getItemViewType returns has its own
                    // case, so only this fall-through reaches here.
                    holder.ll.setVisibility(View.VISIBLE);
                    holder.rl.setVisibility(View.GONE);
                    holder.listView.setVisibility(View.GONE);
                    holder.scrollView.setVisibility(View.VISIBLE);
                    // 设置gridview item数目和宽度
                    LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
                    int width3 = (DeviceHelper.getScreenWidth(context)
                            - DeviceHelper.dpToPxIfActive(context, 15)) / 72 * 23;
                    gridParams.width = (width3+ DeviceHelper.dpToPxIfActive(context, 10)) * videos.get(position).getVideoInfos().size();
                    holder.gridView.setLayoutParams(gridParams);
                    holder.gridView.setHorizontalSpacing(DeviceHelper.dpToPxIfActive(context, 10)); // item space
                    holder.gridView.setColumnWidth(width3);
                    holder.gridView.setNumColumns(videos.get(position).getVideoInfos().size());
                    holder.itemAdapter = new VideoListAdapter4(context);
                    holder.gridView.setAdapter(holder.itemAdapter);
                    holder.gridView.setFocusable(false);
                    holder.gridView.setFocusableInTouchMode(false);
                    break;
            }
            // The holder rides on the view, so recycled rows reuse it and skip every findViewById.
            convertView.setTag(holder);

        } else {
            // A recycled row's holder is reused; its position is then overwritten so timer
            // callbacks read the section this row shows now.
            holder = (ViewHolder) convertView.getTag();
        }
        // 存储当前position
        holder.position = position;
        // 绑定数据
        bindItem(holder, position);
        return convertView;
    }

    /**
     * Runs for new and recycled rows alike. Event rows need at least two VideoInfos, index 0 for
     * today and 1 for tomorrow; with fewer, rl is hidden and nothing else is bound. Other rows
     * push the section's items into their nested adapter, set the title and wire the more button
     * by type. Listeners are made again on each bind and capture this position and these
     * VideoInfos.
     */
    private void bindItem(ViewHolder viewHolder, int position) { // 传递ViewHolder参数
        // 顶部分隔线逻辑：第一个项目隐藏
        if (position == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        if (getItemViewType(position) == VIEW_TYPE_EVENT) {
            // With tomorrow selected, a rebind skips bindCourseInfo and keeps the details shown
            // last; bindEventStatus still runs.
            if (videos.get(position).getVideoInfos().size() >= 2) {
                // 今日抢购
                VideoInfo todayVi = videos.get(position).getVideoInfos().get(0);
                // 明日抢购
                VideoInfo tomorrowVi = videos.get(position).getVideoInfos().get(1);
                // 今日抢购信息更新
                if (isToday) {
                    // 更新课程信息
                    bindCourseInfo(viewHolder, todayVi);
                }

                // 更新抢购状态
                bindEventStatus(viewHolder, todayVi, tomorrowVi);

                // 明日抢购
                viewHolder.tomorrowEventLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 标识明日抢购已选
                        isToday = false;

                        // 明日抢购信息更新
                        viewHolder.todaySelect.setVisibility(View.GONE);
                        viewHolder.tomorrowDefault.setVisibility(View.GONE);
                        // 切换抢购标识图标
                        viewHolder.todayEvent.setImageResource(R.mipmap.homepage_study_todayeventdefault);
                        viewHolder.tomorrowEvent.setImageResource(R.mipmap.homepage_study_tomorroweventselect);

                        // 更新抢购信息
                        bindCourseInfo(viewHolder, tomorrowVi);
                        // With isToday now false this takes status 3, which cancels the shared
                        // timer and shows the tomorrow icon with zeroed digits.
                        bindEventStatus(viewHolder, todayVi, tomorrowVi);


                    }
                });
                // 今日抢购
                viewHolder.todayEventLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 标识今日抢购已选
                        isToday = true;
                        // 今日抢购信息更新
                        viewHolder.todaySelect.setVisibility(View.VISIBLE);
                        viewHolder.tomorrowDefault.setVisibility(View.VISIBLE);
                        // 更新抢购标识图标
                        viewHolder.todayEvent.setImageResource(R.mipmap.homepage_study_todayeventselect);
                        // The timer is cancelled below before rebinding because startTimer makes a
                        // Timer only while the field is null; the new CountdownTask then holds
                        // this holder and counts from the remainingMillis that bindEventStatus
                        // sets.
                        viewHolder.tomorrowEvent.setImageResource(R.mipmap.homepage_study_tomorroweventdefault);
                        // 取消之前的计时器
                        cancelTimer();
                        // 更新课程信息
                        bindCourseInfo(viewHolder, todayVi);
                        // 更新抢购状态
                        bindEventStatus(viewHolder, todayVi, tomorrowVi);
                    }
                });
                // 跳转事件
                viewHolder.containerLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Device time as yyyy-MM-dd HH:mm:ss; its date part is compared with bdate
                        // and its two-digit hour with the start and end hours.
                        long currentTimeMillis = System.currentTimeMillis();
                        String currentDateStr = dateFormat.format(currentTimeMillis);
                        //截取小时：时间格式为09:00:00  要将其转换成如 09
                        int syssj = Integer.parseInt(todayVi.getBtime().substring(0, 2));
                        // Only the hour of btime and etime counts, e.g. 09:30:00 and 11:00:00 give
                        // 9 and 11, so at 09:10 the sale counts as open and at 11:00 as ended.
                        int wssj = Integer.parseInt(todayVi.getEtime().substring(0, 2));

                        if (isToday) {
                            // Opens the item only on the sale's own date within [start hour, end
                            // hour). On any other date none of the three branches matches and the
                            // click does nothing.
                            if (todayVi.getBdate().equals(currentDateStr.split(" ")[0])
                                    && Integer.parseInt(currentDateStr.split(" ")[1].substring(0, 2)) >= syssj
                                    && Integer.parseInt(currentDateStr.split(" ")[1].substring(0, 2)) < wssj) {

                                // jumpurl picks the target: 0 opens ViewPagerParallax, 1
                                // AudioMainFragment inside CreateFragmentActivity, 2
                                // LiveMainActivity, each with the VideoInfo under videoinfo; any
                                // other value does nothing, and a null one throws from the switch.
                                switch (todayVi.getJumpurl()) {
                                    case "0":

                                        Intent intent = new Intent(context, ViewPagerParallax.class);

                                        intent.putExtra("videoinfo", todayVi);

                                        context.startActivity(intent);

                                        break;
                                    case "1":

                                        Bundle bundle = new Bundle();

                                        bundle.putSerializable("videoinfo", todayVi);

                                        CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);

                                        break;
                                    case "2":

                                        Intent intent1 = new Intent(context, LiveMainActivity.class);

                                        intent1.putExtra("videoinfo", todayVi);

                                        context.startActivity(intent1);

                                        break;
                                }
                            } else if (todayVi.getBdate().equals(currentDateStr.split(" ")[0])
                                    && Integer.parseInt(currentDateStr.split(" ")[1].substring(0, 2)) >= wssj) {
                                showDialog("今日抢购已结束");
                                return;
                            } else if (todayVi.getBdate().equals(currentDateStr.split(" ")[0])
                                    && Integer.parseInt(currentDateStr.split(" ")[1].substring(0, 2)) < syssj) {
                                showDialog("活动马上开始，请做好准备");
                                return;
                            }
                        } else {
                            // Tomorrow's item cannot be opened from here; only this notice is
                            // shown.
                            showDialog("请明日再来抢购");
                        }

                    }
                });
            } else {
                viewHolder.rl.setVisibility(View.GONE);
                return;
            }
        } else {

            // Knowledge rows hand their items only to the recycler's adapter.
            if (getItemViewType(position) == VIEW_TYPE_KNOWLEDGE) {
                viewHolder.knowledgeAdapter.setData(videos.get(position).getVideoInfos());
            } else {
                // A recycled grid row was sized for the section it was made for, so width and
                // column count are worked out again from this section's item count with the same
                // formula as in getView; column width and spacing depend only on the screen and
                // stay.
                if (getItemViewType(position) == ITEM_TYPE_GRID) {
                    // 按当前数据更新gridview item数目和宽度
                    int count = videos.get(position).getVideoInfos().size();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.gridView.getLayoutParams();
                    int width2 = (DeviceHelper.getScreenWidth(context)
                            - DeviceHelper.dpToPxIfActive(context, 15)) / 72 * 23;
                    params.width = (width2+ DeviceHelper.dpToPxIfActive(context, 10)) * count;
                    viewHolder.gridView.setLayoutParams(params);
                    viewHolder.gridView.setNumColumns(count);
                }
                viewHolder.itemAdapter.setData(videos.get(position).getVideoInfos(), videos.get(position).getType());
            }
            viewHolder.title.setText(videos.get(position).getTitle());
            // The click looks the section up by the captured position at click time, so it follows
            // whatever setData has put at that index.
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context == null) {
                        return;
                    }
                    // bundle and videoInfo are used only by the ClassListFragment cases, which
                    // pass the section's display title as both list type and name.
                    Bundle bundle = new Bundle();
                    VideoInfo videoInfo = new VideoInfo();

                    // 使用类型常量进行比较
                    switch (videos.get(position).getType()) {
                        case COURSE_TYPE:
                            // 课程 - 跳转到KnowledgeActivity
                            KnowledgeActivity.start(context, videos.get(position).getTitle(), null);
                            break;

                        case NEW_ONLINE_TYPE:
                            // 新课上线 - 跳转到ClassListFragment
                            videoInfo.setClassListType(NEW_ONLINE_TITLE);
                            videoInfo.setName(NEW_ONLINE_TITLE);
                            bundle.putSerializable("videoinfo", videoInfo);
                            CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                            break;

                        case FREE_RECOMMEND_TYPE:
                            // 免费推荐 - 跳转到ClassListFragment
                            videoInfo.setClassListType(FREE_RECOMMEND_TITLE);
                            videoInfo.setName(FREE_RECOMMEND_TITLE);
                            bundle.putSerializable("videoinfo", videoInfo);
                            CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                            break;

                        case AUDIO_TYPE:
                            // 音频 - 跳转到HomePageAudioFragment
                            CreateFragmentActivity.start(context, HomePageAudioFragment.class, null);
                            break;

                        case GATE_ZONE_TYPE:
                            // 关门弟子专区 - 跳转到ClassListFragment
                            videoInfo.setClassListType(GATE_ZONE_TITLE);
                            videoInfo.setName(GATE_ZONE_TITLE);
                            bundle.putSerializable("videoinfo", videoInfo);
                            CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                            break;

                        case ENTRY_ZONE_TYPE:
                            // 入门弟子专区 - 跳转到ClassListFragment
                            videoInfo.setClassListType(ENTRY_ZONE_TITLE);
                            videoInfo.setName(ENTRY_ZONE_TITLE);
                            bundle.putSerializable("videoinfo", videoInfo);
                            CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                            break;

                        case LIVE_TYPE:
                            // 直播专区 - 跳转到ClassListFragment
                            videoInfo.setClassListType(LIVE_ZONE_TITLE);
                            videoInfo.setName(LIVE_ZONE_TITLE);
                            bundle.putSerializable("videoinfo", videoInfo);
                            CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                            break;

                        case PRIVATE_SCHOOL_TYPE:
                            // 私塾 - 跳转到PrivateSchoolFragment
                            CreateFragmentActivity.start(context, PrivateSchoolFragment.class, null);
                            break;

                        case FACE_TYPE:
                            // 面授 - 跳转到FaceFragment
                            CreateFragmentActivity.start(context, FaceFragment.class, new Bundle());
                            break;

                        // Reached by jp, tx and any unlisted type; qj rows never get here, since
                        // event rows don't wire this button.
                        default:
                            // 默认情况 - 跳转到SkyDoctorHomePageFragment
                            CreateFragmentActivity.start(context, SkyDoctorHomePageFragment.class, null);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Views of one row plus its nested adapters, kept in the row's tag. position is rewritten on
     * every getView so CountdownTask can find the current section; the digit fields are
     * package-visible because TickRunnable writes them.
     */
    class ViewHolder implements Serializable {
        private LinearLayout ll;
        private ImageView divider; // 分隔线引用
        private FontTextView title;
        private LinearLayout more;
        private ListViewForScrollView listView;
        // 瀑布流
        private RecyclerViewForSrollView rvHomePage;
        private HorizontalScrollView scrollView;
        private GridView gridView;
        private VideoListAdapter4 itemAdapter;
        private KnowledgeAdapter knowledgeAdapter;
        private RelativeLayout rl;
        private ImageView todayDefault;
        private ImageView todaySelect;
        private ImageView tomorrowDefault;
        private ImageView tomorrowSelect;
        private LinearLayout todayEventLl;
        private ImageView todayEvent;
        private LinearLayout tomorrowEventLl;
        private ImageView tomorrowEvent;
        private FontTextView time;
        private ImageView countdown1;
        private LinearLayout containerLl;
        FontTextView hour1;
        FontTextView hour2;
        private FontTextView colon1;
        FontTextView minute1;
        FontTextView minute2;
        private FontTextView colon2;
        FontTextView second1;
        FontTextView second2;
        private ImageView image;
        private ImageView icon;
        private FontTextView name;
        private FontTextView price1;
        private FontTextView price2;
        private FontTextView teacher;
        private ImageView border;
        int position;

        private ViewHolder() {}
    }

    /**
     * A null or empty list is ignored and the previous sections stay shown; otherwise the items
     * are copied into the adapter's own list, so later changes to the caller's list don't reach
     * it, and the list is told to rebind.
     */
    public void setData(List<ClassTypeInfo.Video> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();

    }
    /**
     * 定义任务绑定课程信息
     */
    private void bindCourseInfo(ViewHolder viewHolder, VideoInfo videoInfo) {
        // 更新抢购时间
        viewHolder.time.setText(videoInfo.getBtime().substring(0, 5) +"开抢");
        //更新图片
        if (context != null&& !TextUtils.isEmpty(videoInfo.getLogo())){
            // The start label above takes the first five characters of btime, e.g. 09:00:00
            // becomes 09:00. The image loads only with a context and a non-empty logo; otherwise
            // the view keeps the image from its earlier binding.
            Glide.with(context)
                    .load(videoInfo.getLogo())
                    .transform(new CenterCrop(Zhongyi.getInstance()),
                            new ShapeTransformation(Zhongyi.getInstance(), 7))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .centerCrop()
                    .into(viewHolder.image);
        }
        // 更新内容
        viewHolder.name.setText(videoInfo.getName());
        // 更新最低价格
        viewHolder.price1.setText(videoInfo.getLowprice());
        // A domain_dir of 1 picks the qg_money format for the struck-through list price and any
        // other value picks qg_bean; a null domain_dir throws here.
        if (videoInfo.getDomain_dir().equals("1")) {
            viewHolder.price2.setText(String.format(context.getString(R.string.qg_money),videoInfo.getList_html()));
        }else{
            viewHolder.price2.setText(String.format(context.getString(R.string.qg_bean),videoInfo.getList_html()));
        }
        viewHolder.price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // 更新老师姓名
        if (videoInfo.getMetakeywords().length() > 4) {
            // Names longer than four characters are cut to three plus an ellipsis, e.g. a
            // five-character name shows its first three and then ...; names up to four characters
            // show in full.
            viewHolder.teacher.setText(String.format(context.getString(R.string.teacher),
                    videoInfo.getMetakeywords().substring(0, 3) + "..."));
        } else {
            viewHolder.teacher.setText(String.format(context.getString(R.string.teacher),
                    videoInfo.getMetakeywords()));
        }
    }

    /**
     * 定义任务绑定抢购事件状态
     */
    final void bindEventStatus(ViewHolder userData,VideoInfo todayVi, VideoInfo tomorrowVi) {
        // 抢购状态样式不同，这里根据显示抢购信息判断
        if (isToday) {
            // 获取当前时间
            long currentTimeMillis = System.currentTimeMillis();
            // 获取服务器返回的抢购时间
            String nowTime = videos.get(userData.position).getNowtime();
            //分割字符串
            String[] split1 = nowTime.split(" ");
            // 在当前日期字符串后拼接上时分秒
            String btime = todayVi.getBtime();
            String etime = todayVi.getEtime();

            // Start and end come from the date part of the section's server nowtime plus btime and
            // etime, then are compared with the device clock. E.g. with btime 10:00:00 and etime
            // 12:00:00, 11:00 on that date gives status 1, 09:00 gives 0 and 12:00 gives 2.
            long bTimeMillis = DateUtil.parseTimestamp(nowTime, DateUtil.DATE_TIME_PATTERN);
            long bTimeMillis1 = DateUtil.parseTimestamp(split1[0] + " "+ btime, DateUtil.DATE_TIME_PATTERN);
            long eTimeMillis = DateUtil.parseTimestamp(split1[0] + " "+ etime, DateUtil.DATE_TIME_PATTERN);
            //获取当前时间在固定时间内 还是在固定时间之前还是之后
            int status = 0; // 0: 未开始 1：已开始 2：已结束
            if (currentTimeMillis >= bTimeMillis1) {
                if (currentTimeMillis <
                        eTimeMillis) {  //时间已经开始，还未结束
                    status = 1;
                } else {
                    status = 2;
                }
            }
            // FinishRunnable also lands here after a countdown, so the status is worked out again
            // and a finished wait for the start moves on to counting toward the end.
            setCountdownState(userData, todayVi, status);
        } else {
            // Tomorrow's tab always takes status 3: timer cancelled, digits zeroed, tomorrow icon.
            setCountdownState(userData, tomorrowVi, 3);
        }
    }
    /**
     * Shows msg under the tips title with a single OK button that dismisses the dialog; the
     * adapter's context builds it.
     */
    private void showDialog(String msg) { //定义弹出窗口
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tips));
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.ok), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Countdown on android.os.CountDownTimer with a one-second interval, writing two digits each
     * for hours, minutes and seconds; onFinish shows the finished icon, zeroes the digits and
     * clears the field. cancelCountdown runs first, so the null check below always passes.
     */
    private void startCountdown(final ViewHolder holder, long millis) {
        // 取消之前的计时器（如果存在）
        cancelCountdown();
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // e.g. 45,296,000 ms gives 12 h, then 2,096,000 ms left gives 34 min, then 56
                    // s, shown as 12:34:56.
                    long hours = millisUntilFinished / 3600000;
                    long minutes = (millisUntilFinished - hours * 60 * 60 * 1000) / 60000;
                    long seconds = (millisUntilFinished - hours * 60 * 60 * 1000 - minutes * 1000 * 60) / 1000;

                    // 更新时、分、秒
                    holder.hour1.setText(String.valueOf(hours / 10));
                    holder.hour2.setText(String.valueOf(hours % 10));
                    holder.minute1.setText(String.valueOf(minutes / 10));
                    holder.minute2.setText(String.valueOf(minutes % 10));
                    holder.second1.setText(String.valueOf(seconds / 10));
                    holder.second2.setText(String.valueOf(seconds % 10));
                }

                @Override
                public void onFinish() {
                    // 计时结束后更新按钮状态为"已结束"
                    holder.countdown1.setImageResource(R.mipmap.homepage_study_countdown_finish);
                    // 重置文本为0
                    resetCountdownViews(holder);
                    // 清理计时器
                    cancelCountdown();
                }
            }.start();
        }
    }

    // 重置倒计时相关视图为0
    private void resetCountdownViews(ViewHolder holder) {
        // Grey digit backgrounds and the colon colour mark the idle state; setCountdownState turns
        // them red again for statuses 0 and 1.
        holder.hour1.setBackgroundResource(R.drawable.shape_cccccc_4);
        holder.hour2.setBackgroundResource(R.drawable.shape_cccccc_4);
        holder.colon1.setTextColor(context.getResources().getColor(R.color.color_colon));
        holder.minute1.setBackgroundResource(R.drawable.shape_cccccc_4);
        holder.minute2.setBackgroundResource(R.drawable.shape_cccccc_4);
        holder.colon2.setTextColor(context.getResources().getColor(R.color.color_colon));
        holder.second1.setBackgroundResource(R.drawable.shape_cccccc_4);
        holder.second2.setBackgroundResource(R.drawable.shape_cccccc_4);
        holder.hour1.setText("0");
        holder.hour2.setText("0");
        holder.minute1.setText("0");
        holder.minute2.setText("0");
        holder.second1.setText("0");
        holder.second2.setText("0");
    }

    // 取消计时器
    public void cancelCountdown() {
        if (countDownTimer != null) {
            // Nulling the field lets the next startCountdown build a new timer.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * Starts CountdownTask with no delay and a 1000 ms period only when no timer exists. A call
     * while one runs leaves the old task and its holder in place, though that task counts from the
     * new remainingMillis since the field is shared.
     */
    private void startTimer(ViewHolder userData) {
        // 创建一个新的 Timer 实例来处理倒计时
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new CountdownTask(this, userData), 0 ,1000);
        }
    }

    /**
     * 设置抢购状态
     */
    private void setCountdownState(ViewHolder userData, VideoInfo videoInfo, int status) {
        // 设置倒计时状态
        String dateStr = "";
        // 根据 status 的值执行不同的逻辑
        switch (status) {
            // Waiting for the start: start icon, red digits, and the countdown target is the
            // sale's bdate plus btime.
            case 0:  //还没开始
                userData.countdown1.setImageResource(R.mipmap.homepage_study_countdown_start);
                userData.hour1.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.hour2.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.colon1.setTextColor(context.getResources().getColor(R.color.title));
                userData.minute1.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.minute2.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.colon2.setTextColor(context.getResources().getColor(R.color.title));
                userData.second1.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.second2.setBackgroundResource(R.drawable.shape_e94748_4);
                dateStr = videoInfo.getBdate() + " "+ videoInfo.getBtime();
                break;
            case 1:  //已开始，还未结束
                userData.countdown1.setImageResource(R.mipmap.homepage_study_countdown_end);
                userData.hour1.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.hour2.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.colon1.setTextColor(context.getResources().getColor(R.color.title));
                userData.minute1.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.minute2.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.colon2.setTextColor(context.getResources().getColor(R.color.title));
                userData.second1.setBackgroundResource(R.drawable.shape_e94748_4);
                userData.second2.setBackgroundResource(R.drawable.shape_e94748_4);
                // While running, the target is the same bdate with etime, so the digits show the
                // time left until the end.
                dateStr = videoInfo.getBdate() + " "+ videoInfo.getEtime();
                break;

            case 2: // 已结束
                // Ended: the timer stops and the digits read zero; dateStr stays as set above.
                cancelTimer();
                userData.countdown1.setImageResource(R.mipmap.homepage_study_countdown_finish);
                // 重置文本为0
                resetCountdownViews(userData);
                break;
            case 3:  //明天
                cancelTimer();
                userData.countdown1.setImageResource(R.mipmap.homepage_study_countdown_tomorrow);
                // 重置文本为0
                resetCountdownViews(userData);
                break;
            // Any other status returns here and never reaches the timer start below.
            default:
                // 处理意外情况
                cancelTimer();
                userData.countdown1.setImageResource(R.mipmap.homepage_study_countdown_finish);
                // 重置文本为0
                resetCountdownViews(userData);
                return;
        }
        // remainingMillis takes the gap DateUtil.getAbsTimeGap reports for the target string; a
        // timer starts only for a positive gap, and CountdownTask then takes 1000 off it per run.
        remainingMillis = DateUtil.getAbsTimeGap(dateStr);
        if (remainingMillis > 0) {
            startTimer(userData);
        }
    }

    /**
     * Also called from CountdownTask on the timer thread. A cancelled java.util.Timer cannot
     * schedule again, so the field is nulled to let startTimer make a new one.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
