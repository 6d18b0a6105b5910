/*
 * A two-layer container in which the second child, the foreground, slides vertically over the
 * first child, a content NestedScrollView, by setting its translation to offset, which is kept
 * between minPos and maxPos. Vertical nested scrolls from descendants move offset before or after
 * the inner lists scroll. Vertical flings are split across a chain of scrollable views by
 * FlingHelper, and ScrollAnimator snaps offset to minPos, midPos or maxPos. Both helpers run frame
 * by frame through posted runnables and are cancelled on each new touch-down. Direction changes go
 * to one OnPositionChangeListener, partly through positionHandler.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆瓣下拉效果容器
 * offset为前景View的位移，取值范围从minPos到maxPos
 */
public class DoubanSlideView extends FrameLayout {
    /**
     * These are reported to the listener: POSITION_TOP for movement in the positive scroll
     * direction (finger moving up), POSITION_BOTTOM for the reverse and, in pre-scroll, for a dy
     * of zero.
     */
    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM  = 1;

    private View contentView;   //底层内容区域
    private View fgView;   //可以移动区域
    /**
     * Field initializers run after the FrameLayout constructor has returned, so getContext and
     * getResources are usable here. Tags on descendants decide which scrollable view joins flings
     * (flingScrollableTag) and which target gets the tab handling (tabTag).
     */
    private String flingScrollableTag=this.getContext().getString(R.string.DoubanSlideView_FlingScrollableElement);
    private String tabTag=this.getContext().getString(R.string.DoubanSlideView_TabTag);

    //头部位置
    private int minPos=0;    //头部最小坐标

    //底部位置
    private int maxPos=0;   //底部最大坐标

    //偏移量,初始化之后为中间点坐标
    private int offset=-1;

    //内容区域的底部边距
    private int marginTop=this.getResources().getDimensionPixelSize(R.dimen.audio_margin_top);

    //用于计算中间临界点
    private int barToText=this.getResources().getDimensionPixelSize(R.dimen.bartotext);

    //中间
    private int midPos=0;

    //监听接口
    private OnPositionChangeListener positionListener;

    /**
     * 接收滚动过程中发出的消息，回调位置变化
     */
    private Handler positionHandler=new Handler(){
        // Only what 1 messages are handled. An arg1 below arg2 means the position moved in the
        // positive scroll direction and reports POSITION_TOP; equal or larger values report
        // POSITION_BOTTOM. FlingHelper sends negated scroller positions and ScrollAnimator sends
        // the new and the old offset, so both fit this rule.
        @Override
        public void handleMessage(Message msg) {  //执行   动态改变位置
            super.handleMessage(msg);
            if (msg.what==1){
                if (msg.arg1<msg.arg2){
                    if (positionListener!=null){
                        positionListener.onPositionChanged(POSITION_TOP);
                    }
                }else {
                    if (positionListener!=null){
                        positionListener.onPositionChanged(POSITION_BOTTOM);
                    }
                }
            }
        }
    };

