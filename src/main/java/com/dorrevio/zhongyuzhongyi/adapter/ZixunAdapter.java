/*
 * Binds a feed of articles to list rows in five layouts, chosen per item from its imgtype string,
 * one of which is a horizontal teacher grid backed by a separate ZixunTeacherAdapter. addItems and
 * setGridData append data and refresh; getView inflates a layout on first use, caches a holder in
 * the view tag, then fills text, hit count, read-state colour and images. Callers mark articles
 * read by writing into the map from getReadStatus. setListType must come before the first
 * setGridData, and setGridData before any grid row is shown.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import callback.ArticleSubmitListener;

public class ZixunAdapter extends BaseAdapter {

    /** Text type with no image */
    public static final int TYPE_TEXT = 0;
    /** Text type with image */
    public static final int TYPE_FONT = 1;
    /** Multi image */
    public static final int TYPE_MULTI_IMAGE = 2;
    /** Horizontal grid */
    public static final int TYPE_GRID = 3;
    /** Single image type */
    public static final int TYPE_IMAGE = 4;

    /** Number of view types supported */
    public static final int VIEW_TYPE_COUNT = 5;

    /**
     * Prefix joined with each photo path from getPhotourl to form the image address.
     */
    public static final String BASE_URL = "https://media.example/upload_files/";

    private Context context;
    private List<ZixunClassResult.ZixunList> items = new ArrayList<>();

    /**
     * Holder fields shared by all getView calls. Each call first assigns the one for its row type,
     * then the bind step reads that same field.
     */
    TextViewHolder textHolder = null;
    FontTextViewHolder fontHolder = null;
    MultiImageViewHolder multiHolder = null;
    GridViewHolder gridHolder = null;
    ImageViewHolder imageHolder = null;

    /**
     * Created lazily by setGridData and attached to each grid row when it is inflated; stays null
     * until setGridData runs.
     */
    private ZixunTeacherAdapter gridAdapter;
    /** Stored read status */
    private Map<String, Boolean> readStatus = new HashMap<>();
    /**
     * Only the value "0" is checked. It turns on follow mode when the grid adapter is created and
     * hides the grid's header layout.
     */
    private String listType = "2";

    /**
     * Accumulated teachers; its size sets the grid width and column count.
     */
    private List<ZixunClassResult.ZJ> zjList = new ArrayList<>();

    /**
     * Set by setGridData and cleared once the grid row is sized, so sizing and listener wiring run
     * once per setGridData call rather than on every bind.
     */
    private boolean needLayout = true;
    private ArticleSubmitListener onItemClickListener;

	public ZixunAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<ZixunClassResult.ZixunList> items){
        if (items == null) return;
        if (items.size() == 0) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Follow mode is fixed here, when the adapter is first created, so a later setListType("0") no
     * longer reaches it. The batch is appended to zjList, but only this batch is passed to
     * setTeachers, while sizing uses the accumulated list. A null batch returns after creating the
     * adapter and does not mark the grid for relayout.
     */
    public void setGridData(List<ZixunClassResult.ZJ> zjList){
        if (gridAdapter == null) {
            gridAdapter = new ZixunTeacherAdapter(context);
            if (listType.equals("0")) {
                gridAdapter.setFollowMode(true);
            }
        }
        if (zjList == null) return;
        needLayout = true;
        this.zjList.addAll(zjList);
        gridAdapter.setTeachers(zjList);
        notifyDataSetChanged();
    }

    /**
     * Clears articles and teachers but leaves readStatus, needLayout and the grid adapter's own
     * data as they are.
     */
    public void clearItems() {
        items.clear();
        zjList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the map itself, so entries the caller writes take effect only when rows are next
     * bound.
     */
    public Map<String, Boolean> getReadStatus() {
        return readStatus;
    }

    /**
     * Returns the backing list itself; changes made through it bypass notifyDataSetChanged.
     */
    public List<ZixunClassResult.ZixunList> getItems() {
        return items;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    @Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getItemViewType(int position) {
        // imgtype "0" is text, "1" is text with one image, "3" is up to three images, "200" is the
        // teacher grid and "5" is one wide image. Any other value, such as "2", falls back to
        // text.
        if (items.get(position).getImgtype().equals("0")) {
            return TYPE_TEXT;
        }else if (items.get(position).getImgtype().equals("1")){
            return TYPE_FONT;
        }else if (items.get(position).getImgtype().equals("3")){
            return TYPE_MULTI_IMAGE;
        }else if (items.get(position).getImgtype().equals("200")){
            return TYPE_GRID;
        }else if (items.get(position).getImgtype().equals("5")){
            return TYPE_IMAGE;
        }else {
            return TYPE_TEXT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);

        if(view == null){
            if (type == TYPE_TEXT) {
                view = LayoutInflater.from(context).inflate(R.layout.item_zixunpager0, parent, false);
                textHolder = new TextViewHolder();
                textHolder.title = (TextView) view.findViewById(R.id.title);
                textHolder.name = (TextView) view.findViewById(R.id.name);
                textHolder.hits = (TextView) view.findViewById(R.id.hits);
                view.setTag(textHolder);
            }else if (type == TYPE_FONT){
                view = LayoutInflater.from(context).inflate(R.layout.item_zixunpager1, parent, false);
                fontHolder = new FontTextViewHolder();
                fontHolder.title = (FontTextView) view.findViewById(R.id.title);
                fontHolder.name = (FontTextView) view.findViewById(R.id.name);
                fontHolder.hits = (FontTextView) view.findViewById(R.id.hits);
                fontHolder.img = (ImageView) view.findViewById(R.id.img);
                LinearLayout.LayoutParams llParmas = (LinearLayout.LayoutParams) fontHolder.img.getLayoutParams();
                    // Integer arithmetic truncates at the division by 60. With a screen width of
                    // 1080 and conversions returning 60 for 20dp and 105 for 35dp:
                    // 1080-120-105=855, 855/60=14, 14*23=322, 322*15=4830, 4830/23=210 pixels.
                    llParmas.height = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 20) * 2 -
                            DeviceHelper.dpToPxIfActive(context, 35)) / 60 * 23 * 15 / 23;
                fontHolder.img.setLayoutParams(llParmas);
                view.setTag(fontHolder);
            }else if (type == TYPE_MULTI_IMAGE){
                view = LayoutInflater.from(context).inflate(R.layout.item_zixunpager3, parent, false);
                multiHolder = new MultiImageViewHolder();
                multiHolder.title = (TextView) view.findViewById(R.id.title);
                multiHolder.name = (TextView) view.findViewById(R.id.name);
                multiHolder.hits = (TextView) view.findViewById(R.id.hits);
                multiHolder.llLayout = (LinearLayout) view.findViewById(R.id.ll);
                multiHolder.img1 = (ImageView) view.findViewById(R.id.img1);
                multiHolder.img2 = (ImageView) view.findViewById(R.id.img2);
                multiHolder.img3 = (ImageView) view.findViewById(R.id.img3);
                // Fixes the image row's height once, at inflation. With a width of 1080 and
                // conversions returning 60 for 20dp and 30 for 10dp: 1080-120-60=900, 900/3=300,
                // 300*136=40800, 40800/210=194 pixels.
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (DeviceHelper.getScreenWidth(context) -
                        DeviceHelper.dpToPxIfActive(context, 20) * 2 - DeviceHelper.dpToPxIfActive(context, 10) * 2) / 3 * 136 / 210);
                multiHolder.llLayout.setLayoutParams(llParams);
                view.setTag(multiHolder);
            }else if (type == TYPE_GRID){
                view = LayoutInflater.from(context).inflate(R.layout.headerview_gridview, parent, false);
                gridHolder = new GridViewHolder();
                gridHolder.gridView = (GridView)view.findViewById(R.id.gridView);
                gridHolder.llLayout = (LinearLayout) view.findViewById(R.id.ll);
                // Binds whatever gridAdapter is at inflation time. A grid row inflated before
                // setGridData gets a null adapter and keeps it while it is recycled.
                gridHolder.gridView.setAdapter(gridAdapter);
                gridHolder.gridView.setFocusable(false);
                view.setTag(gridHolder);
            }else if (type == TYPE_IMAGE){
                view = LayoutInflater.from(context).inflate(R.layout.item_zixunpager5, parent, false);
                imageHolder = new ImageViewHolder();
                imageHolder.title = (TextView) view.findViewById(R.id.title);
                imageHolder.img = (ImageView) view.findViewById(R.id.img);
                view.setTag(imageHolder);
            }
        }else{
            // Because getViewTypeCount reports five types, a recycled view carries the holder for
            // this same type. The default case covers TYPE_TEXT.
            switch(type){
                case TYPE_FONT:
                    fontHolder = (FontTextViewHolder) view.getTag();
                    break;
                case TYPE_IMAGE:
                    imageHolder = (ImageViewHolder) view.getTag();
                    break;
                case TYPE_MULTI_IMAGE:
                    multiHolder = (MultiImageViewHolder) view.getTag();
                    break;
                case TYPE_GRID:
                    gridHolder = (GridViewHolder) view.getTag();
                    break;
                default:
                    textHolder = (TextViewHolder)view.getTag();
                    break;
            }
        }

        if(context != null) {
            switch (type) {
                case TYPE_FONT:
                    fontHolder.title.setText(items.get(position).getTitle());
                    fontHolder.name.setText(items.get(position).getUsername());
                    fontHolder.hits.setText(String.format(context.getString(R.string.hits), items.get(position).getHits()));
                    if (readStatus.get(items.get(position).getAid()) == null) {
                        fontHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG5));
                    }else {
                        if (readStatus.get(items.get(position).getAid())) {
                            fontHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG2));
                        }
                    }
                    // Only the first photo is used. A null or empty list skips loading, so a
                    // recycled view keeps its previous image.
                    if (context != null && items.get(position).getPhotourl() != null && items.get(position).getPhotourl().size() > 0) {
                        Glide.with(context)
                                .load(BASE_URL + items.get(position).getPhotourl().get(0))
                                .transform(new CenterCrop(Zhongyi.getInstance()),
                                        new ShapeTransformation(Zhongyi.getInstance(), 6))
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.error)
                                .dontAnimate()
                                .into(fontHolder.img);
                    }
                    break;
                case TYPE_IMAGE:
                    imageHolder.title.setText(items.get(position).getTitle());
                    if (readStatus.get(items.get(position).getAid()) == null) {
                        imageHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG5));
                    }else {
                        if (readStatus.get(items.get(position).getAid())) {
                            imageHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG2));
                        }
                    }
                    if (context != null && items.get(position).getPhotourl() != null && items.get(position).getPhotourl().size() > 0) {
                        // Target width is the screen width minus a single 20dp margin.
                        ImageUtils.loadImageToWidth(context, BASE_URL + items.get(position).getPhotourl().get(0), imageHolder.img,
                                DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 20));
                    }
                    break;
                case TYPE_MULTI_IMAGE:
                    // All three slots are hidden first so a recycled row does not keep images from
                    // its previous item. A photo count of 0, or of more than 3, leaves all three
                    // hidden.
                    multiHolder.img1.setVisibility(View.GONE);
                    multiHolder.img2.setVisibility(View.GONE);
                    multiHolder.img3.setVisibility(View.GONE);
                    multiHolder.title.setText(items.get(position).getTitle());
                    multiHolder.name.setText(items.get(position).getUsername());
                    multiHolder.hits.setText(String.format(context.getString(R.string.hits), items.get(position).getHits()));
                    if (readStatus.get(items.get(position).getAid()) == null) {
                        multiHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG5));
                    }else {
                        if (readStatus.get(items.get(position).getAid())) {
                            multiHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG2));
                        }
                    }
                    if (context != null && items.get(position).getPhotourl() != null) {
                        if (items.get(position).getPhotourl().size() == 1) {
                            multiHolder.img1.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(BASE_URL + items.get(position).getPhotourl().get(0))
                                    .transform(new CenterCrop(Zhongyi.getInstance()),
                                            new ShapeTransformation(Zhongyi.getInstance(), 6))
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.error)
                                    .dontAnimate()
                                    .into(multiHolder.img1);
                        }
                        if (items.get(position).getPhotourl().size() == 2) {
                            multiHolder.img1.setVisibility(View.VISIBLE);
                            multiHolder.img2.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(BASE_URL + items.get(position).getPhotourl().get(0))
                                    .transform(new CenterCrop(Zhongyi.getInstance()),
                                            new ShapeTransformation(Zhongyi.getInstance(), 6))
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.error)
                                    .dontAnimate()
                                    .into(multiHolder.img1);
                            Glide.with(context)
                                    .load(BASE_URL + items.get(position).getPhotourl().get(1))
                                    .transform(new CenterCrop(Zhongyi.getInstance()),
                                            new ShapeTransformation(Zhongyi.getInstance(), 6))
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.error)
                                    .dontAnimate()
                                    .into(multiHolder.img2);
                        }
                        if (items.get(position).getPhotourl().size() == 3) {
                            multiHolder.img1.setVisibility(View.VISIBLE);
                            multiHolder.img2.setVisibility(View.VISIBLE);
                            multiHolder.img3.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(BASE_URL + items.get(position).getPhotourl().get(0))
                                    .transform(new CenterCrop(Zhongyi.getInstance()),
                                            new ShapeTransformation(Zhongyi.getInstance(), 6))
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.error)
                                    .dontAnimate()
                                    .into(multiHolder.img1);
                            Glide.with(context)
                                    .load(BASE_URL + items.get(position).getPhotourl().get(1))
                                    .transform(new CenterCrop(Zhongyi.getInstance()),
                                            new ShapeTransformation(Zhongyi.getInstance(), 6))
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.error)
                                    .dontAnimate()
                                    .into(multiHolder.img2);
                            Glide.with(context)
                                    .load(BASE_URL + items.get(position).getPhotourl().get(2))
                                    .transform(new CenterCrop(Zhongyi.getInstance()),
                                            new ShapeTransformation(Zhongyi.getInstance(), 6))
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.error)
                                    .dontAnimate()
                                    .into(multiHolder.img3);
                        }
                    }
                    break;

                case TYPE_GRID:
                    // Sizing runs only after setGridData has set needLayout, so later binds of the
                    // grid row skip it.
                    if (needLayout) {
                        needLayout = false;
                        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) gridHolder.gridView.getLayoutParams();
                        int width = DeviceHelper.dpToPxIfActive(context, 140);
                        // One column per teacher, with a 10dp gap before each and one trailing
                        // gap. With conversions returning 30 and 420 and three teachers:
                        // (30+420)*3+30=1380 pixels.
                        llParams.width = (DeviceHelper.dpToPxIfActive(context, 10) + width) * zjList.size() +
                                DeviceHelper.dpToPxIfActive(context, 10);
                        gridHolder.gridView.setLayoutParams(llParams);
                        gridHolder.gridView.setHorizontalSpacing(DeviceHelper.dpToPxIfActive(context, 10));
                        gridHolder.gridView.setColumnWidth(width);
                        gridHolder.gridView.setNumColumns(zjList.size());
                        if (listType.equals("0")) {
                            gridHolder.llLayout.setVisibility(View.GONE);
                        }
                        // With no teachers the whole row is hidden. This is decided only inside
                        // the needLayout branch.
                        if (zjList.size() == 0) {
                            view.setVisibility(View.GONE);
                        }else {
                            view.setVisibility(View.VISIBLE);
                        }
                        // The callback reads onItemClickListener when it fires, so a listener set
                        // later still receives follow events.
                        gridAdapter.setFollowListener(new ArticleSubmitListener() {
                            @Override
                            public void onSubmit(String aid, int position, String title, String thumb, String url, String type) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onSubmit(aid, position, title, thumb, url, type);
                                }
                            }
                        });
                    }
                    break;
                default:
                    // TYPE_TEXT rows and unrecognised imgtype values bind title, author and hits,
                    // using the same read-colour rule as the other types.
                    textHolder.title.setText(items.get(position).getTitle());
                    textHolder.name.setText(items.get(position).getUsername());
                    textHolder.hits.setText(String.format(context.getString(R.string.hits), items.get(position).getHits()));
                    if (readStatus.get(items.get(position).getAid()) == null) {
                        textHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG5));
                    }else {
                        if (readStatus.get(items.get(position).getAid())) {
                            textHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextG2));
                        }
                    }
                    break;
            }
        }
        return view;
	}

    private static class TextViewHolder {
        private TextView title;
        private TextView name;
        private TextView hits;
    }

    private static class FontTextViewHolder{
        private FontTextView title;
        private FontTextView name;
        private FontTextView hits;
        private ImageView img;
    }

    /**
     * llLayout is the row holding the three images; its height is set once, at inflation.
     */
    private static class MultiImageViewHolder{
        private TextView title;
        private TextView name;
        private TextView hits;
        private LinearLayout llLayout;
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
    }

    /**
     * llLayout is hidden when listType is "0".
     */
    private static class GridViewHolder{
        private GridView gridView;
        private LinearLayout llLayout;
    }

    private static class ImageViewHolder{
        private TextView title;
        private ImageView img;
    }

    /**
     * Requires setGridData to have run first, because gridAdapter is created there.
     */
    public void setGridSelection(int position) {
        gridAdapter.toggleFollow(position);
    }

    /**
     * Receives follow events forwarded from the grid adapter.
     */
    public void setOnItemClickListener(ArticleSubmitListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
