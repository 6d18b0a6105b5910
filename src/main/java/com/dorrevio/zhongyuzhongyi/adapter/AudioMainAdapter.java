/*
 * Lists audio episodes, given as VideoInfo, with title, duration and either play progress or
 * edit-mode state. Outside edit mode, binding reads the saved playback record for the episode and
 * user from AudioDao. It writes the stored position into the list item, which getVideos exposes
 * and the click callback receives. Taps are forwarded to an OnItemClickListener with the position
 * and item.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.db.AudioDao;
import com.dorrevio.zhongyuzhongyi.model.AudioInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * com.dorrevio.zhongyuzhongyi.adapter
 * AudioMainAdapter.java
 * 自定义adapter
 *
 */
public class AudioMainAdapter extends RecyclerView.Adapter<AudioMainAdapter.ViewHodler> {
    private Context context;
    private List<VideoInfo> videos = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean editMode = false;
    /**
     * Read once at construction; element 0 is the user key for every AudioDao lookup made while
     * binding outside edit mode.
     */
    private String[] userInfo;
    private AudioDao playRecordDao;

    public AudioMainAdapter(Context context) {
        this.context = context;
        userInfo= AppManager.getInstance().getLoginInfo();
        if(playRecordDao==null){
           playRecordDao= AudioDao.getInstance(context);
        }
    }

    /**
     * Returns 0 without refreshing for null or empty input; otherwise returns the count added,
     * e.g. 3 held plus 5 added returns 5.
     */
    public int addVideos(List<VideoInfo> list) {
        if (list == null) {
            return 0;
        }
        if (list.size() == 0) {
            return 0;
        }
        videos.addAll(list);
        this.notifyDataSetChanged();
        return list.size();
    }

    public void clearVideos() {
        videos.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see the currentPosition values written during binding.
     */
    public  List<VideoInfo> getVideos(){
        return videos;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        if(!editMode){
            // Looks up by fid, videoid and user; when a record exists its position is copied into
            // the item, which the display and click callback then use.
            AudioInfo audio=playRecordDao.queryAudio(videos.get(position).getFid(),videos.get(position).getVideoid(),userInfo[0]);
            if(audio!=null){
                VideoInfo videoInfo=videos.get(position);
                videoInfo.setCurrentPosition(audio.getCurrentPosition());
                videos.set(position,videoInfo);
            }
        }
        holder.title.setText(videos.get(position).getTitle());
        if(TextUtils.isEmpty(videos.get(position).getDuration())){
            // A missing duration shows zero time.
            holder.duration.setText("时长 00:00:00");
        }else{
            holder.duration.setText("时长 " +this.videos.get(position).getDuration());
        }

        if(editMode){
            holder.whiteLayout.setVisibility(View.VISIBLE);
        }else{
            holder.whiteLayout.setVisibility(View.GONE);
        }

        // In edit mode, a price other than "0" shows the white overlay and hides the listen
        // button. A price of "0" does the opposite.
        if(editMode){
            if(!videos.get(position).getPrice().equals("0")){
                holder.whiteLayout.setVisibility(View.VISIBLE);
                holder.listenButton.setVisibility(View.GONE);
            }else{
                holder.whiteLayout.setVisibility(View.GONE);
                holder.listenButton.setVisibility(View.VISIBLE);
            }
        }else{
            // -1 and -2 are special values, each mapped to its own string resource and color. Any
            // other value is shown as the prefix plus DateUtil.formatDuration of that position.
            if(videos.get(position).getCurrentPosition()==-1){
                holder.played.setTextColor(context.getResources().getColor(R.color.colorTextG2));
                holder.played.setText(context.getString(R.string.yibowan));
            }else if(videos.get(position).getCurrentPosition()==-2){
                holder.played.setTextColor(context.getResources().getColor(R.color.title));
                holder.played.setText(context.getString(R.string.weibofang));
            }else{
                holder.played.setTextColor(context.getResources().getColor(R.color.colorTextG2));
                holder.played.setText("已播"+ DateUtil.formatDuration(videos.get(position).getCurrentPosition()));
            }
            // Outside edit mode both the overlay and the listen button stay hidden.
            holder.whiteLayout.setVisibility(View.GONE);
            holder.listenButton.setVisibility(View.GONE);
        }

        // Uses the position captured at bind time and the item at that index when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The throttle is checked only when a listener is set.
                    if (ClickThrottle.isFastClick()){
                        return;
                    }
                    listener.onItemClick(v, position,videos.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_main, null);
        return new ViewHodler(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position,VideoInfo videoInfo);
    }

    /**
     * Only sets the flag, which takes effect on the next bind; nothing here sets it back to false
     * or refreshes the list.
     */
    public void enableEditMode() {
        editMode = true;
    }

    public class ViewHodler extends RecyclerView.ViewHolder{
        public FontTextView title;
        public FontTextView listenButton;
        public FontTextView duration;
        public FontTextView played;
        public RelativeLayout whiteLayout;
        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            listenButton = itemView.findViewById(R.id.tv_shiting);
            duration=itemView.findViewById(R.id.tv_time);
            played=itemView.findViewById(R.id.tv_yibo);
            whiteLayout=itemView.findViewById(R.id.rl_whilte);
        }
    }
}
