/*
 * Feeds a ListView with two fixed header rows followed by posts. Row 0 is an auto-playing image
 * banner and row 1 is a grid of recommended circles. Every later row is one PostList, drawn as a
 * circle post or as a question depending on the type string given to the constructor. Callers fill
 * it through addData (banners and circles) and addPosts (posts), and getView then binds the
 * matching view holder. The header holders and the grid adapter live in fields, so stopBanner,
 * startBanner and the recommend binding reach the header views most recently inflated or reused.
 * Taps on post rows open PostQuestionDetailsActivity, and taps on banner images open the banner's
 * content page.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionDetailsActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;
import com.dorrevio.zhongyuzhongyi.widget.banners.Banner;
import com.dorrevio.zhongyuzhongyi.widget.banners.BannerBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends BaseAdapter {

    /**
     * This same list instance is handed to the BannerBinder in initBanner, and addData fills it in
     * place with addAll, so the banner only sees new items after refreshData runs.
     */
    private List<Banners> banners = new ArrayList<>();
    private List<QuanziHomepage.Quanzi> quanziList = new ArrayList<>();
    private List<PostList> posts = new ArrayList<>();
    /**
     * Only compared with "quanzi": that value selects the circle-post layout, and any other value
     * selects the question layout for rows 2 onward.
     */
    private String type;

    /**
     * These four values must stay 0..3 and distinct, because getViewTypeCount returns 4 and the
     * ListView recycles views per type, which is what makes the getTag casts in getView match.
     */
    private final int typeBanner = 0;//banner布局类型
    private final int typeRecommend = 1;//推荐圈子布局类型
    private final int typeQuanzi = 2;//圈子帖子布局类型
    private final int typeQuestion = 3;//问答类型

    private QuanziGridAdapter recommendAdapter;
    private Context context;

    /**
     * Banner height is screen width / 15 * 6 in integer math; for a 1080 px wide screen that is 72
     * * 6 = 432 px.
     */
    private int bannerRatioDenominator = 15;
    private int bannerRatioNumerator = 6;
    /**
     * Overwritten on every getView call for the matching row type, so each field points at the
     * holder of the last row of that type that was bound.
     */
    BannerViewHolder bannerHolder = null;
    RecommendViewHolder recommendHolder = null;
    PostViewHolder postHolder = null;
    QuestionViewHolder questionHolder= null;
    /**
     * Set by addData and cleared the first time the banner row is bound with at least one banner,
     * so refreshData runs once per data load rather than on every scroll.
     */
    private boolean bannerStartPending = false;

    public PostListAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Appends to the existing posts, so paging adds rows after the ones already shown; call clear
     * first to replace them.
     */
    public void addPosts(List<PostList> posts) {
        this.posts.addAll(posts);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the list keeps showing old rows until the next
     * addPosts or addData notifies it.
     */
    public void clear() {
        banners.clear();
        quanziList.clear();
        posts.clear();
    }

    /**
     * Does nothing until the banner row has been bound at least once, since bannerHolder is only
     * set in getView.
     */
    public void stopBanner() {
        if (bannerHolder == null)
            return;
        if (bannerHolder.banner == null)
            return;
        bannerHolder.banner.stopAutoPlay();
    }

    /**
     * Binds the banner widget to this adapter's banners list: images go through Glide with a
     * center crop and a ShapeTransformation of 20, and each title goes to the text view.
     */
    public void initBanner(Banner banner) {
        banner.setBannerAdapter(new BannerBinder<Banners>(banners) {
            @Override
            public void loadImage(ImageView imageView, Banners banners) {
                // A banner without an image URL, or an adapter without a context, leaves the image
                // view untouched.
                if (banners.getImageURL() == null || context == null) {
                    return;
                }
                Glide.with(context)
                    .load(banners.getImageURL())
                    .transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 20))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error).into(imageView);
            }

            @Override
            protected void loadText(TextView view, Banners banners) {
                view.setText(banners.getTitle());
            }
        });
    }

    /**
     * The position comes from the Banner click listener and indexes the banners list; the content
     * URL is passed under the "webdata" key to ZiXunInforFragment.
     */
    public void openBannerLink(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("webdata", banners.get(position).getContentURL());
        CreateFragmentActivity.start(context, ZiXunInforFragment.class,bundle);
    }

    @Override
    public int getCount() {
        // Always two more than the post count, so the banner and recommend rows exist even with no
        // posts or banners.
        return posts.size() + 2;
    }

    @Override
    public Object getItem(int i) {
        // Positions 0 and 1 return the whole banners and circle lists; from 2 on, position p maps
        // to posts index p - 2.
        if (i == 0) {
            return banners;
        } else if (i == 1) {
            return quanziList;
        } else {
            return posts.get(i - 2);
        }
    }

    @Override
    public long getItemId(int i) {
        return quanziList.size() + 2;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeBanner;
        } else if (position == 1) {
            return typeRecommend;
        } else {
            if (type.equals("quanzi")) {
                return typeQuanzi;
            } else {
                return typeQuestion;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows of the same view type share one holder class, so a recycled convertView of that
        // type always carries the right tag.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case typeBanner:
                    convertView = LayoutInflater.from(context).inflate(R.layout.headview, null);
                    // A fresh holder always has a null banner, so the block below runs once per
                    // inflated header view.
                    bannerHolder = new BannerViewHolder();

                    if (bannerHolder.banner == null) {
                        bannerHolder.banner = (Banner) convertView.findViewById(R.id.id_banner);
                        ViewGroup.LayoutParams params = bannerHolder.banner.getLayoutParams();
                        // Dividing before multiplying drops the remainder: a 1000 px screen gives
                        // 1000 / 15 = 66, then 66 * 6 = 396 px instead of 400.
                        int height = DeviceHelper.getScreenWidth(context) / bannerRatioDenominator * bannerRatioNumerator;
                        params.height = height;
                        bannerHolder.banner.setLayoutParams(params);
                        // Auto-play starts before initBanner sets the binder; the images appear
                        // once addData sets bannerStartPending and the banner row is bound again.
                        bannerHolder.banner.startAutoPlay();
                        bannerHolder.banner.setOnBannerItemClickListener(new Banner.BannerItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                openBannerLink(position);
                            }
                        });
                        initBanner(bannerHolder.banner);
                    }
                    convertView.setTag(bannerHolder);
                    break;
                case typeRecommend:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_quanzi_tuijian, null);
                    recommendHolder = new RecommendViewHolder();
                    recommendHolder.gridView = (GridViewForScrollView) convertView
                            .findViewById(R.id.gridView);

                    // A new grid adapter replaces the field each time the recommend row is
                    // inflated, and the binding below always feeds the one in this field.
                    recommendAdapter = new QuanziGridAdapter(context,type);
                    recommendHolder.gridView.setAdapter(recommendAdapter);
                    convertView.setTag(recommendHolder);
                    break;
                case typeQuanzi:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_quanzi3, null);

                    postHolder = new PostViewHolder();
                    postHolder.avatar = (CircleImageView) convertView
                            .findViewById(R.id.imageView);
                    postHolder.name = (TextView) convertView
                            .findViewById(R.id.name);
                    postHolder.title = (TextView) convertView
                            .findViewById(R.id.title);
                    postHolder.content = (TextView) convertView
                            .findViewById(R.id.content);

                    postHolder.date = (TextView) convertView
                            .findViewById(R.id.date);
                    postHolder.replyCount = (TextView) convertView
                            .findViewById(R.id.comment);
                    postHolder.hits = (TextView) convertView
                            .findViewById(R.id.num);

                    postHolder.commentIcon = (ImageView) convertView
                            .findViewById(R.id.img_comment);
                    postHolder.hitsIcon = (ImageView) convertView
                            .findViewById(R.id.img_num);
                    postHolder.deleteView = (TextView)convertView.findViewById(R.id.delete);

                    convertView.setTag(postHolder);
                    break;
                case typeQuestion:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_wenda, null);

                    questionHolder = new QuestionViewHolder();
                    questionHolder.type = (TextView) convertView
                            .findViewById(R.id.type);
                    questionHolder.title = (TextView) convertView
                            .findViewById(R.id.title);
                    questionHolder.content = (TextView) convertView
                            .findViewById(R.id.content);
                    questionHolder.num = (TextView) convertView
                            .findViewById(R.id.num);

                    questionHolder.deleteView = (TextView)convertView.findViewById(R.id.delete);

                    convertView.setTag(questionHolder);
                    break;
            }
        } else {
            // Reusing a view still refreshes the holder field, which keeps stopBanner and
            // startBanner pointed at the banner currently in use.
            switch (viewType) {
                case typeBanner:
                    bannerHolder = (BannerViewHolder) convertView.getTag();
                    break;
                case typeRecommend:
                    recommendHolder = (RecommendViewHolder) convertView.getTag();
                    break;
                case typeQuanzi:
                    postHolder = (PostViewHolder) convertView.getTag();
                    break;
                case typeQuestion:
                    questionHolder = (QuestionViewHolder) convertView.getTag();
                    break;
            }
        }
        if (viewType == typeBanner) {
            // An empty banners list leaves the flag set, so the refresh waits for a later bind
            // that has data.
            if (banners.size() > 0 && bannerStartPending) {
                bannerStartPending = false;
                bannerHolder.banner.refreshData();
            }
        } else if (viewType == typeRecommend) {
            if (quanziList.size() != 0) {
                List<QuanziHomepage.Quanzi> subList = new ArrayList<>();
                // With more than eight circles the grid keeps eight cells: the first seven plus a
                // synthetic "more" entry, so 12 circles give 7 real cells and one "more" cell;
                // exactly eight are shown in full.
                if (quanziList.size() > 8) {
                    for (int i = 0; i < 7; i++)
                        subList.add(quanziList.get(i));
                    QuanziHomepage.Quanzi more = new QuanziHomepage.Quanzi();
                    more.setLacalUrl(R.drawable.more);
                    more.setFname(context.getString(R.string.more_category));
                    subList.add(more);
                    // The shortened list is shown; the full list goes to the "more" page.
                    recommendAdapter.setDataWithMore(subList, quanziList);
                } else
                    recommendAdapter.setData(quanziList);
            }
        } else if (viewType == typeQuanzi) {
            if(context!=null) {
                // Post rows start at position 2, so position 5 shows posts.get(3).
                postHolder.name.setText(posts.get(position-2).getNickname());
                postHolder.title.setText(posts.get(position-2).getTitle());
                postHolder.content.setText(posts.get(position-2).getContent());
                try{
                    // Counts above 10000 are shown in units of ten thousand with integer division,
                    // so 25300 becomes "2" plus the tenthousand string; exactly 10000 is shown as
                    // is. A non-numeric hits value throws before the reply count is set, so that
                    // text is not updated for this row.
                    if(Integer.parseInt(posts.get(position-2).getHits())>10000)
                        postHolder.hits.setText(Integer.parseInt(posts.get(position-2).getHits()) / 10000 + context.getString(R.string.tenthousand));
                    else
                        postHolder.hits.setText(posts.get(position-2).getHits());
                    if(Integer.parseInt(posts.get(position-2).getBbs_reply_count())>10000)
                        postHolder.replyCount.setText(Integer.parseInt(posts.get(position-2).getBbs_reply_count()) / 10000 + context.getString(R.string.tenthousand));
                    else
                        postHolder.replyCount.setText(posts.get(position-2).getBbs_reply_count());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Keeps the text before the first space, so it assumes a date and time separated
                // by a space. With no space, the whole text is shown.
                String posttime = posts.get(position-2).getPosttime();
                int spaceIndex = posttime.indexOf(" ");
                postHolder.date.setText(spaceIndex < 0 ? posttime : posttime.substring(0, spaceIndex));
                // Both post and question rows hide the delete control.
                postHolder.deleteView.setVisibility(View.GONE);
                // An empty icon skips the Glide load, so the avatar keeps whatever image the
                // recycled view last had.
                if (!posts.get(position-2).getIcon().equals("")) {
                    if(context !=null)
                        Glide.with(context)
                            .load("https://api.example/zy/" + posts.get(position-2).getIcon())
                            .placeholder(R.drawable.icon_error)
                            .error(R.drawable.icon_error)
                            .dontAnimate()
                            .into(postHolder.avatar);
                }
            }
        } else if (viewType == typeQuestion) {
            if(context!=null){
                questionHolder.deleteView.setVisibility(View.GONE);
                // The question text is the post's content field, while the small type label is
                // always the ask_everyone string.
                questionHolder.title.setText(posts.get(position-2).getContent());
                questionHolder.type.setText(R.string.ask_everyone);

                // Null and empty answers both show the no_answer text.
                if(posts.get(position-2).getBbs_answer_content() == null){
                    questionHolder.content.setText(R.string.no_answer);
                }else{
                    if(posts.get(position-2).getBbs_answer_content().equals("")){
                        questionHolder.content.setText(R.string.no_answer);
                    }else {
                        // Html.fromHtml renders the best_answer label in red ahead of the answer
                        // text.
                        String str = "<font " + "color='red'>" + context.getString(R.string.best_answer) + "</font> " + posts.get(position-2).getBbs_answer_content();
                        questionHolder.content.setText(Html.fromHtml(str));
                    }
                }

                // The count gets the same ten-thousand shortening as post hits, with the
                // quanzi_answer suffix; a null, empty or non-numeric count leaves the num text
                // unchanged.
                if(posts.get(position-2).getBbs_answer_count()!=null){
                    if (!posts.get(position-2).getBbs_answer_count().equals("")){
                        try{
                            if(Integer.parseInt(posts.get(position-2).getBbs_answer_count())>10000)
                                questionHolder.num.setText(Integer.parseInt(posts.get(position-2).getBbs_answer_count()) / 10000 + context.getString(R.string.tenthousand) + context.getString(R.string.quanzi_answer));
                            else
                                questionHolder.num.setText(posts.get(position-2).getBbs_answer_count() + context.getString(R.string.quanzi_answer));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Banner and recommend rows get a listener that does nothing; post rows pass the PostList
        // as a Serializable extra with type 2, question rows with type 5.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == typeQuanzi) {
                    posts.get(position-2).getAid();
                    if (context == null) return;
                    Intent intent = new Intent(context, PostQuestionDetailsActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("post_postlist", (Serializable) posts.get(position-2));
                    context.startActivity(intent);
                }else if (viewType == typeQuestion){
                    Intent intent = new Intent(context, PostQuestionDetailsActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("question_questionlist", (Serializable) posts.get(position-2));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Null or empty lists are skipped, but the refresh flag is still set and the list is still
     * notified.
     */
    public void addData(List<Banners> banners, List<QuanziHomepage.Quanzi> quanziList) {
        if (banners != null) {
            if(banners.size() != 0) this.banners.addAll(banners);
        }
        if (quanziList != null) {
            if(quanziList.size() != 0) this.quanziList.addAll(quanziList);
        }

        bannerStartPending = true;
        notifyDataSetChanged();
    }

    /**
     * Like stopBanner, this is a no-op until the banner row has been bound.
     */
    public void startBanner() {
        if (bannerHolder == null)
            return;
        if (bannerHolder.banner == null)
            return;
        bannerHolder.banner.startAutoPlay();
    }

    /**
     * Holders cache the views found once per inflation so getView can rebind recycled rows without
     * repeating findViewById.
     */
    private class BannerViewHolder {
        private Banner banner;
    }

    private class RecommendViewHolder {
        private GridViewForScrollView gridView;
    }

    private class PostViewHolder {
        private CircleImageView avatar;
        private TextView name;
        private TextView title;
        private TextView content;
        private TextView date;
        private TextView replyCount;
        private TextView hits;

        private ImageView commentIcon;
        private ImageView hitsIcon;
        private TextView deleteView;
    }

    private class QuestionViewHolder{
        private TextView type;
        private TextView title;
        private TextView content;
        private TextView num;

        private TextView deleteView;
    }
}
