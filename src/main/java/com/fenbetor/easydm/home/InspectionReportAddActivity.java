/*
 * Lets the user create or edit an inspection report made of up to four pictures and an exam date,
 * then saves or deletes it on the server. onCreate passes the intent extras to initData, which
 * switches to edit mode when a serialized report is present and rebuilds its picture tiles through
 * loadPictures; otherwise it shows today's date. Pictures from the camera or gallery come back
 * through onActivityResult into addPictures. picturePaths maps each tile view to its local file
 * path, and save, preview and delete all read it. save and OnDeleteClick call RecordSync, post a
 * BusEvent on success and close the screen.
 */
package com.fenbetor.easydm.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.AppUtil;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.actionsheet.ActionSheet;
import com.fenbetor.android.widget.dialog.SimpleDialogFragment;
import com.fenbetor.android.widget.dialog.DialogButtonListener;
import com.fenbetor.android.widget.imagepreview.ImgPreviewActivity;
import com.fenbetor.android.widget.layout.FlowLayout;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.InspectionReport;
import com.fenbetor.easydm.photo.GalleryGridActivity;
import com.fenbetor.easydm.photo.SelectedPhotos;
import com.fenbetor.easydm.widget.DatePickerPopupWindow;
import com.fenbetor.easydm.widget.TimePickerPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The launching intent must carry extras: initData reads DATA from them and save reads OPERATION,
 * where "add" creates a new report and any other value updates the existing one.
 */
public class InspectionReportAddActivity extends BaseActivity {

    @InjectView(R.id.flowlyt_pics)
    FlowLayout mFlowlytPics;
    @InjectView(R.id.tv_date)
    TextView mTvDate;

    private LayoutInflater inflater;
    private Bundle extras;
    /**
     * Set when a picture is added or the date changes; confirmExit asks before leaving only while
     * this is true.
     */
    private boolean modified;
    private TimePickerPopup loadingDialog;
    private DatePickerPopupWindow datePickerPopup;
    /**
     * File URI handed to the camera app as its output target; it is saved and restored with the
     * instance state, so onActivityResult can still find the photo after the activity is
     * recreated.
     */
    private Uri imageUri = null;
    private final int maxPictureCount = 4;   //最多可加载的图像个数

    //每个图片控件对应的本地图片路径
    private Map<View, String> picturePaths = new HashMap<View, String>();
    /**
     * Empty report used when adding; in edit mode it is replaced by the serialized report, and
     * save fills it in before it is sent.
     */
    private InspectionReport report = new InspectionReport();

    @InjectView(R.id.title_inspection_report)
    TitleBarView mTitleInspectionReport;
    @InjectView(R.id.imgBtn_add_picture)
    ImageButton mImgBtnAddPicture;
    @InjectView(R.id.btn_delete)
    Button mBtnDelete;

