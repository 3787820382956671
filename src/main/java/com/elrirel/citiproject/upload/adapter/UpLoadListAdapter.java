/*
 * Binds a list of Video records to rows that show a name, a date and an upload state, and turns
 * taps into callbacks. Each row's look is chosen from its current and total size strings and its
 * upload state code: not started, in progress with a percentage bar, paused, or finished. Tapping
 * the upload button starts an upload through the item click listener, but for only one row at a
 * time, tracked by the static index; a delete tap on the uploading row clears that lock. setmDatas must run before the
 * list is shown, since getItemCount reads list directly.
 */
package com.elrirel.citiproject.upload.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.VideoActivity;
import com.elrirel.citiproject.db.Video;
import com.elrirel.citiproject.db.VideoDao;
import com.elrirel.citiproject.utils.CPFileUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class UpLoadListAdapter extends RecyclerView.Adapter<UpLoadListAdapter.ViewHolder> {

    /**
     * Set only through setmDatas, which replaces a null argument with an empty list.
     */
    private List<Video> list;

    private boolean isOk = false;

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    onItemUploadSuccess onItemUploadSuccess;

    /**
     * Position of the row that is currently uploading, or -1 when none is. Because it is static,
     * it is shared by all adapter instances and outlives any one of them. In this class, only the
     * upload tap sets it and only the delete tap resets it.
     */
    public static int index=-1;// 初始值

    private boolean isUpload = false;

    private String fileName;
    private String absolutePath;

    private int progressBarNumber = 0;//progressBar的进度值

    private int maxLength = 100;

    /**
     * Used to reload a row's Video before an upload starts and to save its reset state.
     */
    private VideoDao videoDao;

    private OnItemClickListener listener;
    private OnItemDeleteClickListener deleteListener;
    private OnItemCanCelClickListener cancelListener;

    public UpLoadListAdapter(Context context, VideoDao videoDao) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.videoDao = videoDao;
    }
    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setmDatas(List<Video> list){
        if (list == null){
            this.list = new ArrayList<>();
        }else {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot set to false, because RecyclerView
        // attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_list, parent, false);
        return new ViewHolder(v);
    }
    /**
     * Holds one row's views, looked up once so that binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mName;
        TextView mData;
        TextView uploadFile;
        TextView loadState;
        TextView deleteFile;
        ProgressBar loadSize;
        TextView loadDesSize;
        LinearLayout progressbg;
        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.upload_list_name);
            mData = itemView.findViewById(R.id.upload_list_data);
            uploadFile = itemView.findViewById(R.id.upload_file);
            loadState = itemView.findViewById(R.id.load_State);
            loadSize = itemView.findViewById(R.id.load_size);
            loadDesSize = itemView.findViewById(R.id.load_des_size);
            progressbg = itemView.findViewById(R.id.load_progress_bg);
            deleteFile = itemView.findViewById(R.id.upload_list_delete);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // The row title is the record's PrtNum, not a file path.
        String fileName = list.get(position).getPrtNum();
        Video video = list.get(position);
        Log.e("Dana", "onBindViewHolder: "+video.toString() );
        viewHolder.mName.setText(fileName);
        viewHolder.mData.setText(list.get(position).getDate());
        // Tapping the row opens playback for the record's video path. skipVideo shows a message
        // instead when the file is missing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                //跳转至视频播放的页面***********************************************************
                skipVideo(video.getVideoPath());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewHolder.uploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);

                if (index == -1) {//index 为 -1 表示当前没有上传中的表项，即将开始上传;
                    // The row switches to its progress look at once, before the listener reports
                    // any progress.
                    viewHolder.uploadFile.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.uploadFile, View.GONE);
                    viewHolder.loadState.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.loadState, View.GONE);
                    viewHolder.progressbg.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.progressbg, View.VISIBLE);
                    // Without a listener, the row still switches to the progress look, but index
                    // stays at -1, so no lock is taken.
                    if (listener != null){
                        Video video = list.get(position);
                        if (video != null){
                            // Reloads the entity from the database so the state check sees the
                            // latest saved value. A state of 2 is reset to 0 and saved before the
                            // listener is told to start.
                            videoDao.refresh(video);
                            if (video.getUpLoadFileState() == 2){
                                video.setUpLoadFileState(0);
                                videoDao.update(video);
                            }
                            listener.onClick(video);
                        }
                        // Locks uploads to this row. Taps on the upload button of any other row
                        // now only show the toast, until the upload ends, the screen is left or a
                        // delete tap on this row resets index.
                        index = position;
                    }
                } else {//如果当前上传的表项和点击的表项不是同一项，则提示当前正在上传，请稍等
                    // A second tap on the uploading row itself does nothing.
                    if (index != position) {
                        Toast toast = Toast.makeText(mContext, "当前正在上传中，请稍等...", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewHolder.deleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);

                // Passes the record's id and PrtNum; the actual removal is left to the listener.
                if (deleteListener != null){
                    deleteListener.onClick(list.get(position).getId(),list.get(position).getPrtNum());
                }
                // Clears the upload lock only when the deleted row is the one uploading.
                if (index == position) {
                    index = -1;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Rows are drawn from their size fields, which are numeric strings. When both are null
        // there is no upload data yet, so the state code picks the label and button: 1 shows the
        // done label with no button, 2 offers a re-upload, and any other value offers a first
        // upload.
        if (list.get(position).getFileCurrentSize() == null && list.get(position).getFileSize() == null){
            viewHolder.loadState.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.loadState, View.VISIBLE);
            viewHolder.progressbg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.progressbg, View.GONE);
            if (list.get(position).getUpLoadFileState() == 1){
                viewHolder.loadState.setText("已上传");
                viewHolder.uploadFile.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.uploadFile, View.GONE);
            }else if (list.get(position).getUpLoadFileState() == 2){
                viewHolder.loadState.setText("未上传");
                viewHolder.uploadFile.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.uploadFile, View.VISIBLE);
                viewHolder.uploadFile.setText("重新上传");
            }else {
                viewHolder.loadState.setText("未上传");
                viewHolder.uploadFile.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.uploadFile, View.VISIBLE);
                viewHolder.uploadFile.setText("上传");
            }
        }else if (list.get(position).getFileCurrentSize() != null && Long.valueOf(list.get(position).getFileCurrentSize()) >= 0 && Long.valueOf(list.get(position).getFileCurrentSize()) < Long.valueOf(list.get(position).getFileSize())){
            if (list.get(position).getUpLoadFileState() == 2){
                viewHolder.progressbg.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.progressbg, View.GONE);
                viewHolder.uploadFile.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.uploadFile, View.VISIBLE);
                viewHolder.uploadFile.setText("继续上传");
                viewHolder.loadState.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.loadState, View.VISIBLE);
                // This check always passes here, since the branch condition already required a
                // current size.
                if (list.get(position).getFileCurrentSize() != null){
                    String sizenow = Formatter.formatFileSize(mContext, Long.valueOf(list.get(position).getFileCurrentSize()));
                    viewHolder.loadState.setText("已上传："+sizenow);
                }else {
                    viewHolder.loadState.setText("未上传");
                }
            }else {
                viewHolder.loadState.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.loadState, View.INVISIBLE);
                viewHolder.progressbg.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.progressbg, View.VISIBLE);
                viewHolder.uploadFile.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.uploadFile, View.GONE);
                String sizenow = Formatter.formatFileSize(mContext, Long.valueOf(list.get(position).getFileCurrentSize()));
                String sizemax = Formatter.formatFileSize(mContext, Long.valueOf(list.get(position).getFileSize()));
                viewHolder.loadDesSize.setText(sizenow +"/"+sizemax);
                // The percentage is current over total, times 100, truncated to an int. For
                // example, 512 of 2048 gives 0.25, then 25.0, so setProgress receives 25.
                double r1 = (Long.valueOf(list.get(position).getFileCurrentSize())*1.0/Long.valueOf(list.get(position).getFileSize()));
                viewHolder.loadSize.setProgress((int) (r1*100));
            }
        }else if (list.get(position).getFileCurrentSize() != null && Long.valueOf(list.get(position).getFileCurrentSize()) > 0 && list.get(position).getFileCurrentSize().equals(list.get(position).getFileSize())){
            viewHolder.loadState.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.loadState, View.VISIBLE);
            viewHolder.progressbg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.progressbg, View.GONE);
            viewHolder.loadState.setText("已上传");
            viewHolder.uploadFile.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.uploadFile, View.GONE);

            // Fires every time a finished row is bound, including rebinds after scrolling or data
            // changes, so the receiver can get the same position more than once.
            if (onItemUploadSuccess != null){
                onItemUploadSuccess.onSuccess(position);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called when an upload is to start, with the record already refreshed and a state of 2
     * already reset to 0.
     */
    public interface OnItemClickListener{
        void onClick(Video video);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives the record's id and PrtNum when the row's delete view is tapped.
     */
    public interface OnItemDeleteClickListener{
        void onClick(Long id, String prtNum);
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener){
        this.deleteListener = listener;
    }

    /**
     * Receives the adapter position of a row drawn as finished.
     */
    public interface onItemUploadSuccess{
        void onSuccess(int i);
    }

    public void setOnItemUploadSuccess(onItemUploadSuccess onItemUploadSuccess){
        this.onItemUploadSuccess = onItemUploadSuccess;
    }

    public interface OnItemCanCelClickListener{
        void onClick(Long id);
    }

    public void setOnItemCanCelClickListener(OnItemCanCelClickListener listener){
        this.cancelListener = listener;
    }

    /**
     * Starts VideoActivity with the path under the extra key "path", but only if CPFileUtil
     * reports that the file exists. Otherwise a short toast says the file does not exist.
     */
    private void skipVideo(String videoPath){
        if (CPFileUtil.fileIsExists(videoPath)){
            Intent intent = new Intent(mContext,VideoActivity.class);
            intent.putExtra("path", videoPath);
            mContext.startActivity(intent);
        }else {
            Toast toast = Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

}
