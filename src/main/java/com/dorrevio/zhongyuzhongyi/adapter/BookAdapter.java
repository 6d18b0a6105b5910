/*
 * Shows a list of books as cover-and-title rows and decides on tap, by the adapter's mode, whether
 * to open a second-level list or read the book's text. In mode 0 a tap passes the item's fid to
 * BookSecendFragment. In mode 1 it hands the item's download URL to playOrDownload, which either
 * opens a file already in the books directory or fetches it on a background thread and opens it
 * afterwards. getDownloadPath and isDownloaded each build the same directory path, so both must
 * stay in step for a finished download to be found on the next tap.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bifan.txtreaderlib.ui.HwTxtPlayActivity;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.BookSecendFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FangHomePageFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.util.AppStorage;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the rows; setItems replaces its contents rather than keeping the
     * caller's list.
     */
    private List<AcupointsInfo> items = new ArrayList<AcupointsInfo>();

    /**
     * Cover width in pixels, shared by all rows and recomputed each time getView inflates a new
     * row.
     */
    private int imageWidth;
    private int spare;
    /**
     * 0 opens the second-level list on tap, 1 downloads and reads, and any other value makes taps
     * do nothing. It is read at tap time, so setMode changes the behaviour of rows already on
     * screen without a rebind.
     */
    private int mode = 0;

    public BookAdapter(Context context) {
        this.context = context;
    }

    /**
     * The local file name is the last segment after '/', so 'x/y/a.txt' is looked up as 'a.txt' in
     * the books directory. Two URLs ending in the same name therefore share one local file.
     */
    private void playOrDownload(String url, View v){
        String[] arr = url.split("/");
        String fileName = arr[arr.length - 1];
        boolean isDownloaded = isDownloaded(fileName);
        String localPath = getDownloadPath(fileName);
        if(isDownloaded){
            // Horizontal paging is stored before every open, on both the local path and the
            // downloaded path.
            com.bifan.txtreaderlib.main.TxtConfig.saveIsOnVerticalPageMode(context, Boolean.FALSE);
            HwTxtPlayActivity.loadTxtFile(context, localPath);
        }else{
            ToastUtil.showToast(v.getContext(), "正在下载,请稍等");
            FangHomePageFragment.FileDownloadTask task = new FangHomePageFragment.FileDownloadTask();
            task.setUrl(url);
            // Writing under a '.part' name keeps isDownloaded from matching a half-written file;
            // only the rename below gives it the final name.
            String partPath = localPath + ".part";
            task.setSavePath(partPath);
            task.setCallback(new FangHomePageFragment.DownloadCallback() {
                @Override
                public void onFinish() {
                    // If the rename fails the book is not opened and the '.part' file keeps its
                    // name, so the next tap still sees no download and starts a new one.
                    if(!new File(partPath).renameTo(new File(localPath))){
                        return;
                    }
                    // The callback may come from the download thread started below, so opening the
                    // reader is posted to the tapped view's thread.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            com.bifan.txtreaderlib.main.TxtConfig.saveIsOnVerticalPageMode(context, Boolean.FALSE);
                            HwTxtPlayActivity.loadTxtFile(context, localPath);
                        }
                    });
                }
            });
            // The download runs on its own plain thread, which nothing here keeps a handle to or
            // cancels.
            Thread t = new Thread(task);
            t.start();
        }
    }

    private String getDownloadPath(String fileName) {
        File file = AppStorage.getExternalFilesDirectory(context);
        // Same directory path as isDownloaded builds; the directory is created on demand so the
        // download has somewhere to write.
        String bookPath = String.format(Locale.CHINA, "%s/中医古籍", file.getAbsolutePath());
        File bookDir = new File(bookPath);
        if(!bookDir.exists()){
            try {
                bookDir.mkdirs();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return String.format(Locale.CHINA, "%s/%s", bookPath, fileName);
    }

    /**
     * Checks only that a file with this name exists; a download is written under a temporary name
     * and renamed only once it finishes.
     */
    private boolean isDownloaded(String fileName) {
        File file = AppStorage.getExternalFilesDirectory(context);
        String bookPath = String.format(Locale.CHINA, "%s/中医古籍", file.getAbsolutePath());
        File bookDir = new File(bookPath);
        if(!bookDir.exists()){
            return false;
        }
        // list() returns null when the directory cannot be read, which is treated as not
        // downloaded.
        String[] arr = bookDir.list();
        if(arr == null) return false;
        for(String item : arr){
            if(TextUtils.equals(item, fileName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces every row with a copy of the given list and redraws.
     */
    public void setItems(List<AcupointsInfo> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookViewHolder viewHolder;
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.item_book, null);
            viewHolder = new BookViewHolder();
            viewHolder.coverView = (ImageView) rowView.findViewById(R.id.img);
            viewHolder.titleView =  (TextView)rowView.findViewById(R.id.title);
            rowView.setTag(viewHolder);
            // Example: on a 1080 px wide screen where 40dp converts to 120 px, each cover is (1080
            // - 120) / 3 = 320 px wide.
            imageWidth = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 40.0F)) / 3;
        } else {
            viewHolder = (BookViewHolder) rowView.getTag();
        }

        // imgurl is preferred; img is used only when imgurl is empty, and when both are empty no
        // image load is started.
        if(!TextUtils.isEmpty(items.get(position).getImgurl())){
            if (context != null)
                ImageUtils.loadImageToWidth(context,items.get(position).getImgurl(),viewHolder.coverView,imageWidth);
        }else{
            if(!TextUtils.isEmpty(items.get(position).getImg())){
                if (context != null)
                    ImageUtils.loadImageToWidth(context,items.get(position).getImg(),viewHolder.coverView,imageWidth);
            }
        }
        viewHolder.titleView.setText(items.get(position).getTitle());

        // A new listener is set on every bind so that it captures this row's current position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 视图模式
                switch (mode) {
                    // 打开二级列表
                    case 0:
                        Bundle bundle = new Bundle();
                        // Only the fid is passed to the second-level screen, under the key FIDS.
                        bundle.putString("FIDS", items.get(position).getFid());
                        CreateFragmentActivity.start(context, BookSecendFragment.class, bundle);
                        break;
                    // 下载并阅读
                    case 1:
                        playOrDownload(items.get(position).getDownurl(), v);
                        break;
                    default:
                        break;
                }
            }
        });
        return rowView;
    }

    private class BookViewHolder {
        public ImageView coverView;
        public TextView titleView;
    }
}