    /**
     * Format of the date text; save strips the dashes and stores the date as yyyyMMdd.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_report_add);
        // Injection must come before initData, which uses the title bar, the delete button and the
        // date view.
        ButterKnife.inject(this);
        extras = getIntent().getExtras();

        initData(extras);
    }

    @OnClick(R.id.imgBtn_add_picture)
    public void OnAddPictureClick() {

        // Among the other buttons, index 0 is the camera and index 1 is the gallery;
        // onOtherButtonClick branches on that index.
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Both branches need the app's external files directory, so neither runs unless
                // storage is mounted and that directory exists; otherwise a toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && EasyDMApplication.getInstance().getExternalFilesDir(null) != null) {
                    if (index == 0) {
                        SimpleDateFormat imageNameFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        String imageName = imageNameFormatter.format(new Date());

                        // The name is a timestamp to the second, so photos taken in different
                        // seconds get separate files; request code 0 reads this same imageUri
                        // back.
                        imageUri = Uri.fromFile(new File(EasyDMApplication.getInstance().getExternalFilesDir(null), imageName + ".jpg"));
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri).putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()).putExtra("scale", true);
                        startActivityForResult(intent, 0);
                    } else {
                        // SelectedPhotos.paths is a shared list; refilling it with the paths
                        // already attached hands them to the gallery screen, and the count extra
                        // passes maxPictureCount as the limit.
                        SelectedPhotos.paths.clear();

                        for (String path : picturePaths.values()) {
                            SelectedPhotos.paths.add(path);
                        }
                        Intent intent = new Intent(InspectionReportAddActivity.this, GalleryGridActivity.class);
                        intent.putExtra("count", maxPictureCount);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    Toast.makeText(InspectionReportAddActivity.this, "存储空间错误", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    private void initData(Bundle bundle) {

        //修改检验单
        if (bundle.getSerializable("DATA") != null) {
            // Edit mode: the existing report replaces the empty one.
            report = (InspectionReport) bundle.getSerializable("DATA");

            // loadPictures is only reached when the server URL list is non-empty, even if local
            // paths are stored.
            if (report.getPictureUrl() != null && report.getPictureUrl().length() > 0) {
                loadPictures(report);
            }

            mTitleInspectionReport.getRightTextView().setText("修改");
            mBtnDelete.setVisibility(View.VISIBLE);
            // The stored exam date is expected as yyyyMMdd; cutting it at 4, 6 and 8 inserts the
            // dashes, the reverse of what save does.
            mTvDate.setText(report.getExamDate().substring(0, 4) + "-" + report.getExamDate().substring(4, 6) + "-" + report.getExamDate().substring(6, 8));
        }
        //添加检验单
        else {
            mTvDate.setText(dateFormat.format(System.currentTimeMillis()));
        }

        // The save action starts disabled and is re-enabled 1500 ms later through a runnable
        // posted to the title bar.
        mTitleInspectionReport.getRightTextView().setEnabled(false);
        mTitleInspectionReport.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleInspectionReport.getRightTextView().setEnabled(true);
            }
        }, 1500);

        // The right title action saves; the left button goes through the same exit check as the
        // back key.
        mTitleInspectionReport.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mTitleInspectionReport.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; request code 1 is the gallery and 0 is the camera,
        // matching the codes used in OnAddPictureClick.
        if (resultCode == Activity.RESULT_OK) {
            List<String> paths = new ArrayList<String>();
            if (requestCode == 1) {
                if (data == null || data.getExtras()==null) {
                    return;
                }
                // The gallery returns its whole selection under "data"; addPictures skips paths
                // that already have a tile.
                paths = (List<String>) data.getExtras().getSerializable("data");
            } else if (requestCode == 0) {
                if (imageUri == null) {
                    return;
                }
                // Uses the path imageUri was built with, which is why the URI must survive
                // recreation through onSaveInstanceState.
                paths.add(imageUri.getPath());
            }

            addPictures(paths);
            modified = true;
        }
    }

    @OnClick(R.id.tv_date)
    public void onDateClick(View v) {
        // The popup is built once and reused; a tap while it is already showing does nothing.
        if (datePickerPopup == null) {
            datePickerPopup = new DatePickerPopupWindow(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

            //设置最大时间
            datePickerPopup.setMaxDate(new Date());
            datePickerPopup.setDate(mTvDate.getText().toString());
        } else if (datePickerPopup.isShowing()) {
            return;
        }

        // Each showing starts from the date currently displayed, and a new selection listener is
        // set every time.
        datePickerPopup.setDate(mTvDate.getText().toString());
        datePickerPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        datePickerPopup.setDateSelectListener(new DatePickerPopupWindow.OnDateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                mTvDate.setText(time);
                modified = true;
            }
        });
    }

    /*
     *   添加图片到控件
     */
    private void addPictures(List<String> paths) {
        // The inflater is created lazily here and in loadPictures, whichever runs first.
        if (AppUtil.isEmpty(inflater)) {
            inflater = LayoutInflater.from(this);
        }

        //布局所需的控件
        View view;
        ImageView imgDiet;
        ImageButton imgBtnDelete;
        for (String path : paths) {
            // A path that already has a tile is skipped, so choosing a picture again in the
            // gallery does not duplicate it.
            if (!picturePaths.containsValue(path)) {
                view = inflater.inflate(R.layout.diet_img_edit_item, null);
                imgDiet = (ImageView) view.findViewById(R.id.img_diet);
                imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);

                ImageLoader.getInstance().displayImage("file://" + path, imgDiet);

                // The image and its delete button both carry the whole tile as their tag; the
                // preview and delete listeners use that tag as the key into picturePaths.
                imgDiet.setTag(view);
                imgBtnDelete.setTag(view);

                imgDiet.setOnClickListener(previewClickListener);
                imgBtnDelete.setOnClickListener(deleteClickListener);

                // Each tile is inserted before the layout's current last child, which keeps that
                // child at the end; updateAddButton counts it as the one non-picture child.
                mFlowlytPics.addView(view, mFlowlytPics.getChildCount() - 1);

                picturePaths.put(view, path);
            }
        }
        updateAddButton();
    }

    /*
    *   从本地或网络加载图片
    */
    private void loadPictures(final InspectionReport report) {

        if (AppUtil.isEmpty(inflater)) {
            inflater = LayoutInflater.from(this);
        }

        // pictureAndroidUrl holds local paths and pictureUrl holds server URLs, both separated by
        // ";" and matched by position. When local paths exist, each one found on disk is shown
        // directly and the others fall back to the server URL at the same index; when only server
        // URLs exist, every picture is downloaded.
        if (report.getPictureAndroidUrl() != null && report.getPictureAndroidUrl().length() > 0) {
            // Arrays.asList gives a fixed-size list: set is used below to swap in downloaded
            // paths, but adding or removing entries would throw.
            final List<String> localPaths = Arrays.asList(report.getPictureAndroidUrl().split(";"));
            final List<String> serverPaths = new ArrayList<String>();

            if (report.getPictureUrl() != null && report.getPictureUrl().length() > 0) {
                serverPaths.addAll(Arrays.asList(report.getPictureUrl().split(";")));
            }

            //图片序号
            int viewIndex = 0;
            for (String path : localPaths) {
                //布局所需的控件
                View view = inflater.inflate(R.layout.diet_img_edit_item, null);
                final ImageView imgDiet = (ImageView) view.findViewById(R.id.img_diet);
                ImageButton imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);

                imgDiet.setTag(view);
                imgBtnDelete.setTag(view);

                imgDiet.setOnClickListener(previewClickListener);
                imgBtnDelete.setOnClickListener(deleteClickListener);

                mFlowlytPics.addView(view, mFlowlytPics.getChildCount() - 1);

                // If the local file is missing and there is no server URL at this index, the tile
                // is still added but gets no picturePaths entry, so preview sends an empty path
                // and save leaves it out.
                if (new File(path).exists()) {
                    picturePaths.put(view, path);   //View中保存本地图片路径
                    ImageLoader.getInstance().displayImage("file://" + path, imgDiet);
                } else if (serverPaths.size() > viewIndex) {
                    //如果本地不存在则根据网络路径去加载,同时保存至本地
                    final String serverPath = serverPaths.get(viewIndex);
                    // For a URL ending in /abc.png, fileName is abc.png and filePath ends in
                    // /images/abc.jpg.
                    final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
                    // The download target is <external files parent>/images/<server file name with
                    // its last four characters replaced by ".jpg">. That is the directory and name
                    // saveToAppDirectory writes, so a later load finds the file on disk.
                    final String filePath = getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0, fileName.length() - 4) + ".jpg";

                    // The expected path is mapped before the file exists, so save lists it in the
                    // path string but uploads it only once the download has written it.
                    picturePaths.put(view, filePath);    //View中保存图片路径

                    if (new File(filePath).exists()) {
                        ImageLoader.getInstance().displayImage("file://" + filePath, imgDiet);
                        // The file is already on disk, so the local list is corrected at this
                        // index and written back to the report right away.
                        localPaths.set(viewIndex, filePath);
                        report.setPictureAndroidUrl(StringUtils.join(localPaths.toArray(), ";"));
                    } else {
                        // loadImage fetches without a target view; the failure and cancel
                        // callbacks do nothing, which leaves the tile blank and the local entry
                        // unchanged.
                        ImageLoader.getInstance().loadImage(serverPath, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
                                // The bitmap is written on a new thread, and the tile is refreshed
                                // on the UI thread only after the file has been saved.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BitmapUtil.saveToAppDirectory(InspectionReportAddActivity.this, bitmap, "images",
                                                fileName.substring(0, fileName.length() - 4), BitmapUtil.Extension.jpg, 100);

                                        int pos;
                                        // The index is searched again instead of using viewIndex,
                                        // which is not final and has moved on by the time the
                                        // callback runs; a URL listed twice matches its first
                                        // position.
                                        for (pos = 0; pos < serverPaths.size(); pos++) {
                                            if (serverPaths.get(pos).equals(serverPath)) {
                                                break;
                                            }
                                        }

                                        localPaths.set(pos, filePath);
                                        report.setPictureAndroidUrl(StringUtils.join(localPaths.toArray(), ";"));

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ImageLoader.getInstance().displayImage("file://" + filePath, imgDiet);
                                            }
                                        });
                                    }
                                }).start();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
                viewIndex++;
            }
        }
        else if (report.getPictureUrl() != null && report.getPictureUrl().length() > 0) {
            // There is no local list yet, so one "#" placeholder per server URL gives each
            // download an index to set; pictures not yet downloaded stay "#" in the joined
            // pictureAndroidUrl.
            final List<String> localPaths = new ArrayList<String>();
            final List<String> serverPaths = Arrays.asList(report.getPictureUrl().split(";"));
            for (int i = 0; i < serverPaths.size(); i++) {
                localPaths.add("#");
            }

            //图片序号
            int viewIndex = 0;
            for (String path : serverPaths) {
                //布局所需的控件
                View view = inflater.inflate(R.layout.diet_img_edit_item, null);
                final ImageView imgDiet = (ImageView) view.findViewById(R.id.img_diet);
                final ImageButton imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);

                imgDiet.setTag(view);
                imgBtnDelete.setTag(view);

                imgDiet.setOnClickListener(previewClickListener);
                imgBtnDelete.setOnClickListener(deleteClickListener);

                mFlowlytPics.addView(view, mFlowlytPics.getChildCount() - 1);

                //根据网络路径去加载,同时保存至本地
                final String serverPath = path;
                final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
                final String filePath = getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0, fileName.length() - 4) + ".jpg";

                // This branch has no on-disk check, so every picture is downloaded and saved again
                // even if the file already exists.
                picturePaths.put(view, filePath);    //View中保存图片路径

                ImageLoader.getInstance().loadImage(serverPath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtil.saveToAppDirectory(InspectionReportAddActivity.this,bitmap, "images",
                                            fileName.substring(0, fileName.length() - 4), BitmapUtil.Extension.jpg, 100);

                                    int pos;
                                    for (pos = 0; pos < serverPaths.size(); pos++) {
                                        if (serverPaths.get(pos).equals(serverPath)) {
                                            break;
                                        }
                                    }

                                    localPaths.set(pos, filePath);
                                    report.setPictureAndroidUrl(StringUtils.join(localPaths.toArray(), ";"));

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader.getInstance().displayImage("file://" + filePath, imgDiet);
                                        }
                                    });

                                }
                            }).start();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                viewIndex++;
            }
        }
        // Sets the add button's visibility from the tile count after the tiles have been inserted.
        updateAddButton();
    }


    /**
     * With four picture tiles plus the one other child the count is 5, which is maxPictureCount +
     * 1, so the add button is hidden; deleting a tile drops the count to 4 and shows the button
     * again.
     */
    private void updateAddButton() {
        if (mFlowlytPics.getChildCount() >= maxPictureCount + 1) {
            mImgBtnAddPicture.setVisibility(View.GONE);
        } else {
            mImgBtnAddPicture.setVisibility(View.VISIBLE);
        }
    }

    /*
      *   预览图像监听
      */
    View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(InspectionReportAddActivity.this, ImgPreviewActivity.class);

            // The tag is the tile view; a tile with no mapped path opens the preview with an empty
            // path.
            if (v.getTag() != null && picturePaths.get((View) v.getTag()) != null) {
                intent.putExtra("path", picturePaths.get((View) v.getTag()));

            } else {
                intent.putExtra("path", "");
            }

            startActivity(intent);
        }
    };

    /*
     *   删除图像监听
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tile is removed from both the path map and the layout, so save no longer sends
            // it.
            View view = (View) v.getTag();

            if (!AppUtil.isEmpty(picturePaths)) {
                picturePaths.remove(view);
            }

            mFlowlytPics.removeView(view);
            updateAddButton();
        }
    };

    /**
     * Needs a network connection and at least one mapped picture; otherwise it shows a toast and
     * returns with the screen still open.
     */
    public void save() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("请检查网络设置");
            return;
        }

        if (picturePaths.size() == 0) {
            ToastUtils.show("请上传正确的检验单图片");
        } else {
            //报告图片总路径
            StringBuffer url = new StringBuffer();

            //需要上传的报告图片
            List<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();

            //设置报告上传图片还有本地图片
            for (Map.Entry path : picturePaths.entrySet()) {
                // Every mapped path is added to the joined list, but only files present on disk
                // are uploaded; the order follows the HashMap, not the tiles on screen.
                url.append(path.getValue()).append(";");

                HashMap<String, String> map = new HashMap<String, String>();
                if (new File(path.getValue().toString()).exists()) {
                    // Each upload entry is its own single-key map under "files".
                    map.put("files", path.getValue().toString());
                    files.add(map);
                }
            }

            //保存图片的本地路径
            if (url.length() > 0) {
                // Drops the ";" added after the last path.
                report.setPictureAndroidUrl(url.substring(0, url.length() - 1));
            } else {
                report.setPictureAndroidUrl("");
            }

            // The dashes are removed so the date is stored as eight digits, the form that initData
            // cuts apart again.
            report.setExamDate(mTvDate.getText().toString().replaceAll("-", ""));

            final BusEvent event = new BusEvent<>();
            // "add" gives the report a new random id, the current user's ids, both timestamps and
            // a not-deleted flag; an edit only refreshes the update date.
            if (extras.getString("OPERATION").equals("add")) {
                event.setType("INSPECTION_REPORT_ADD");

                final String reportId = UUID.randomUUID().toString();

                report.setReportId(reportId);
                report.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
                report.setPatientId(EasyDMApplication.getInstance().getDmUser().getWebUserId());
                report.setCreateDate(new Date());
                report.setUpdateDate(new Date());
                report.setIsDel("0");

                // On success the report is posted on the EventBus with the add type and the screen
                // closes; on failure the error is shown and the edits stay on screen.
                RecordSync.saveInspectionReport(report, files, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {
                        event.setData(report);
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onFailure(VolleyError ex) {
                        ErrorMessages.showError(ex);
                    }
                });
            } else {
                event.setType("INSPECTION_REPORT_EDIT");

                report.setUpdateDate(new Date());

                RecordSync.updateInspectionReport(report, files, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {
                        event.setData(report);
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onFailure(VolleyError ex) {
                        ErrorMessages.showError(ex);
                    }
                });
            }
        }
    }

    /**
     * The delete button is only made visible in edit mode, so report here is the one passed in
     * under DATA.
     */
    @OnClick(R.id.btn_delete)
    public void OnDeleteClick(View view) {
        report.setUpdateDate(new Date());

        RecordSync.deleteInspectionReport(report, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                BusEvent event = new BusEvent<>();
                event.setType("INSPECTION_REPORT_DELETE");
                event.setData(report);
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            public void onFailure(VolleyError ex) {
                ErrorMessages.showError(ex);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera output URI in case the activity is destroyed while the camera app is in
        // front.
        outState.putParcelable("IMAGE_URI", imageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("IMAGE_URI");
    }

    private boolean confirmExit() {
        // The dialog only appears for unsaved changes while the network is available; otherwise
        // the screen closes at once. Returning true tells onKeyDown that the back press was
        // consumed.
        if (modified && NetworkUtils.isNetworkAvailable()) {
            SimpleDialogFragment.createBuilder(InspectionReportAddActivity.this, getSupportFragmentManager()).setTitle("提示")
                    .setMessage("您的检查报告还未提交保存").setNegativeButtonText("放弃").setPositiveButtonText("保存")
                    .setNeutralButtonText("取消").setCancelable(false).setCancelableOnTouchOutside(false)
                    .show().setButtonListener(new DialogButtonListener() {
                @Override
                public void onNegativeButtonClicked(int requestCode) {
                    // Discards the changes and closes the screen.
                    finish();
                }

                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    // save() closes the screen itself once the server takes the report. A missing
                    // picture or a failed request keeps the screen open with the edits.
                    save();
                }

                // Does nothing, so the screen stays open with its edits.
                @Override
                public void onNeutralButtonClicked(int requestCode) {

                }
            });
            return true;
        } else {
            finish();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit; any other key returns false without reaching the
        // superclass handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return confirmExit();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Dismisses the date popup so it is not left attached to the destroyed window.
        if (datePickerPopup != null) {
            datePickerPopup.dismiss();
            datePickerPopup = null;
        }
    }
}
