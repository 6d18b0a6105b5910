/*
 * Backs a ListView of downloads in one of three modes chosen by listTag. In-progress rows show
 * progress and speed, finished rows play the local file, and grouped rows show how many videos
 * share a fid. getView binds rows from videoList and sends each tap to one place: a DownService
 * start or stop intent, the item-start listener, the player activity, or the list callback.
 * handleBroadcast takes progress, stop and finish broadcasts keyed by file URL and either patches
 * a visible row in place or edits videoList and refreshes. In selection mode checkedStates is
 * keyed by row position, so any insert or removal in videoList must shift or fill its keys to
 * match; deleteSelected then deletes the checked rows' files and resets their DAO records.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadSubDao;
import com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.downloader.service.DownService;
import com.dorrevio.zhongyuzhongyi.downloader.service.DownloadManager;
import com.dorrevio.zhongyuzhongyi.fragment.LoadingFragment;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.SuperPlayerLocalActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, but the first constructor replaces it with the caller's own list, so later
     * setData calls clear and refill that same list object.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    private DownloadListCallback listCallback;
    private DecimalFormat sizeFormat = new DecimalFormat("0.0");
    /**
     * One of "LoadingTAG", "LoadedTAG" or "LoadSubAG"; it picks the row layout, the binding, the
     * click action and the branch taken in handleBroadcast. The first constructor leaves it unset.
     */
    private String listTag;
    private boolean selectMode = false;  // 是否处于选择模式
    /**
     * Keys are row positions, not items, so a key stays correct only while rows keep their
     * positions; enterSelectMode and selectItem fill keys 0..size-1.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();  // 选择状态映射
    private DownloadManager downloadManager;  // 下载管理器实例

    private DownloadDao videoDao; // 视频下载数据库对象

    private DownloadSubDao subVideoDao;

    /**
     * Called with the row position when a waiting or stopped in-progress row is tapped; the
     * adapter does not start that download itself.
     */
    private OnItemStartListener itemStartListener;  // 开始下载的回调
    public final static String LOCAL = "LOCAL";

    // 构造方法，接收上下文和视频数据列表
    public DownloadListAdapter(Context context, List<VideoInfo> list) {
        // Only the context and the backing list are set here; the DAOs, download manager and
        // listTag stay null.
        this.context = context;
        this.videoList = list;
    }

    // 构造方法，接收上下文和列表标识
    public DownloadListAdapter(Context context,String listTag) {
        // The DAOs serve handleBroadcast's finish lookups and the delete methods; the download
        // manager serves deleteSelected's stopTask.
        this.context = context;
        this.listTag = listTag;
        this.videoDao = new DownloadDao(context);
        this.subVideoDao = new DownloadSubDao(context);
        this.downloadManager = DownloadManager.getInstance(context);
    }

    // 另一个构造方法，接收上下文、碎片及下载标志
    public DownloadListAdapter(Context context, LoadingFragment fragment, String listTag) {
        this.context = context;
        this.listTag = listTag;
        this.downloadManager = DownloadManager.getInstance(context);
        this.videoDao = new DownloadDao(context);
        this.subVideoDao = new DownloadSubDao(context);
        // 设置碎片中视频选择事件的监听器
        fragment.setSelectListener(new LoadingFragment.SelectListener() {
            @Override
            public void onItemSelected(int position) {
                startDownload(position);  // 开始下载选定的视频项
            }
        });
    }

    /**
     * 启动指定位置视频的下载
     * @param position 视频列表中的位置
     */
    private void startDownload(int position) {
        // The whole VideoInfo goes to DownService under "VIDEOINFO" with action "ACTION_START";
        // startService hands it to the running service or creates it.
        Intent intent = new Intent(context, DownService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("VIDEOINFO", videoList.get(position));
        context.startService(intent);
    }

    /**
     * 停止指定位置视频的下载
     * @param position 视频列表中的位置
     */
    private void stopDownload(int position){
        // Same intent shape as startDownload but with "ACTION_STOP"; getView sends it when a row
        // that shows a speed is tapped.
        Intent intent = new Intent(context, DownService.class);
        intent.setAction("ACTION_STOP");
        intent.putExtra("VIDEOINFO", videoList.get(position));
        context.startService(intent);
    }


    /**
     * 删除文件
     * @param filePath 被删除文件的路径
     */
    public static boolean deleteFile(String filePath) {
        // Returns false and logs a formatted resource message when the path does not exist;
        // otherwise the result comes from deleteSingleFile.
        File file = new File(filePath);

        if (!file.exists()) {
            System.out.println(String.format(Zhongyi.getInstance().getString(R.string.delete_file_fail_noexist), filePath));
            return false;
        } else {
            return deleteSingleFile(filePath);
        }
    }

    /**
     * 删除单个文件
     * @param filePath 要删除的文件路径
     * @return 删除成功返回 true，否则返回 false
     */
    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // True only when the path exists, is a regular file and File.delete succeeds; a directory
        // falls to the "no such file" branch and returns false.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println(String.format(Zhongyi.getInstance().getString(R.string.delete_signle_file_success), filePath));
                return true;
            } else {
                System.out.println(String.format(Zhongyi.getInstance().getString(R.string.delete_signle_file_fail), filePath));
                return false;
            }
        } else {
            System.out.println(String.format(Zhongyi.getInstance().getString(R.string.delete_signle_file_fail_noexist), filePath));
            return false;
        }
    }

    // 获取列表长度
    @Override
    public int getCount() {
        // Returns 0 when no list was set, so the ListView shows nothing instead of calling into a
        // null list.
        return videoList != null ? videoList.size() : 0;
    }

    // 获取列表项
    @Override
    public VideoInfo getItem(int position) {
        return videoList != null ? videoList.get(position) : null;
    }

    // 获取列表项的ID
    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift whenever rows are removed or
        // inserted.
        return videoList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DownloadViewHolder viewHolder;
        // A new row is inflated from the layout that matches listTag, and its holder is stored in
        // the view tag so recycled rows skip findViewById.
        if (view == null){
            if (listTag.equals("LoadingTAG")){
                view = LayoutInflater.from(context).inflate(R.layout.download_item, parent, false);
            } else if (listTag.equals("LoadedTAG")) {
                view = LayoutInflater.from(context).inflate(R.layout.download_item_ed, parent, false);
            } else if (listTag.equals("LoadSubAG")) {
                view = LayoutInflater.from(context).inflate(R.layout.download_sub, parent, false);
            }
            viewHolder=new DownloadViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder=(DownloadViewHolder) view.getTag();
        }

        // 显示视频大小
        String videoSize = Formatter.formatFileSize(context, videoList.get(position).getLength());

        if (listTag.equals("LoadedTAG")) {
            viewHolder.stateText.setVisibility(View.GONE);
            viewHolder.sizeText.setText(videoSize);

            // 获取用户登录信息
            String[] userInfo = AppManager.getInstance().getLoginInfo();

            // 获取视频文件名并去除用户登录信息前缀和文件扩展名
            String str = videoList.get(position).getFileName();
            // Strips every occurrence of the first login field and then ".mp4"; e.g. login "u1"
            // and file "u1lesson.mp4" give "u1lesson.mp4" → "lesson.mp4" → "lesson".
            String sub = str.replace(userInfo[0], "");
            String sentense = sub.replace(".mp4", "");
            viewHolder.title.setText(sentense);

            // 加载视频封面图片
            if (context != null) {
                ImageUtils.loadCornerBlurredImage(context, videoList.get(position).getFilePic(), viewHolder.icon, 7, false, false, false, false);
            }
        } else if (listTag.equals("LoadingTAG")){
            // 计算并显示下载进度
            int progress = (int) (((float) videoList.get(position).getFinished() / videoList.get(position).getLength()) * 100);
            // Progress is finished/length as a float, times 100 and truncated; 250 of 1000 bytes
            // gives 25.
            viewHolder.progressBar.setProgress(progress);

            // 显示当前已下载的大小
            String hasDown = Formatter.formatFileSize(context, videoList.get(position).getFinished());
            viewHolder.sizeText.setText(hasDown + "/" + videoSize);

            viewHolder.title.setText(videoList.get(position).getFileName());
            // 加载下载项封面图片
            if (context != null) {
                ImageUtils.loadCornerBlurredImage(context, videoList.get(position).getFilePic(), viewHolder.icon, 7, false, false, false, false);
            }

            // 处理下载状态并显示
            if (videoList.get(position).getSpeed() < 0) {
                // A negative speed marks a row that is not running. If the formatted downloaded
                // size differs from "0" the row shows the stopped text, otherwise the waiting
                // text. The click handler compares stateText with these same two strings to choose
                // between start and stop.
                if (!hasDown.equals("0")) {
                    viewHolder.stateText.setText(R.string.stop_down);
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.title));
                } else {
                    viewHolder.stateText.setText(R.string.wait_down);
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.colorTextG2));
                }
            } else {
                // A non-negative speed is shown as formatted bytes followed by "/s".
                String speed = Formatter.formatFileSize(context, videoList.get(position).getSpeed());
                viewHolder.stateText.setText(speed + "/s");
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.title));
            }
        } else if (listTag.equals("LoadSubAG")) {
            // Group rows show the group name, their video count and a cover taken from getDomain;
            // the size text is hidden.
            viewHolder.title.setText(videoList.get(position).getName());
        
            viewHolder.stateText.setText(videoList.get(position).getCount()+"个视频");
            viewHolder.sizeText.setVisibility(View.GONE);
            if (context != null) {
                ImageUtils.loadCornerBlurredImage(context, videoList.get(position).getDomain(), viewHolder.icon, 7, false, false, false, false);
            }
        }

        // 如果处于选择模式，显示复选框
        if (selectMode) {
            // The new listener replaces the one left by the row's previous position before
            // setChecked runs. Otherwise restoring this row's state would write into the old
            // position's entry.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (context==null){
                        return;
                    }
                    // Writes the state under the position captured when this row was bound.
                    checkedStates.put(position, isChecked);
                }
            });
            // Reads the state for this row; enterSelectMode and selectItem create an entry for
            // every row.
            viewHolder.checkBox.setChecked(checkedStates.get(position));
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // 设置点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap only flips the checkbox, which reaches checkedStates
                // through its listener.
                if (selectMode) {
                    // 如果处于选择模式，切换复选框状态
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                } else {
                    if (listTag.equals("LoadedTAG")){
                        // 如果不在选择模式，播放已下载的视频
                        playVideo(videoList.get(position));
                    } else if (listTag.equals("LoadingTAG")) {
                        // The action follows the text on screen: a waiting or stopped row is
                        // handed to itemStartListener, and any other row (one showing a speed) is
                        // sent a stop intent.
                        if (viewHolder.stateText.getText().equals(context.getString(R.string.wait_down))|viewHolder.stateText.getText().equals(context.getString(R.string.stop_down))) {
                            if(itemStartListener != null) {
                                itemStartListener.onItemStart(position);
                            }
                        } else {
                            stopDownload(position);
                        }
                    } else if (listTag.equals("LoadSubAG")) {
                        // Group rows pass the tapped position to listCallback and do nothing if no
                        // callback is set.
                        if(listCallback != null) {
                            listCallback.onItemSelected(position);
                        }
                    }

                }
            }
        });

        return view;
    }

    /**
     * 退出选择模式并清空选择状态
     */
    public void exitSelectMode() {
        // Unlike cancelSelectMode, this also drops all saved check states.
        checkedStates.clear();
        this.selectMode = false;
        notifyDataSetChanged();
    }

    // 播放视频的方法
    public void playVideo(VideoInfo videoInfo) {

        // 获取视频文件名
        String fileName = videoInfo.getFileName().toString();
        // The local file path is the download dir, "/" and the file name. It is put into a
        // local-host HTTP address as the VideoInfo query value for the player.
        String filePath = DeviceHelper.getDownloadDir(context) + "/";

        // 拼接本地播放地址
        String url = "http://127.0.0.1:8888/?VideoInfo=" + filePath + videoInfo.getFileName();

        // 创建一个HashMap来存储多种视频播放链接(高清、标清、流畅、原画)
        HashMap<String, String> playmap = new HashMap<>();

        // 根据文件名后缀，将视频添加到不同清晰度的播放列表中
        if (videoInfo.getFileName().endsWith(context.getString(R.string.gaoqing))) {
            // The map gets one entry at most, keyed by the quality whose resource string ends the
            // file name. If no suffix matches, the map stays empty and the player is still
            // started.
            playmap.put("高清", url); // 高清视频
        } else if (videoInfo.getFileName().endsWith(context.getString(R.string.biaoqing))) {
            playmap.put("标清", url); // 标清视频
        } else if (videoInfo.getFileName().endsWith(context.getString(R.string.liuchang))) {
            playmap.put("流畅", url); // 流畅视频
        } else if (videoInfo.getFileName().endsWith(context.getString(R.string.yuanhua))) {
            playmap.put("原画", url); // 原画视频
        }

        // 创建Intent，启动视频播放器Activity，并传递视频播放列表和标题
        Intent intent = new Intent(context, SuperPlayerLocalActivity.class);
        intent.putExtra("playmap", playmap); // 传递视频播放链接列表
        intent.putExtra("playTitle", videoInfo.getFileName()); // 传递视频文件名作为标题
        context.startActivity(intent); // 启动播放器Activity
    }

    /**
     * 取消选择模式
     * <p>
     * 如果当前不是选择模式，直接返回
     * 退出选择模式并刷新列表
     * </p>
     */
    public void cancelSelectMode() {
        // Only turns off checkboxes; checkedStates keeps its values, and enterSelectMode rebuilds
        // them anyway.
        if (!this.selectMode) {
            return;
        }
        this.selectMode = false;
        // 通知数据集已更改，刷新列表
        notifyDataSetChanged();
    }

    /**
     * 设置数据并刷新列表
     * @param data 新数据列表
     * <p>
     * 清空当前数据，添加新数据并刷新列表
     * </p>
     */
    public void setData(List<VideoInfo> data) {
        // Clear comes before addAll, so the list holds exactly the new data afterwards; with the
        // first constructor this also changes the caller's list.
        this.videoList.clear();
        this.videoList.addAll(data);
        // 通知数据集已更改，刷新列表
        notifyDataSetChanged();
    }

    // ViewHolder 用于缓存视图组件，避免重复查找
    private class DownloadViewHolder {
        /**
         * The fields are looked up once per inflated row, and the holder is reused for every
         * position that row later shows.
         */
        private ImageView icon; // 视频图标
        private TextView title; // 视频标题
        private TextView stateText; // 视频状态文本
        private TextView sizeText; // 视频大小文本
        private CheckBox checkBox; // 复选框，用于选择视频
        private ProgressBar progressBar; // 进度条

        // 构造函数初始化视图组件
        public DownloadViewHolder(View itemView) {
            this.icon = (ImageView) itemView.findViewById(R.id.img);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.stateText = (TextView) itemView.findViewById(R.id.downState);
            this.sizeText = (TextView) itemView.findViewById(R.id.downSize);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.select);
            // The progress bar is looked up only for in-progress rows; on other layouts
            // progressBar stays null.
            if (listTag.equals("LoadingTAG")) {
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            } else if (listTag.equals("LoadedTAG")) {
            } else if (listTag.equals("LoadSubAG")) {

            }
        }
    }

    /**
     * 处理广播事件
     * @param intent 接收到的广播消息
     * @param listview 列表视图
     * <p>
     * 根据不同的广播消息更新列表项的内容和状态
     * </p>
     */
    public void handleBroadcast(Intent intent, ListView listview) {
        // Sizes and speed come from the intent with 0 as the default. The URL picks the row,
        // because VideoInfo file URLs are matched against it.
        int percent = intent.getIntExtra("VIDEO_PERCENT", 0);
        long downSize = intent.getLongExtra("VIDEO_DOWNSIZE", 0);
        long allSize = intent.getLongExtra("VIDEO_SIZE", 0);
        int speed = intent.getIntExtra("VIDEO_SPEED", 0);
        String url = intent.getStringExtra("VIDEOURL");

        // Only the first row with a matching URL is handled. Its model and views are updated only
        // while it is on screen; an off-screen row keeps its old values.
        if ("ACTION_UPDATE".equals(intent.getAction())) {
            // 根据 URL 更新正在下载的视频信息
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getFileUrl().equals(url)) {
                    int visibleFirstPosi = listview.getFirstVisiblePosition();
                    int visibleLastPosi = listview.getLastVisiblePosition();

                    if (i >= visibleFirstPosi && i <= visibleLastPosi) {
                        videoList.get(i).setFinished(downSize);
                        videoList.get(i).setLength(allSize);
                        videoList.get(i).setSpeed(speed);

                        // The child index is the list position minus the first visible position;
                        // e.g. row 12 with row 10 at the top is child 2.
                        View view = listview.getChildAt(i - visibleFirstPosi);
                        DownloadViewHolder holder = (DownloadViewHolder) view.getTag();

                        // Same truncated percentage as getView, computed from the values just
                        // stored.
                        int progress = (int) ((((float) videoList.get(i).getFinished()) / videoList.get(i).getLength()) * 100);
                        holder.title.setText(videoList.get(i).getFileName());

                        String videoSize = Formatter.formatFileSize(context, videoList.get(i).getLength());
                        if (listTag.equals("LoadedTAG")) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.GONE);
                            holder.sizeText.setText(videoSize);
                        } else {
                            holder.progressBar.setProgress(progress);

                            // Here a negative speed always shows the waiting text, without
                            // getView's check of the downloaded size.
                            if (videoList.get(i).getSpeed() < 0) {
                                holder.stateText.setText(R.string.wait_down);
                            } else {
                                String speedStr = Formatter.formatFileSize(context, videoList.get(i).getSpeed());
                                holder.stateText.setText(speedStr + "/s");
                            }

                            String hasDown = Formatter.formatFileSize(context, videoList.get(i).getFinished());
                            holder.sizeText.setText(hasDown + "/" + videoSize);
                        }
                    }
                    break;
                }
            }
        } else if ("RECEVER_STOP".equals(intent.getAction())) {
            // 更新暂停的任务状态
            for (int i = 0; i < videoList.size(); i++) {
                // A speed of -1 marks the row as not running, so the next getView shows it as
                // stopped or waiting; every matching row is marked and refreshed.
                if (videoList.get(i).getFileUrl().equals(url)) {
                    videoList.get(i).setSpeed(-1);
                    notifyDataSetChanged();
                }
            }
        } else if ("ACTION_FINISHED".equals(intent.getAction())) {
            // 下载完成时更新列表
            if (listTag.equals("LoadingTAG")) {
                // A finished download leaves the in-progress list. In select mode the check states
                // above it move up first, so they stay with their rows.
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).getFileUrl().equals(url)) {
                        if (selectMode) {
                            // Check states after the removed position move down one place with their rows.
                            for (int j = i; j < videoList.size() - 1; j++) {
                                checkedStates.put(j, checkedStates.get(j + 1));
                            }
                            // E.g. with four rows and i=1, keys 1 and 2 take the old states of 2
                            // and 3 and key 3 is dropped, leaving keys 0–2 for the three remaining
                            // rows.
                            checkedStates.remove(videoList.size() - 1);
                        }
                        videoList.remove(i);
                        notifyDataSetChanged();
                    }
                }
            } else if (listTag.equals("LoadedTAG")) {
                // The finished record is read from the DAO by URL and appended. In select mode it
                // gets an unchecked key, so getView finds an entry for the new last row.
                videoList.add(videoDao.findByUrl(url));
                if (selectMode) {
                    checkedStates.put(videoList.size() - 1, false);
                }
  
                notifyDataSetChanged();
               
            } else if (listTag.equals("LoadSubAG")) {
                // The finished video's fid picks its group. An empty list gets the group row from
                // subVideoDao; otherwise a matching group's count goes up by one, or the group is
                // appended when no row matches.
                VideoInfo info = videoDao.findByUrl(url);
                if (videoList.size() == 0) {
                    videoList.add(subVideoDao.findByFid(info.getFid()));
                    if (selectMode) {
                        checkedStates.put(videoList.size() - 1, false);
                    }
  
                    String str = videoList.size() + "";
                
                    notifyDataSetChanged();
                   
                    return;
                }

                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).getFid().equals(info.getFid())) {
                        videoList.get(i).setCount(videoList.get(i).getCount() + 1);
                   
                        notifyDataSetChanged();
                        break;
                    } else {
                        // The append runs only after the last index has been checked without a fid
                        // match, so a group is added at most once per broadcast.
                        if (i == (videoList.size() - 1)) {
                            videoList.add(subVideoDao.findByFid(info.getFid()));
                            if (selectMode) {
                                checkedStates.put(videoList.size() - 1, false);
                            }
  
                            String str = videoList.size() + "";
          
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * 删除选定的下载项
     * <p>
     * 遍历所有选定的项，取消下载并删除文件和数据库记录
     * </p>
     */
    public void deleteSelected() {
        // Nothing is deleted unless a list callback is set, because the method ends by calling
        // onListChanged.
        if(listCallback == null) return;

        List<VideoInfo> selectedItems = new ArrayList<>();
        // Checked items are collected first and removed by object afterwards, so the positions
        // used as map keys stay valid while the loop reads them.
        for (int i : checkedStates.keySet()) {
            if (checkedStates.get(i)) {
                selectedItems.add(videoList.get(i));
            }
        }

        // Remove selected items
        for (int i=0;i<selectedItems.size();i++){
            // A group row deletes every download with its fid from disk and resets each record.
            // Other rows first stop their running task by URL, then delete the file and reset the
            // record.
            if (listTag.equals("LoadSubAG")) {
                List<VideoInfo> downloads = new ArrayList<>();
                downloads.addAll(videoDao.getDownloadsByFid(selectedItems.get(i).getFid()));
                for (int j = 0; j < downloads.size(); j++) {
                    deleteFile(DeviceHelper.getDownloadDir(context)+"/"+downloads.get(j).getFileName());
                    videoDao.resetDownload(downloads.get(j),"no");
                }
            } else {
                downloadManager.stopTask(selectedItems.get(i).getFileUrl());
                deleteFile(DeviceHelper.getDownloadDir(context) + "/" + selectedItems.get(i).getFileName());
                videoDao.resetDownload(selectedItems.get(i), "no");
            }
        }

        // removeAll drops the selected items by equals. Select mode ends, a toast confirms the
        // deletion, the callback is told, and the list refreshes.
        videoList.removeAll(selectedItems);
        selectMode = false;
        ToastUtil.showToast(context, context.getString(R.string.delete_download_success));
        listCallback.onListChanged();
        notifyDataSetChanged();
    }

    public void confirmDelete() {
        // Confirming runs deleteSelected; Cancel closes the dialog without changes.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.delete_or_not);

        dialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i){
                        deleteSelected();
                    }
                });
        dialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i){

                    }
                });
        dialog.show();
    }


    // Method to delete a single item by position
    public void deleteItem(int position) {
        // Remove the item at the specified position
        List<VideoInfo> downloads = new ArrayList<>();
        // Deletes every download that shares this row's fid, from disk and DAO, then removes the
        // row. It needs no callback and leaves checkedStates unchanged.
        downloads.addAll(videoDao.getDownloadsByFid(videoList.get(position).getFid()));
        for (int j = 0; j < downloads.size(); j++) {
            deleteFile(DeviceHelper.getDownloadDir(context)+"/"+downloads.get(j).getFileName());
            videoDao.resetDownload(downloads.get(j),"no");
        }

        videoList.remove(position);
        // Notify the adapter to refresh the list view
        notifyDataSetChanged();
    }

    /**
     * 进入选择模式
     * <p>
     * 重置所有选择状态，并进入选择模式，刷新列表
     * </p>
     */
    public void enterSelectMode() {
        checkedStates.clear();
        // Every current row starts unchecked, so getView finds an entry for each position.
        for (int i = 0; i < videoList.size(); i++) {
            checkedStates.put(i, false);
        }
        this.selectMode = true;
        notifyDataSetChanged();
    }

    /**
     * 全选或取消全选视频
     * @param isSelectAll 是否全选
     * <p>
     * 根据参数值更新所有视频的选择状态，并刷新列表
     * </p>
     */
    public void selectAll(boolean isSelectAll) {
        // Sets every row to the given state without changing selectMode.
        for (int i = 0; i < videoList.size(); i++) {
            checkedStates.put(i, isSelectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * 选择指定位置的项
     * @param position 选中的项的位置
     * <p>
     * 清空之前的所有选择状态，并选中指定位置的项，刷新列表
     * </p>
     */
    public void selectItem(int position) {
        // Enters select mode with every row unchecked except the given position.
        checkedStates.clear();
        for (int i = 0; i < videoList.size(); i++) {
            checkedStates.put(i, false);
        }
        checkedStates.put(position, true);
        this.selectMode = true;
        notifyDataSetChanged();
    }

    /**
     * 获取各列表项的选择状态
     * @return 位置到选择状态的映射
     */
    public Map getCheckedStates() {
        // Returns the live map as a raw type, so changes made by the caller alter the adapter's
        // selection.
        return this.checkedStates;
    }

    public void setListCallback(DownloadListCallback callback) {
        this.listCallback = callback;
    }

    /**
     * 下载列表回调接口
     * <p>
     * 提供对下载列表进行管理的回调方法
     * </p>
     */
    public interface DownloadListCallback {
        /**
         * 当列表发生变化时调用
         */
        void onListChanged();

        /**
         * 退出选择模式时调用
         */
        void onSelectModeExit();

        /**
         * Receives the tapped position of a group row from getView.
         */
        void onItemSelected(int position);
    }


    // 设置开始下载的监听器
    public void setItemStartListener(OnItemStartListener listener) {
        this.itemStartListener = listener;
    }

    
    // 开始下载的回调接口
    public interface OnItemStartListener {
        /**
         * Receives the position of a waiting or stopped row that was tapped.
         */
        void onItemStart(int position);
    }


}
