/*
 * Lets the user create, edit or delete one diet record: a meal slot, a date and time, a text
 * description and pictures. onCreate fills the form from the launching intent, either from a
 * record passed in the "DATA" extra or from defaults based on the app's selected date. The
 * "OPERATION" extra chooses between add and edit behaviour. Pictures come from the camera, the
 * gallery screen or the record's stored local and server paths, and thumbnail item views are keyed
 * to their file paths in picturePaths. save() and OnDeleteClick() send the record through
 * RecordSync, post a BusEvent carrying the record and close the screen, while hasChanges decides
 * whether leaving asks first.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.actionsheet.ActionSheet;
import com.fenbetor.android.widget.dialog.ConfirmDialog;
import com.fenbetor.android.widget.dialog.ConfirmDialogListener;
import com.fenbetor.android.widget.imagepreview.ImgPreviewActivity;
import com.fenbetor.android.widget.layout.FlowLayout;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.photo.GalleryGridActivity;
import com.fenbetor.easydm.photo.SelectedPhotos;
import com.fenbetor.easydm.widget.TimePickerPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FoodRecordAddActivity extends BaseActivity {

    @InjectView(R.id.title_diet)
    TitleBarView mTitleDiet;
    @InjectView(R.id.tv_diet_point)
    TextView mTvDietPoint;
    @InjectView(R.id.editTxt_diet_describe)
    EditText mEditTxtDietDescribe;
    @InjectView(R.id.imgBtn_add_picture)
    ImageButton mImgBtnAddPicture;
    @InjectView(R.id.tv_diet_time)
    TextView mTvDietTime;
    @InjectView(R.id.tv_diet_date)
    TextView mTvDietDate;
    @InjectView(R.id.btn_diet_delete)
    Button mBtnDietDelete;
    @InjectView(R.id.flowlyt_pics)
    FlowLayout mFlowlytPics;

    /**
     * Created on the first tap of the time row and reused after that; onDestroy dismisses it and
     * clears the reference.
     */
    private TimePickerPopup timePickerPopup;
    private Bundle extras;
    /**
     * Set true after a meal-slot pick, a time pick or an accepted camera or gallery result.
     * confirmExit reads it to decide whether to ask before closing.
     */
    private boolean hasChanges;
    /**
     * Target file of the pending camera capture. It is written to the saved instance state, so
     * onActivityResult can still find the photo if the activity is recreated while the camera is
     * in front.
     */
    private Uri imageUri = null;
    /**
     * Picture limit. It is passed to the gallery as "count", and updateAddButton hides the add
     * button once the flow layout holds this many thumbnails plus one more child.
     */
    private final int maxPicCount = 4;
    private LayoutInflater inflater;
    /**
     * Maps each thumbnail item view to the local file path behind it. Views are the keys so that
     * the preview and delete listeners can find a path from the tag of the tapped child. save()
     * builds the picture list from the values.
     */
    private Map<View, String> picturePaths = new HashMap<>();

    /**
     * Empty for a new record, and replaced by the record from the "DATA" extra when one is passed.
     * save() copies the form into it before sending.
     */
    private FoodRecord foodRecord = new FoodRecord();
    /**
     * True when a new record's date is today, so the time shows the current clock. False makes a
     * meal-slot pick reset the time to that meal's default. A record opened from "DATA" keeps the
     * initial true.
     */
    Boolean isCurrentTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_add);
        // Must run after setContentView so that the injector can find the views for the fields and
        // click handlers.
        ButterKnife.inject(this);
        extras = getIntent().getExtras();

        // The launching intent must carry extras, including "OPERATION", because loadData reads
        // them without null checks.
        loadData(extras);
    }

    @OnClick(R.id.btn_speak)
    public void OnSpeakClick(View v) {
        // Hands the description field to the voice recognition helper together with this activity.
        VoiceUtil.startDialogRecognition(this, mEditTxtDietDescribe);
    }

    @OnClick(R.id.rlyt_diet_point)
    public void OnChoosePointClick() {
        // Shows six meal slots whose button order matches the case indexes below. Cancel or a tap
        // outside closes the sheet with no change.
        ActionSheet.createBuilder(this, getDialogFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("早餐", "早加餐", "午餐", "午加餐", "晚餐", "晚加餐")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                mTvDietPoint.setText("早餐");
                                break;
                            case 1:
                                mTvDietPoint.setText("早加餐");
                                break;
                            case 2:
                                mTvDietPoint.setText("午餐");
                                break;
                            case 3:
                                mTvDietPoint.setText("午加餐");
                                break;
                            case 4:
                                mTvDietPoint.setText("晚餐");
                                break;
                            case 5:
                                mTvDietPoint.setText("晚加餐");
                                break;
                            default:
                                break;
                        }
                        // Only for a new record dated other than today. In that case the time
                        // follows the chosen meal: picking index 2 (lunch) replaces the time with
                        // HealthIndicators' default time for lunch.
                        if(!isCurrentTime)
                        {
                            mTvDietTime.setText(HealthIndicators.getMealTime(mTvDietPoint.getText().toString()));
                        }
                        // Marks the form changed even when the same slot is picked again.
                        hasChanges = true;
                    }
                }).show();
    }

    @OnClick(R.id.rlyt_dietrecord_time)
    public void OnChooseTimeClick(View view) {
        // The popup is built once and seeded with the time text shown at that moment. Later taps
        // reuse it without reseeding, and a tap while it is already showing does nothing.
        if (timePickerPopup == null) {
            timePickerPopup = new TimePickerPopup(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_timepicker, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            timePickerPopup.setCurrentTime(mTvDietTime.getText().toString());
            timePickerPopup.initView();
        } else if (timePickerPopup.isShowing()) {
            return;
        }

        timePickerPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // A listener is set on every show. A picked time is written straight into the time label
        // and marks the form changed.
        timePickerPopup.setListener(new TimePickerPopup.TimePickerListener() {
            @Override
            public void onTimeSelected(String time) {
                mTvDietTime.setText(time);
                hasChanges = true;
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    @OnClick(R.id.imgBtn_add_picture)
    public void OnAddPictureClick() {
        ActionSheet.createBuilder(this, getDialogFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Both picture sources need mounted external storage and an app external
                        // files directory; otherwise only a toast is shown.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && EasyDMApplication.getInstance().getExternalFilesDir(null) != null) {
                            if (index == 0) {
                                // The file name is the capture time as yyyyMMddHHmmss. A shot at
                                // 09:05:07 ends in "090507.jpg" after its date prefix.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                String fileName = dateFormat.format(new Date());
                                // imageUri is kept in a field and not only in the intent, because
                                // the result for request 0 reads the path back from it.
                                imageUri = Uri.fromFile(new File(EasyDMApplication.getInstance().getExternalFilesDir(null), fileName + ".jpg"));
                                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE")
                                        .putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                                        .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                                        .putExtra("scale", true);
                                // Request code 0 marks a camera result in onActivityResult.
                                startActivityForResult(cameraIntent, 0);
                            } else {
                                // The shared SelectedPhotos list is reset to exactly the paths
                                // already attached before the gallery opens.
                                SelectedPhotos.paths.clear();
                                for (String path : picturePaths.values()) {
                                    SelectedPhotos.paths.add(path);
                                }

                                Intent intent = new Intent(FoodRecordAddActivity.this, GalleryGridActivity.class);
                                // The gallery gets the picture limit, and request code 1 tells
                                // onActivityResult to read a path list under "data".
                                intent.putExtra("count", maxPicCount);
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            Toast.makeText(FoodRecordAddActivity.this, "存储空间错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    private void loadData(Bundle extras) {
        String time;
        String date;
        // A serialized record under "DATA" means an existing record is shown; otherwise defaults
        // for a new one are used.
        if (extras.getSerializable("DATA") != null) {
            foodRecord = (FoodRecord) extras.getSerializable("DATA");
            // eatTime is a yyyyMMddHHmmss string as written by save(), so characters 8-9 are the
            // hours and 10-11 the minutes, giving "HH:mm". eatDay's yyyyMMdd is rebuilt as
            // "yyyy-MM-dd". The strings must be at least 12 and 8 characters long.
            time = foodRecord.getEatTime().substring(8, 10) + ":" + foodRecord.getEatTime().substring(10, 12);
            date = foodRecord.getEatDay().substring(0, 4) + "-" + foodRecord.getEatDay().substring(4, 6) + "-" + foodRecord.getEatDay().substring(6, 8);
            mEditTxtDietDescribe.setText(foodRecord.getDesc());
            if (foodRecord.getPictureAndroidUrl() != null && foodRecord.getPictureAndroidUrl().length() > 0) {
                loadPictures(foodRecord);
            }
        } else {
            // New record: the date comes from the app-wide selected date. It must be in yyyy-MM-dd
            // form to be recognised as today below.
            date = EasyDMApplication.getInstance().getCurrentSelectDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Today's date gets the current HH:mm. Any other date gets the default breakfast time
            // and turns isCurrentTime off, so that meal picks move the time.
            if(simpleDateFormat.format(new Date()).equals(date))
            {
                simpleDateFormat = new SimpleDateFormat("HH:mm");
                time = simpleDateFormat.format(new Date());
                isCurrentTime = true;
            }
            else
            {
                time = HealthIndicators.getMealTime("早餐");
                isCurrentTime = false;
            }
        }
        mTvDietTime.setText(time);
        mTvDietDate.setText(date);
        // The meal label is derived from the time set above, unless the record already has a
        // stored meal.
        String mealName = HealthIndicators.getMealName(time);
        if (extras.getSerializable("DATA") != null && foodRecord.getTimeName() != null && foodRecord.getTimeName().length() > 0) {
            mealName = foodRecord.getTimeName();
        }
        mTvDietPoint.setText(mealName);

        // "edit" changes the right title text and shows the delete button. Any other value keeps
        // the add layout.
        if (extras.getString("OPERATION").equals("edit")) {
            mTitleDiet.getRightTextView().setText("修改");
            mBtnDietDelete.setVisibility(View.VISIBLE);
        }

        // Puts the cursor after any restored description.
        mEditTxtDietDescribe.setSelection(mEditTxtDietDescribe.getText().length());

        /**
         * 保存按钮在打开后 1.5 秒内不可点击
         */
        mTitleDiet.getRightTextView().setEnabled(false);
        mTitleDiet.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleDiet.getRightTextView().setEnabled(true);
            }
        }, 1500);
        // The right title text saves. The left title button goes through confirmExit, the same as
        // the back key.
        mTitleDiet.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mTitleDiet.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery result leaves the form and hasChanges untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        List<String> paths = new ArrayList<>();

        // Request 0 is the camera: the photo was written to imageUri, so its file path is the only
        // new picture.
        if (requestCode == 0) {
            if (null == imageUri) {
                return;
            }
            paths.add(imageUri.getPath());
        } else if (requestCode == 1) {
            // Request 1 is the gallery, which returns the chosen paths as a serializable list
            // under "data". That list may include paths already attached, and addPictures skips
            // those.
            if (data == null || data.getExtras() == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            paths = (List<String>) bundle.getSerializable("data");
        }

        // An unmatched request code leaves paths empty, so addPictures adds nothing.
        addPictures(paths);
        hasChanges = true;
    }

    private void addPictures(List<String> paths) {
        // The inflater is created lazily and shared with loadPictures.
        if (com.fenbetor.android.utils.AppUtil.isEmpty(inflater)) {
            inflater = LayoutInflater.from(this);
        }

        for (String path : paths) {
            // A path already in the map is skipped, so getting back the existing gallery selection
            // adds only the new pictures.
            if (picturePaths.containsValue(path)) {
                continue;
            }

            View view = inflater.inflate(R.layout.diet_img_edit_item, null);
            ImageView imgDiet = (ImageView) view.findViewById(R.id.img_diet);
            ImageButton imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);
            ImageLoader.getInstance().displayImage("file://" + path, imgDiet);

            // The image and the delete button both carry the item view as their tag. That view is
            // the picturePaths key used by the preview and delete listeners.
            imgDiet.setTag(view);
            imgBtnDelete.setTag(view);

            imgDiet.setOnClickListener(previewListener);
            imgBtnDelete.setOnClickListener(deleteListener);

            // Inserting at childCount - 1 places each thumbnail before the flow layout's current
            // last child, so that child stays at the end.
            mFlowlytPics.addView(view, mFlowlytPics.getChildCount() - 1);

            picturePaths.put(view, path);
        }

        // The add button is recomputed once after the whole batch.
        updateAddButton();
    }

    private void loadPictures(FoodRecord fd) {
        if (com.fenbetor.android.utils.AppUtil.isEmpty(inflater)) {
            inflater = LayoutInflater.from(this);
        }

        // The record's local paths (pictureAndroidUrl) and server URLs (pictureUrl) are both
        // semicolon-separated lists matched by position, so local entry i falls back to server
        // entry i.
        if (fd.getPictureAndroidUrl() != null && fd.getPictureAndroidUrl().length() > 0) {
            // pathArr is a fixed-size Arrays.asList view; set() is allowed on it, and that is how
            // cached or downloaded copies replace their entries.
            final List<String> pathArr = Arrays.asList(fd.getPictureAndroidUrl().split(";"));
            final List<String> pathsArr = new ArrayList<>();
            if (fd.getPictureUrl() != null && fd.getPictureUrl().length() > 0) {
                pathsArr.addAll(Arrays.asList(fd.getPictureUrl().split(";")));
            }

            // i counts the items so that the server URL at the same position can be chosen.
            int i = 0;
            for (String path : pathArr) {
                View view = inflater.inflate(R.layout.diet_img_edit_item, null);
                final ImageView imgDiet = (ImageView) view.findViewById(R.id.img_diet);
                final ImageButton imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);

                imgDiet.setTag(view);
                imgBtnDelete.setTag(view);

                imgDiet.setOnClickListener(previewListener);
                imgBtnDelete.setOnClickListener(deleteListener);

                mFlowlytPics.addView(view, mFlowlytPics.getChildCount() - 1);
                // A missing local file falls back to the server copy at the same index. The cached
                // file name is the last segment of the URL with its last four characters replaced
                // by ".jpg", stored under <app dir>/images/.
                if (new File(path).exists()) {
                    picturePaths.put(view, path);
                    ImageLoader.getInstance().displayImage("file://" + path, imgDiet);
                } else if (pathsArr.size() > i) {
                    final String serverPath = pathsArr.get(i);
                    // For example, a server path ending in "photos/abc.png" gives the fileName
                    // "abc.png" and the filePath "<parent of files dir>/images/abc.jpg".
                    final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
                    // Without an external files directory, the item view stays in the layout but
                    // gets no path and no image.
                    if (getExternalFilesDir("") == null) {
                        continue;
                    }
                    final String filePath = getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0, fileName.length() - 4) + ".jpg";
                    // The cache path is recorded before the file exists. save() only uploads paths
                    // whose file exists, so a download still running is left out of the upload.
                    picturePaths.put(view, filePath);
                    if (new File(filePath).exists()) {
                        ImageLoader.getInstance().displayImage("file://" + filePath, imgDiet);
                        // A cached copy was found, so the record's local path list is rewritten to
                        // point this position at the cache file.
                        pathArr.set(i, filePath);
                        foodRecord.setPictureAndroidUrl(com.fenbetor.android.utils.StringUtils.join(pathArr.toArray(), ";"));
                    } else {
                        // Otherwise the image loader fetches the server image. Failure or cancel
                        // leaves the thumbnail empty.
                        ImageLoader.getInstance().loadImage(serverPath, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                                // Writing the bitmap to disk runs on a new thread; the thumbnail
                                // is then shown on the UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bitmap is saved as a JPEG at quality 100 under
                                        // "images" with the same base name, which matches
                                        // filePath.
                                        BitmapUtil.saveToAppDirectory(FoodRecordAddActivity.this, bitmap, "images", fileName.substring(0, fileName.length() - 4), BitmapUtil.Extension.jpg, 100);
                                        int j;
                                        // j is the first position whose server URL equals this
                                        // one. pathArr at that position then points to the
                                        // downloaded file, and the record's local path list is
                                        // rebuilt from pathArr.
                                        for (j = 0; j < pathsArr.size(); j++) {
                                            if (pathsArr.get(j).equals(serverPath)) {
                                                break;
                                            }
                                        }
                                        pathArr.set(j, filePath);
                                        foodRecord.setPictureAndroidUrl(com.fenbetor.android.utils.StringUtils.join(pathArr.toArray(), ";"));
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
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }

                i++;
            }
        } else if (fd.getPictureUrl() != null && fd.getPictureUrl().length() > 0) {
            // Server-only record: pathArr starts with one empty string per URL, so each download
            // can set its own position. Images not yet saved stay as blank entries in the joined
            // list.
            final List<String> pathArr = new ArrayList<>();
            final List<String> pathsArr = Arrays.asList(fd.getPictureUrl().split(";"));
            for (int i = 0; i < pathsArr.size(); i++) {
                pathArr.add("");
            }
            int i = 0;
            for (final String serverPath : pathsArr) {
                View view = inflater.inflate(R.layout.diet_img_edit_item, null);
                final ImageView imgDiet = (ImageView) view.findViewById(R.id.img_diet);
                final ImageButton imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);

                imgDiet.setTag(view);
                imgBtnDelete.setTag(view);

                imgDiet.setOnClickListener(previewListener);
                imgBtnDelete.setOnClickListener(deleteListener);

                mFlowlytPics.addView(view, mFlowlytPics.getChildCount() - 1);

                // The cache file is named the same way as in the branch above.
                final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
                if (getExternalFilesDir("") == null) {
                    continue;
                }
                final String filePath = getExternalFilesDir("").getParent() + "/images/" + fileName.substring(0, fileName.length() - 4) + ".jpg";
                // Recorded before the download finishes, as in the branch above.
                picturePaths.put(view, filePath);

                ImageLoader.getInstance().loadImage(serverPath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BitmapUtil.saveToAppDirectory(FoodRecordAddActivity.this, bitmap, "images", fileName.substring(0, fileName.length() - 4), BitmapUtil.Extension.jpg, 100);
                                int j;
                                for (j = 0; j < pathsArr.size(); j++) {
                                    if (pathsArr.get(j).equals(serverPath)) {
                                        break;
                                    }
                                }
                                // Same position lookup and record update as the first branch, on
                                // the empty-string list.
                                pathArr.set(j, filePath);
                                foodRecord.setPictureAndroidUrl(com.fenbetor.android.utils.StringUtils.join(pathArr.toArray(), ";"));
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
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                i++;
            }
        }

        // Runs after both branches, so the add button reflects the restored thumbnails.
        updateAddButton();
    }

    /**
     * 更新上传图片按钮是否显示
     */
    private void updateAddButton() {
        // With maxPicCount 4 the button is hidden at 5 or more children, that is four thumbnails
        // plus the last child they are inserted before.
        if (mFlowlytPics.getChildCount() >= (maxPicCount + 1)) {
            mImgBtnAddPicture.setVisibility(View.GONE);
        } else {
            mImgBtnAddPicture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the preview with the tapped item's mapped path, or with an empty "path" when the item
     * has no map entry.
     */
    private View.OnClickListener previewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FoodRecordAddActivity.this, ImgPreviewActivity.class);
            if (v.getTag() != null && picturePaths.get((View) v.getTag()) != null) {
                intent.putExtra("path", picturePaths.get((View) v.getTag()));
            } else {
                intent.putExtra("path", "");
            }
            startActivity(intent);
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the whole item view. It is removed both from the map and from the layout,
            // and the add button shows again once the count is below the limit.
            View view = (View) v.getTag();
            if (!com.fenbetor.android.utils.AppUtil.isEmpty(picturePaths)) {
                picturePaths.remove(view);
            }
            mFlowlytPics.removeView(view);
            updateAddButton();
        }
    };

    public void save() {
        // Needs at least one picture entry or some description text. Picture entries count here
        // even when their file does not exist.
        if (picturePaths.size() == 0 && mEditTxtDietDescribe.getText().length() == 0) {
            ToastUtils.show("请至少输入描述或上传正确的饮食图片");
        } else {
            Map<String, String> pictureLocalPathMap = new HashMap<>();
            // The date text "yyyy-MM-dd" and time text "HH:mm" are joined without a separator to
            // match this pattern. If parsing fails, the current moment is used.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm");
            Date dte;
            try {
                dte = simpleDateFormat.parse(mTvDietDate.getText().toString() + mTvDietTime.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
                dte = new Date();
            }

            // A parsed date with the time "08:30" reformats to its yyyyMMdd followed by "083000".
            // eatDay keeps only the first eight characters.
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = sdfTime.format(dte);
            foodRecord.setEatDay(time.substring(0, 8));
            foodRecord.setEatTime(time);
            // Looks up the displayed slot by its text in the diet-time dictionary to store both
            // its name and its code. With no match, the record keeps its previous name and code.
            for (Map<String, Object> m : CodeDictionary.getDietTimes()) {
                if (m.get("text").equals(mTvDietPoint.getText())) {
                    foodRecord.setTimeName(m.get("text").toString());
                    foodRecord.setTimeCode(m.get("value").toString());
                    break;
                }
            }
            foodRecord.setDesc(mEditTxtDietDescribe.getText().toString());
            // Local paths are joined with ";" in the map's iteration order, and the trailing
            // separator is cut below.
            String pictureLocalPath = "";
            final List<HashMap<String, String>> picturesArr = new ArrayList<HashMap<String, String>>();
            for (Map.Entry<View, String> m : picturePaths.entrySet()) {
                pictureLocalPath += m.getValue() + ";";

                HashMap<String, String> hs = new HashMap<>();
                // Only files that exist go into the upload list, each as its own map under
                // "files".
                if (new File(m.getValue().toString()).exists()) {
                    hs.put("files", m.getValue().toString());
                    picturesArr.add(hs);
                }
            }
            // An empty picture map stores "" instead of keeping the record's previous list.
            if (pictureLocalPath.length() > 0) {
                foodRecord.setPictureAndroidUrl(pictureLocalPath.substring(0, pictureLocalPath.length() - 1));
            } else {
                foodRecord.setPictureAndroidUrl("");
            }
            BusEvent busEvent = new BusEvent();
            // "add" gives the record a fresh UUID, the current user's id, create and update dates,
            // and isDel "0". Any other operation is sent as an update and only refreshes the
            // update date.
            if (extras.getString("OPERATION").equals("add")) {
                busEvent.setType("FOODRECORD_ADD");
                String id = UUID.randomUUID().toString();
                foodRecord.setFoodRecordId(id);
                foodRecord.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
                foodRecord.setCreateDate(new Date());
                foodRecord.setUpdateDate(new Date());
                foodRecord.setIsDel("0");

                // The callbacks are empty: the screen posts the event and closes right after the
                // request is issued, without waiting for a response.
                RecordSync.saveFoodRecord(foodRecord, picturesArr, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {

                    }

                    @Override
                    public void onFailure(VolleyError error) {

                    }
                });
            } else {
                busEvent.setType("FOODRECORD_EDIT");
                foodRecord.setUpdateDate(new Date());
                RecordSync.updateFoodRecord(foodRecord, picturesArr, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {

                    }

                    @Override
                    public void onFailure(VolleyError error) {

                    }
                });
            }
            // Subscribers on the default EventBus receive the saved record under the type
            // FOODRECORD_ADD or FOODRECORD_EDIT.
            busEvent.setData(foodRecord);
            EventBus.getDefault().post(busEvent);
            this.finish();
        }
    }

    /**
     * The delete button is shown only in edit mode. The record is deleted without a confirmation
     * dialog, and the FOODRECORD_DELETE event is posted and the screen closed without waiting for
     * the request's result.
     */
    @OnClick(R.id.btn_diet_delete)
    public void OnDeleteClick(View view) {
        Map<String, String> pictureLocalPathMap = new HashMap<String, String>();
        foodRecord.setUpdateDate(new Date());
        RecordSync.deleteFoodRecord(foodRecord, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        BusEvent busEvent1 = new BusEvent();
        busEvent1.setType("FOODRECORD_DELETE");
        busEvent1.setData(foodRecord);
        EventBus.getDefault().post(busEvent1);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so that its window does not outlive the activity.
        if (timePickerPopup != null) {
            timePickerPopup.dismiss();
            timePickerPopup = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with onRestoreInstanceState, which reads the same key back into imageUri.
        outState.putParcelable("IMAGE_URI", imageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("IMAGE_URI");
    }

    /**
     * Returns true when the dialog is shown, so the back key is consumed. Without changes it
     * finishes at once and returns false.
     */
    private boolean confirmExit() {
        if (hasChanges) {
            // "Discard" finishes the screen, "save" runs save(), and the neutral button only
            // closes the dialog. The back key and taps outside cannot cancel it.
            ConfirmDialog.create(this, getDialogFragmentManager())
                    .setTitle("提示")
                    .setMessage("您的饮食记录还未提交保存")
                    .setNegativeText("放弃")
                    .setPositiveText("保存")
                    .setNeutralText("取消")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
                    .setListener(new ConfirmDialogListener() {
                        @Override
                        public void onNegativeClick(int requestCode) {
                            FoodRecordAddActivity.this.finish();
                        }

                        @Override
                        public void onPositiveClick(int requestCode) {
                            // save() closes the screen itself once it saves. When validation
                            // fails it shows a toast and the screen stays open with the input kept.
                            save();
                        }

                        @Override
                        public void onNeutralClick(int requestCode) {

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
        // Back goes through confirmExit. Every other key returns false without calling the
        // superclass.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return confirmExit();
        }

        return false;
    }
}
