/*
 * Lists the current user's recorded videos from a local database and uploads a chosen one to
 * object storage as a resumable, multipart upload. onCreateView opens the DAO, marks every record
 * whose saved progress is below its total as state 2, and hands the user's records to the adapter;
 * initView then wires the back, item, delete and cancel callbacks. An item click runs initUpload
 * on a new thread, which zips the record's folder if it is not yet merged. selfSignature then
 * builds a client whose requests are signed by CPClientUtil, and upLoadOSSFile starts the task and
 * blocks that thread until it ends. Progress, success and failure callbacks run on the UI thread,
 * reload the Video, save the new size or state, and redraw the row at the adapter's shared static
 * index, while the fields id and resumableTask let back, cancel and onDestroy stop the one upload
 * in flight.
 */
package com.elrirel.citiproject.upload.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.DaoSession;
import com.elrirel.citiproject.db.Video;
import com.elrirel.citiproject.db.VideoDao;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.upload.adapter.UpLoadListAdapter;
import com.elrirel.citiproject.utils.CPClientUtil;
import com.elrirel.citiproject.utils.CPMethodUtil;
import com.elrirel.citiproject.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

@NBSInstrumented
public class UpLoadListFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;
    private ImageView backBtn;
    private RecyclerView listView;
    private LinearLayoutManager linearLayoutManager;

    private UpLoadListAdapter upLoadListAdapter;

    private VideoDao videoDao;

    private OSS oss;
    private OSSCustomSignerCredentialProvider credentialProvider;

    private String uploadAuth ="";
    private String secretToken = null;
    private String expireTime = null;

    /**
     * Id of the Video most recently passed to initUpload; the back and cancel handlers use it to
     * find the record whose upload is running.
     */
    private Long id;

    /**
     * Handle of the current resumable upload, null until the first upload starts and set back to
     * null in onDestroy; starting a new upload overwrites it.
     */
    private OSSAsyncTask resumableTask;

    /**
     * Set in onDestroy so a worker thread still zipping or starting an upload does not go on.
     */
    private volatile boolean destroyed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.elrirel.citiproject.upload.fragment.UpLoadListFragment", container);
        // The DAO must exist before the queries below, so it is opened before the view is
        // inflated.
        setVideoDao();
        View view = inflater.inflate(R.layout.uploadlist_fragment, container, false);
        backBtn = view.findViewById(R.id.back_btn);
        listView = view.findViewById(R.id.show_list);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);


        // Every record is scanned here, not only the current user's, before the filtered list is
        // built.
        List<Video> list = videoDao.queryBuilder().list();

        for (int i = 0; i < list.size(); i++) {
            // A record with saved progress smaller than its total, e.g. 300 of 1000 bytes, stopped
            // part-way and is shown as state 2, the same state a cancelled upload gets. Both sizes
            // are stored as strings and parsed as long, and a record with no current size is left
            // unchanged.
            if (list.get(i).getFileCurrentSize() != null) {
                if (Long.valueOf(list.get(i).getFileCurrentSize()) < Long.valueOf(list.get(i).getFileSize())) {
                    list.get(i).setUpLoadFileState(2);
                    videoDao.update(list.get(i));
                }
            }
        }

        Log.e("uas", "usercode : " + LaunchActivity.userCode);
        // Only the logged-in user's records whose IsOkState is not "0" are listed; the property is
        // compared with the string "0".
        List<Video> video = videoDao.queryBuilder()
                .where(
                        VideoDao.Properties.UserCode.eq(LaunchActivity.userCode),
                        VideoDao.Properties.IsOkState.notEq("0")
                )
                .list();

        // The adapter gets the DAO as well as the list, so it can read records itself.
        upLoadListAdapter = new UpLoadListAdapter(getContext(), videoDao);
        listView.setAdapter(upLoadListAdapter);
        upLoadListAdapter.setmDatas(video);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.elrirel.citiproject.upload.fragment.UpLoadListFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because they use backBtn and the adapter, which onCreateView
        // has already created.
        initView();
    }

    private void initView() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // If an upload was started, it is cancelled and the record, unless it already
                // finished as state 1, is saved as state 2 right away, because the activity closes
                // next. Index -1 clears the adapter's current row.
                if (resumableTask != null) {
                    resumableTask.cancel();

                    Video video = videoDao.load(id);
                    if (video != null) {
                        if (video.getUpLoadFileState() !=1 ){
                            video.setUpLoadFileState(2);
                            videoDao.update(video);
                        }
                    }
                    UpLoadListAdapter.index = -1;
                }
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        upLoadListAdapter.setOnItemClickListener(new UpLoadListAdapter.OnItemClickListener() {
            @Override
            public void onClick(final Video video) {

                // Reload the clicked record from the database so IsOkState and IsMerge show the
                // latest saved values.
                videoDao.refresh(video);
                Log.e("uas", video.getFilePath()+"点击事件得路径---" + video.getId());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A record with IsOkState 2 must be confirmed before upload, and declining
                        // resets the shared index and redraws the list. Any other value starts the
                        // upload at once.
                        if (video.getIsOkState() == 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage("本次录制信息不完整，是否确认上传");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    initUpload(video);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    UpLoadListAdapter.index = -1;
                                    dialog.dismiss();
                                    upLoadListAdapter.notifyDataSetChanged();
                                }
                            });
                            builder.create();
                            AlertDialog shownDialog = builder.show();
                            VdsAgent.showAlertDialogBuilder(builder, shownDialog);
                        }else {
                            initUpload(video);
                        }
                    }
                });
            }
        });
        upLoadListAdapter.setOnItemDeleteClickListener(new UpLoadListAdapter.OnItemDeleteClickListener() {
            @Override
            public void onClick(Long i, String prtNum) {
                // The record is reloaded by id; if it no longer exists, no dialog is shown and
                // nothing is deleted.
                final Video video = videoDao.load(i);

                if (video != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setMessage("是否要删除此双录记录");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Log.e("uas", "进入删除--当前上传状态--" + video.getUpLoadFileState());
                            // Cleanup depends on state. An uploaded record (state 1) only loses
                            // its row, because onSuccess already deleted its files. Otherwise the
                            // folder named after the file under CPPluginNameSet.filePath is
                            // deleted, and when IsMerge is not 0 the zip at getFilePath is deleted
                            // too.
                            if (video.getUpLoadFileState() == 1) {
                                videoDao.delete(video);
                            } else {
                                if (video.getIsMerge() == 0) {
                                    Log.e("uas", "进入删除--当前合并状态--" + video.getIsMerge());
                                    CPMethodUtil.getInstance().deleteDirectory(CPPluginNameSet.filePath + "/" +video.getFileName());
                                    videoDao.delete(video);
                                } else {
                                    CPMethodUtil.getInstance().deleteDirectory(CPPluginNameSet.filePath + "/" +video.getFileName());
                                    CPMethodUtil.getInstance().deleteSingleFile(video.getFilePath());
                                    videoDao.delete(video);
                                }
                            }

                            // The list is reloaded for the current user with the same filter as
                            // the query in onCreateView.
                            upLoadListAdapter.setmDatas(videoDao.queryBuilder()
                                    .where(
                                            VideoDao.Properties.UserCode.eq(LaunchActivity.userCode),
                                            VideoDao.Properties.IsOkState.notEq("0")
                                    ).list());
                            upLoadListAdapter.notifyDataSetChanged();

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    AlertDialog shownDialog = builder.show();
                    VdsAgent.showAlertDialogBuilder(builder, shownDialog);
                }
            }
        });
        upLoadListAdapter.setOnItemCanCelClickListener(new UpLoadListAdapter.OnItemCanCelClickListener() {
            @Override
            public void onClick(Long i) {
                // Only the record whose upload is running can be cancelled, and Objects.equals
                // copes with id still being null before any upload. The cancel reaches onFailure
                // as a canceled exception, which saves state 2.
                if (Objects.equals(id, i)) {
                    if (resumableTask != null) {
                        resumableTask.cancel();
                    }
                }
            }
        });
    }

    /**
     * Called on the UI thread. The work moves to a new thread because zipping, and the blocking
     * wait in upLoadOSSFile, would otherwise stall the UI.
     */
    void initUpload(final Video video) {
        id = video.getId();

        new Thread(new Runnable() {
            @Override
            public void run() {
                videoDao.refresh(video);
                try {
                    // IsMerge 0 means the folder has not yet been zipped to getFilePath. The flag
                    // is saved as 1 before uploading, so a later retry goes straight to
                    // selfSignature. If zipping throws IOException, the flag stays 0 and no upload
                    // starts.
                    if (video.getIsMerge() == 0) {
                        String folder = MyApplication.getFolder(video.getFileName());
                        CPMethodUtil.filetozip(folder, video.getFilePath());
                        video.setIsMerge(1);
                        videoDao.update(video);
                        selfSignature(video);
                    } else {
                        selfSignature(video);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            UpLoadListAdapter.index = -1;
                            upLoadListAdapter.notifyDataSetChanged();
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "文件压缩失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 本地数据库
     */
    public void setVideoDao() {
        // Opens the database named VideoBean through the generated open helper and keeps only the
        // VideoDao from a new session; each fragment instance opens its own helper.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(getContext(), "VideoBean");
        SQLiteDatabase writableDatabase = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(writableDatabase);
        DaoSession daoSession = daoMaster.newSession();
        videoDao = daoSession.getVideoDao();
    }

    /**
     * A new signer and client are created for each upload and stored in the fields, replacing any
     * from an earlier upload.
     */
    public void selfSignature(final Video video){
        if (destroyed) {
            return;
        }
        String endpoint = Objects.toString(CommonUtils.readPropertyFile(getContext(), "OSS_ENDPOINT"), "https://oss-cn-beijing.aliyuncs.com");

        Log.e("uas", "进入oss初始化---------");

        // 由CPClientUtil对请求内容进行签名
        credentialProvider = new OSSCustomSignerCredentialProvider() {
            // The SDK passes in the string to sign and sends back whatever CPClientUtil.getOSS
            // returns, so no key is held in this class. The annotation marks the method as needing
            // API level 26.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public String signContent(String content) {
                return CPClientUtil.getOSS(content);
            }
        };
        oss = new OSSClient(getContext(),endpoint, credentialProvider);
        upLoadOSSFile(oss,video);
    }

    public void upLoadOSSFile(OSS oss, final Video video) {

        // Checkpoint records are kept in oss_record on external storage, where the SDK looks for
        // them to continue a cancelled upload after its last finished part.
        String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
        File recordDir = new File(recordDirectory);
        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // 创建断点上传请求，参数中给出断点记录文件的保存位置，需是一个文件夹的绝对路径
        File file = new File(video.getFilePath());
        // Only logs the byte count the stream reports as available; the request below does not use
        // it.
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                long fileSize = fis.available();
                Log.e("uas", "文件得大小 ：" + fileSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The object key is the year and month of the upload, then the file name plus .zip, as in
        // yyyyMM/name.zip, so a retry in the same month targets the same key.
        String yearMonth = new SimpleDateFormat("yyyyMM").format(System.currentTimeMillis());


        ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest("vr-prd-bucket",yearMonth+"/" + video.getFileName() + ".zip", video.getFilePath(), recordDirectory);
        // 取消上传时保留已上传的分片，以便断点续传
        resumableUploadRequest.setDeleteUploadOnCancelling(false);
        // 设置回调
        resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, final long totalSize) {

                // Progress is reported off the UI thread, so the database write and redraw are
                // posted to the UI thread. The sizes saved here are the strings that onCreateView
                // later compares to find unfinished uploads.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        videoDao.refresh(video);
                        video.setFileCurrentSize(currentSize + "");
                        video.setFileSize(totalSize+"");
                        videoDao.update(video);
                        upLoadListAdapter.notifyItemChanged(UpLoadListAdapter.index, video);
                    }
                });

            }
        });

        // 开始异步操作
        final OSSAsyncTask task = oss.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            // On success the record becomes state 1 and its folder and zip are deleted, so a later
            // delete from the list removes only the row.
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoDao.refresh(video);

                        video.setUpLoadFileState(1);
                        videoDao.update(video);
                        upLoadListAdapter.notifyItemChanged(UpLoadListAdapter.index, video);

                        CPMethodUtil.getInstance().deleteDirectory(CPPluginNameSet.filePath + "/" + video.getFileName());
                        CPMethodUtil.getInstance().deleteSingleFile(video.getFilePath());
                        UpLoadListAdapter.index = -1;
                    }
                });
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {

                Log.e("uas", "clientExcepion : " + clientExcepion + ",--serviceException : " + serviceException);
                // A cancel from the back button, the cancel click or onDestroy arrives as a
                // canceled ClientException and saves state 2, unless the record is already done.
                // Parts are kept because the request turns off deletion on cancel. Any other error
                // saves state 0 and clears the shared index.
                if (clientExcepion != null && clientExcepion.isCanceledException()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            videoDao.refresh(video);
                            if (video.getUpLoadFileState() != 1) {
                                video.setUpLoadFileState(2);
                                videoDao.update(video);
                                Log.e("uas", "进入到暂停 ："+video.getUpLoadFileState() );
                                upLoadListAdapter.notifyItemChanged(UpLoadListAdapter.index, video);
                            }
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("uas", "onFailure -----------");
                            videoDao.refresh(video);
                            video.setUpLoadFileState(0);
                            videoDao.update(video);
                            upLoadListAdapter.notifyItemChanged(UpLoadListAdapter.index, video);
                            UpLoadListAdapter.index = -1;
                        }
                    });
                }
            }
        });

        resumableTask = task;
        if (destroyed) {
            task.cancel();
        }
        // Blocks the thread started by initUpload until the upload succeeds, fails or is
        // cancelled.
        task.waitUntilFinished();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen cancels the running upload and, as the back button does, frees the
        // shared index for the next screen; its onFailure then posts the state-2 write.
        destroyed = true;
        if (resumableTask != null) {
            resumableTask.cancel();
            resumableTask = null;
            UpLoadListAdapter.index = -1;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The tracing calls here and in the other lifecycle methods surround the super calls and
        // do not change the fragment's state.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.elrirel.citiproject.upload.fragment.UpLoadListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.elrirel.citiproject.upload.fragment.UpLoadListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.elrirel.citiproject.upload.fragment.UpLoadListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.elrirel.citiproject.upload.fragment.UpLoadListFragment");
    }

}