    /**
     * A new finger-down stops any running fling or snap and drops it, so the touch takes over and
     * onStopNestedScroll no longer sees an animator in progress.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            if (flingHelper!=null){
                flingHelper.cancel();
                flingHelper=null;
            }
            if (scrollAnimator!=null){
                scrollAnimator.cancel();
                scrollAnimator=null;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getNestedScrollAxes() {
        return SCROLL_AXIS_VERTICAL;   //竖直方向
    }

    /**
     * Accepting every vertical nested scroll is what lets the pre-scroll, scroll and fling
     * callbacks below reach this view from any descendant.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        //确认滑动方向
        return (axes & SCROLL_AXIS_VERTICAL) !=0;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //初始化控件
        contentView=getChildAt(0);
        // Child 0 must be a NestedScrollView with a child of its own, because it is cast below;
        // child 1 is the foreground that slides.
        fgView=getChildAt(1);
        if (contentView==null||fgView==null){
            throw new RuntimeException("请在布局文件中添加两个子View");
        }

        //中间坐标
        midPos=barToText-DeviceHelper.dpToPxIfActive(getContext(),46f);

        //内容区域最小高度
        ((NestedScrollView) contentView).getChildAt(0).setMinimumHeight(DeviceHelper.getScreenHeight(getContext()) - DeviceHelper.dpToPxIfActive(getContext(),43f) -marginTop +10);
        // The bottom margin equals marginTop, the same amount onSizeChanged takes off the height
        // for maxPos. The cast works because children of a FrameLayout carry
        // FrameLayout.LayoutParams.
        LayoutParams lp= (LayoutParams) contentView.getLayoutParams();  //先拿到布局参数
        lp.bottomMargin=marginTop;   //此处单位为像素
        contentView.setLayoutParams(lp);  //将调节之后布局替换
    }

    public DoubanSlideView(@NonNull Context context) {
        super(context);
        init();
    }


    public DoubanSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoubanSlideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override   //无需处理
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(){}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Runs before the child scrolls. The listener first hears the direction: POSITION_TOP for a dy
     * above 0 and POSITION_BOTTOM otherwise, including a dy of 0. The totals written back to
     * consumed start from what it already holds.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (positionListener!=null){
            if (dy>0){
                positionListener.onPositionChanged(POSITION_TOP);
            }else {
                positionListener.onPositionChanged(POSITION_BOTTOM);
            }
        }
        int totalDx=consumed[0];
        int totalDy=consumed[1];

        if (dy!=0){
            if (findDirectChild(target)==fgView){
                if (target.getTag()==flingScrollableTag){
                    // At a rest point (minPos, midPos or maxPos), a drag on the tagged foreground
                    // list moves the foreground first. A downward drag (dy below 0) is left to the
                    // list while the list is scrolled away from its top, and MyRecyclerView
                    // reports that position through getScrollY2 rather than getScrollY.
                    if (offset==maxPos||offset==midPos||offset==minPos){

                        //手指往下拉时，只要子View没在顶部就让它自己滑动
                        if (dy<0){
                            if (target instanceof MyRecyclerView){
                                if (((MyRecyclerView) target).getScrollY2()!=0){
                                    super.onNestedPreScroll(target,dx,dy,consumed);
                                    return;
                                }
                            }else if (target.getScrollY()!=0){
                                super.onNestedPreScroll(target,dx,dy,consumed);
                                return;
                            }
                        }

                        // offset moves opposite to dy and is clamped. For example, offset 300 with
                        // a dy of 50 becomes 250, scrolled is 50, and dy drops to 0, so the list
                        // gets nothing. With minPos 0, offset 30 and a dy of 50, the clamp gives
                        // 0, scrolled is 30, and 20 remains for the list.
                        int dyNew=offset-dy;

                        //此处判断滑动的最大范围
                        if (dyNew<minPos){
                            dyNew=minPos;   //小于最小移动距离
                        }else if (dyNew>maxPos){
                            dyNew=maxPos;   //大于最大移动距离
                        }
                        int scrolled=offset-dyNew; //经上面处理之后，实际消耗的位移距离

                        //刷新下拉效果
                        offset=dyNew;
                        totalDy+=scrolled;
                        dy-=scrolled;
                        updateChildTranslations();

                        consumed[0]=totalDx;
                        consumed[1]=totalDy;
                        super.onNestedPreScroll(target,dx,dy,consumed);
                    }
                }
            }

            // Whenever the foreground sits strictly between its limits it takes the scroll first,
            // whichever child started it, and only the part past a limit is left for the child.
            // With minPos 0, maxPos 800 and offset 200, a dy of -300 gives offset 500, and
            // consumed[1] grows by -300, the same sign as dy.
            if (offset>minPos&&offset<maxPos){

                int dyNew=offset-dy;
                if (dyNew<minPos){
                    dyNew=minPos;
                }else if (dyNew>maxPos){
                    dyNew=maxPos;
                }
                int scrolled=offset-dyNew;

                offset=dyNew;
                totalDy+=scrolled;
                dy-=scrolled;
                updateChildTranslations();
            }

        }
        // consumed carries amounts in the same sign as dx and dy; the child takes them off its own
        // scroll.
        consumed[0]=totalDx;
        consumed[1]=totalDy;
        super.onNestedPreScroll(target, dx, dy, consumed);
    }


    /**
     * Runs after the child has scrolled and receives what the child could not use, such as a list
     * pushed past its end. dyUnconsumed is applied to offset with the same clamp as in pre-scroll.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        //处理子View未消耗的滑动距离
        if (dyUnconsumed!=0){
            int dyNew=offset-dyUnconsumed;
            //此处判断滑动的最大范围
            if (dyNew<minPos){
                dyNew=minPos;   //小于最小移动距离
            }else if (dyNew>maxPos){
                dyNew=maxPos;   //大于最大移动距离
            }
            int scrolled=offset-dyNew;
            // offset changes only for scrolls from the content side or from the view tagged
            // tabTag; scrolls from other foreground views only refresh the translations.
            if (findDirectChild(target)!=fgView){
                offset=dyNew;
            }else if (target.getTag()==tabTag){
                offset=dyNew;
            }
            dyConsumed += scrolled;
            dyUnconsumed -= scrolled;
            updateChildTranslations();
        }

        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }


    /**
     * Takes over flings that are mostly vertical; horizontal flings and targets not matched below
     * go to the base class. direction is 1 for a positive velocityY and -1 otherwise. The order of
     * targets is the order in which FlingHelper hands out the fling distance, and this view in the
     * list stands for offset itself.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        //这里区分竖直滚动还是水平滚动
        if (Math.abs(velocityY) > Math.abs(velocityX)){
            if (flingHelper!=null){
                flingHelper.cancel();
            }
            int direction=velocityY>0? 1:-1;
            ArrayList<View> targets=new ArrayList<>();
            if (findDirectChild(target)==fgView){
                if (target.getTag()==tabTag){
                    // Content at the bottom means the content list cannot scroll further forward.
                    // A forward fling then first collapses the foreground toward minPos and passes
                    // the rest to the foreground list chain. A backward fling first lowers the
                    // foreground and then scrolls the content chain back. slowFling caps the
                    // travel at 8000 pixels instead of 12000.
                    if (isContentAtBottom()){
                        if (direction>0){
                            targets.add(this);

                            View contentScroller=fgView.findViewWithTag(flingScrollableTag);
                            if (contentScroller!=null){
                                collectScrollableAncestors(targets,contentScroller,direction);
                            }

                            flingHelper=new FlingHelper(getContext(),target,targets);
                            flingHelper.slowFling=true;
                            flingHelper.fling(velocityX,velocityY);
                        }else {
                            targets.add(this);
                            collectScrollableAncestors(targets,contentView,direction);
                            flingHelper=new FlingHelper(getContext(),target,targets);
                            flingHelper.slowFling=true;
                            flingHelper.fling(velocityX,velocityY);
                        }
                    }else {
                        // Otherwise the fling becomes a snap. A negative velocity goes to maxPos;
                        // a positive one goes to midPos when offset is above midPos, else to
                        // minPos. For example, with midPos 400 and offset 600, a positive fling
                        // animates by -200.
                        if (scrollAnimator!=null){
                            scrollAnimator.cancel();
                        }
                        scrollAnimator=new ScrollAnimator(getContext());
                        int dy;
                        if(velocityY<0){
                            dy= velocityY < 0 ? maxPos : minPos;
                            dy-=offset;
                        }else {
                            dy= offset > midPos ? midPos : minPos;
                            dy-=offset;
                        }
                        scrollAnimator.startScroll(dy);
                    }
                    // Returning true consumes the fling, so the child does not fling on its own.
                    return true;
                } else if (target.getTag() == flingScrollableTag) {
                    // For the tagged foreground list with the content at its bottom, a forward
                    // fling collapses the foreground first and then scrolls the list and its
                    // ancestors. A backward fling scrolls the list chain back first, then lowers
                    // the foreground, then scrolls the content chain.
                    if (isContentAtBottom()){
                        if (direction>0){
                            targets.add(this);
                            View contentScroller=fgView.findViewWithTag(flingScrollableTag);
                            if (contentScroller!=null){
                                collectScrollableAncestorsFirst(targets,contentScroller,direction);
                            }
                            flingHelper=new FlingHelper(getContext(),target,targets);
                            flingHelper.slowFling=true;
                            flingHelper.fling(velocityX,velocityY);
                        }else {
                            collectScrollableAncestors(targets,target,direction);
                            targets.add(this);
                            collectScrollableAncestors(targets,contentView,direction);
                            flingHelper=new FlingHelper(getContext(),target,targets);
                            flingHelper.slowFling=true;
                            flingHelper.fling(velocityX,velocityY);
                        }
                    }else {
                        // At minPos, a backward fling of a list already at its top snaps the
                        // foreground down to maxPos, and any other fling runs on the list alone at
                        // full speed. Away from minPos, the same snap as for tabTag applies.
                        int scrollY=target.getScrollY();
                        if (target instanceof MyRecyclerView){
                            scrollY=((MyRecyclerView) target).getScrollY2();
                        }
                        if (offset==minPos){
                            if (scrollY==0&&velocityY<0){
                                if (scrollAnimator!=null){
                                    scrollAnimator.cancel();
                                }
                                scrollAnimator=new ScrollAnimator(getContext());
                                int dy=velocityY<0 ? maxPos:minPos;
                                dy-=offset;
                                scrollAnimator.startScroll(dy);
                                return true;
                            }else {
                                targets.add(target);
                                flingHelper=new FlingHelper(getContext(),target,targets);
                                flingHelper.fling(velocityX,velocityY);
                            }
                        }else {
                            if (scrollAnimator!=null){
                                scrollAnimator.cancel();
                            }
                            scrollAnimator=new ScrollAnimator(getContext());
                            int dy;
                            if(velocityY<0){
                                dy= velocityY < 0 ? maxPos : minPos;
                                dy-=offset;
                            }else {
                                dy= offset > midPos ? midPos : minPos;
                                dy-=offset;
                            }
                            scrollAnimator.startScroll(dy);
                        }
                    }
                    return true;
                }
            }else if (findDirectChild(target)==contentView && target.getTag() == flingScrollableTag) {
                if (direction>0){
                    collectScrollableAncestorsFirst(targets,target,direction);
                    targets.add(this);
                    View contentScroller=fgView.findViewWithTag(flingScrollableTag);
                    if (contentScroller!=null){
                        collectScrollableAncestors(targets,contentScroller,direction);
                    }
                }else {
                    targets.add(this);
                    collectScrollableAncestors(targets,target,direction);
                }
                flingHelper=new FlingHelper(getContext(),target,targets);
                flingHelper.fling(velocityX,velocityY);
                return true;
            }
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override   //滚动结束
    public void onStopNestedScroll(View child) {
        //当滚动被终止时，会调用此方法，做相应善后处理
        super.onStopNestedScroll(child);
        // When a scroll through the foreground ends, the foreground snaps to the nearer rest point
        // unless a snap is still running or the content is at its bottom. Between minPos and
        // midPos the halfway mark decides: with minPos 0 and midPos 400, offset 250 is past 200
        // and animates by 150 to midPos. From midPos up the choice is between midPos and maxPos,
        // and at minPos nothing moves.
        if (findDirectChild(child) == fgView) {
            //滚动还未完成就不处理
            if (scrollAnimator != null && !scrollAnimator.cancelled) {
                return;
            }

            //内容区域已在底部时不做吸附动画
            if (isContentAtBottom()){
                return;
            }
            if (offset > minPos) {
                if (offset < midPos) {
                    scrollAnimator = new ScrollAnimator(getContext());
                    int dy=offset>(midPos+minPos)/2 ? midPos:minPos;   //得到目标位置
                    dy-=offset;  //计算实际需要移动的距离
                    scrollAnimator.startScroll(dy);
                } else {  //吸附方式
                    scrollAnimator = new ScrollAnimator(getContext());
                    int dy=offset>(maxPos+midPos)/2 ? maxPos:midPos;
                    dy-=offset;
                    scrollAnimator.startScroll(dy);
                }
            }
        }
    }

    /**
     * 设置位置变化监听
     */
    public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
        this.positionListener = listener;
    }

    public interface OnPositionChangeListener {
        /**
         * 位置变化
         *
         * @param position property {@link #POSITION_TOP} or {@link #POSITION_BOTTOM}
         */
        void onPositionChanged(int position);
    }


    /**
     * Walks up the parent chain and returns the direct child of this view that contains view, or
     * view itself when it is a direct child. It returns null when the walk reaches a parent that
     * is not a View without meeting this view.
     */
    private View findDirectChild(View view){
        ViewParent parent=view.getParent();   //为父布局
        if (parent==this){   //如果父布局就是该布局
            return view;
        }else if (parent instanceof View){  //否则继续向上查找
            return findDirectChild((View) parent);
        }
        return null;
    }

    /**
     * Adds the view's scrollable ancestors, nearest first, stopping at this view, and then adds
     * the view itself last if it can scroll in the given direction.
     */
    private void collectScrollableAncestors(ArrayList<View> list,View view,int direction){
        if (view==this){return;} //如果是自己就不管了
        ViewParent parent = view.getParent();
        if (parent instanceof View) {   //如果是一个view
            collectScrollableAncestorsFirst(list, (View) parent, direction);
        }
        if (view.canScrollVertically(direction)){  //如果是一个滑动view
            list.add(view);  //记录需要滑动的view添加到列表中
        }
    }

    /**
     * The same walk as above, but the view itself comes first, followed by its scrollable
     * ancestors nearest first.
     */
    private void collectScrollableAncestorsFirst(ArrayList<View> list,View view,int direction){
        if (view==this){return;} //如果是自己就不管了
        if (view.canScrollVertically(direction)){  //如果是一个滑动view
            list.add(view);  //记录需要滑动的view添加到列表中
        }
        ViewParent parent = view.getParent();
        if (parent instanceof View) {   //如果是一个view
            collectScrollableAncestorsFirst(list, (View) parent, direction);
        }
    }

    //FlingHelper把惯性滑动的距离依次分配给收集到的View
    private FlingHelper flingHelper = null;
    //ScrollAnimator的作用是定点，平滑效果，而非惯性效果
    private ScrollAnimator scrollAnimator = null;
    private boolean consumed=false;

    /**
     * Runs one Scroller fling and, on each frame, gives the distance moved since the last frame to
     * scrollTargets in list order, each target taking what it can. A new helper is made for each
     * fling, and cancel stops it at the next frame.
     */
    private class FlingHelper {
        private boolean cancelled = false;
        private final View target;
        private final View directChild;
        private final ArrayList<View> scrollTargets = new ArrayList<>();
        private int lastScrollY = 0;
        private boolean slowFling=false;

        public FlingHelper(Context context, View target, List<View> scrollChain) {
            this.scroller = new Scroller(context);
            this.target = target;
            directChild=findDirectChild(target);
            this.scrollTargets.addAll(scrollChain);
        }

        private final Scroller scroller;

        public void fling(float velocityX, float velocityY) {
            //惯性滑动的最大距离
            int velocityMax = !slowFling ? 12000 : 8000;
            // Each fling starts at 0, so getCurrY is the distance travelled so far, and its sign
            // follows velocityY.
            if (velocityY > 0) {
                scroller.fling(0, 0, (int) velocityX, (int) velocityY, 0, 0, 0, velocityMax);
            } else {
                scroller.fling(0, 0, (int) velocityX, (int) velocityY, 0, 0, -velocityMax, 0);
            }
            // The first frame is posted to the target; each frame reposts itself until the
            // scroller finishes or cancel is called.
            target.post(flingRunnable);
        }

        public void cancel() {
            cancelled = true;
        }

        private int computeTotalScroll(float velocityY) {
            int totalScrollY = 0;
            if (velocityY > 0) {
                for (View view : scrollTargets) {
                    if (view == DoubanSlideView.this) {
                        totalScrollY += offset - minPos;
                    } else {
                        if (view instanceof MyRecyclerView) {
                            //先记录位置，滚动到最底部，记录差值，对滚动位置恢复
                            int origY = ((MyRecyclerView) view).getScrollY2();
                            ((MyRecyclerView) view).scrollBy(0,100000);
                            int scrollPast = ((MyRecyclerView) view).getScrollY2() - origY;
                            totalScrollY += scrollPast;
                            ((MyRecyclerView) view).scrollTo(((MyRecyclerView) view).getScrollX2(),origY);
                        } else {
                            //先记录位置，滚动到最底部，记录差值，对滚动位置恢复
                            int origY = view.getScrollY();
                            view.scrollBy(0,100000);
                            int scrollPast = view.getScrollY() - origY;
                            totalScrollY += scrollPast;
                            view.scrollTo(view.getScrollX(),origY);
                        }
                    }
                }
            }else if(velocityY<0){
                for (View view : scrollTargets){
                    if (view==DoubanSlideView.this){
                        totalScrollY+=maxPos-offset;
                    }else {
                        if (view instanceof MyRecyclerView) {
                            totalScrollY+=((MyRecyclerView) view).getScrollY2();
                        }else {
                            totalScrollY+=view.getScrollY();
                        }
                    }
                }
            }
            return totalScrollY;
        }

        private final Runnable flingRunnable = new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                boolean cont = scroller.computeScrollOffset();
                if (cont) {
                    // scrollY is this frame's share; for example, a currY of 420 after 300 gives
                    // 120.
                    int scrollY = scroller.getCurrY() - lastScrollY;
                    //滚动时通过Handler发送消息，让调用者动态改变文本提示
                    Message msg=Message.obtain();
                    msg.what=1;
                    msg.arg1=-scroller.getCurrY();   //当前位置
                    msg.arg2=-lastScrollY;   //上一次位置
                    positionHandler.sendMessage(msg);
                    lastScrollY = scroller.getCurrY();   //记录当前位置
                    //将剩余的dy分配给控件
                    for (View view : scrollTargets) {
                        // The loop stops once the share is used up, and anything left after the
                        // last target is dropped.
                        if (scrollY==0){
                            break;
                        }
                        // For this view, offset moves by -scrollY with clamping. With offset 50,
                        // minPos 0 and a scrollY of 120, the foreground takes 50 and 70 goes on to
                        // the next view. Other views report what scrollBy actually moved, so a
                        // list at its end passes the whole remainder on.
                        if (view == DoubanSlideView.this) {
                            int offsetNew= offset - scrollY;
                            if (offsetNew < minPos) {
                                offsetNew = minPos;
                            } else if (offsetNew > maxPos) {
                                offsetNew = maxPos;
                            }
                            int scrollPast = offset - offsetNew;
                            offset = offsetNew;
                            updateChildTranslations();
                            scrollY -= scrollPast;
                        } else {
                            if (view instanceof MyRecyclerView) {
                                MyRecyclerView recycler= (MyRecyclerView) view;
                                int origY =recycler.getScrollY2();
                                recycler.scrollBy(0, scrollY);
                                int scrollPast = recycler.getScrollY2() - origY;
                                scrollY -= scrollPast;
                            } else {
                                int origY = view.getScrollY();
                                view.scrollBy(0, scrollY);
                                int scrollPast = view.getScrollY() - origY;
                                scrollY -= scrollPast;
                            }
                        }
                    }
                    target.post(this);
                } else {
                    cancel();
                }
            }
        };
    }

    /**
     * Animates offset from its current value by dy over 300 ms on an accelerate-decelerate curve,
     * posting on this view each frame; it is used for the snaps to minPos, midPos and maxPos. A
     * finished or cancelled animator has cancelled set.
     */
    private class ScrollAnimator {
        private boolean cancelled = false;
        private final Scroller scroller;   //计算平滑滚动位置
        public ScrollAnimator(Context context) {
            scroller = new Scroller(context,new AccelerateDecelerateInterpolator());  //先加速后减速
        }
        public void startScroll(int dy) {
            //从当前偏移量开始，移动dy，耗时300毫秒
            scroller.startScroll(0, offset, 0, dy, 300);
            post(scrollRunnable);
        }

        public void cancel() {
            cancelled = true;
        }

        private final Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                boolean cont = scroller.computeScrollOffset();
                if (cont) {//如果滚动没有结束
                    Message msg=Message.obtain();
                    msg.what=1;
                    // arg1 is the new position and arg2 the old offset, so a falling offset
                    // reports POSITION_TOP.
                    msg.arg1=scroller.getCurrY();
                    msg.arg2=offset;
                    positionHandler.sendMessage(msg);
                    offset = scroller.getCurrY();
                    if (offset < minPos) {
                        offset = minPos;
                    } else if (offset > maxPos) {
                        offset = maxPos;
                    }
                    updateChildTranslations();
                    post(this);
                } else {
                    cancel();
                }
            }
        };
    }

    private boolean isContentAtBottom() {
        View scrollable = contentView.findViewWithTag(flingScrollableTag);
        // Reports whether the content's view tagged flingScrollableTag can no longer scroll
        // forward. The content must contain such a view, since findViewWithTag returns null
        // otherwise.
        return !scrollable.canScrollVertically(1);
    }

    /**
     * The foreground is moved only when its translation differs from offset. The content's
     * translation is then kept no less than offset - maxPos, which is at most 0. For example, with
     * maxPos 1000 and offset 600 it is raised to -400 if it was below that. When the content is at
     * its bottom it follows the foreground exactly.
     */
    private void updateChildTranslations() {
        View scrollTarget = fgView;
        float toY = scrollTarget.getTranslationY();
        if (toY != offset) {
            scrollTarget.setTranslationY(offset);
            if (contentView.getTranslationY()<offset-maxPos){
                contentView.setTranslationY(offset-maxPos);
            }else if (isContentAtBottom()){
                contentView.setTranslationY(offset-maxPos);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //尺寸变化时重新计算底部位置并校正偏移量
        maxPos=h-marginTop;
        // maxPos is the height less marginTop; for example, a height of 1800 and a marginTop of
        // 200 give 1600. The first call turns the starting -1 into midPos. offset is then clamped
        // to maxPos, or set to minPos if negative, and written to the foreground directly.
        if (offset==-1){
            offset=midPos;   //初始化调整偏移量
        }
        if (offset>maxPos){
            offset=maxPos;
        } else if (offset<0){
            offset=minPos;
        }

        fgView.setTranslationY(offset);
    }

    public View getFgView() {
        return fgView;
    }
}
