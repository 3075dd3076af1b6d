/*
 * Lets the user enter or edit one exercise record: sport, duration, time, date and remark.
 * initViews fills the screen from the launching intent, either from an Exercise passed under
 * "DATA" or with defaults, and the "OPERATION" extra picks add or edit mode. The sport arrives as
 * a BusEvent of type choiceSport or choiceSportFreq, and handling it also updates the user's
 * recently used sports in the local database on a background task. submit validates the input,
 * computes burned calories, sends the record through RecordSync and posts SPORT_ADD or SPORT_EDIT
 * before closing; delete posts SPORT_DELETE. The bus registration made in onCreate is undone in
 * onDestroy.
 */
package com.fenbetor.easydm.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.dialog.AlertDialogFragment;
import com.fenbetor.android.widget.dialog.DialogButtonListener;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.dao.SportFreqDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.model.Sport;
import com.fenbetor.easydm.model.SportFreq;
import com.fenbetor.easydm.widget.TimePickerPopup;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ExerciseAddActivity extends BaseActivity {

  @InjectView(R.id.tv_sport_time)
  TextView mTvSportTime;
  @InjectView(R.id.tv_sport_date)
  TextView mTvSportDate;
  @InjectView(R.id.tv_sport_type)
  TextView mTvSportType;
  @InjectView(R.id.rlyt_sport_timelong)
  RelativeLayout mRlytSportTimelong;
  @InjectView(R.id.editTxt_sport_timelong)
  EditText mEditTxtSportTimelong;
  @InjectView(R.id.btn_sport_delete)
  Button mBtnSportDelete;
  @InjectView(R.id.editTxt_sport_comment)
  EditText editTxtSportComment;
  @InjectView(R.id.title_sport)
  TitleBarView titleSport;
  /**
   * Created on the first time click and reused afterwards, so its state carries over between
   * openings.
   */
  private TimePickerPopup timePicker;

  /**
   * Starts empty; initViews replaces it with the passed record when DATA is present, and submit
   * fills it in place before sending.
   */
  private Exercise exercise = new Exercise();
  private SportFreqDao sportFreqDao;
  /**
   * Null until onEventMainThread receives a sport; in edit mode a null value means the sport was
   * not changed, and submit then rescales the stored calories instead.
   */
  private Sport sport;
  /**
   * Set by choosing a time or a sport, not by typing in the text fields; confirmExit reads it to
   * decide whether to ask before leaving.
   */
  private boolean hasUnsavedChanges;
  /**
   * Kept so submit can read OPERATION again; initViews needs the bundle to be non-null and to hold
   * an OPERATION string.
   */
  private Bundle extras;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sport_add);
    // Views must be injected before initViews, which writes to them.
    ButterKnife.inject(this);
    // Stays registered until onDestroy, so BusEvents posted while another screen is on top still
    // reach onEventMainThread.
    EventBus.getDefault().register(this);
    extras = getIntent().getExtras();
    initViews(extras);

    // Assigned after initViews, which does not use it; the event handler and querySportFreqs read
    // it later.
    sportFreqDao = DatabaseHelper.getInstance().getDaoSession().getSportFreqDao();
  }

  @OnClick(R.id.btn_speak)
  public void OnSpeakClick(final View v) {
    VoiceUtil.startDialogRecognition(this, editTxtSportComment);
  }

  @OnClick({R.id.rlyt_sport_type, R.id.tv_sport_type})
  public void OnChooseSportClick(View view) {
    // Started without asking for a result; this screen learns the chosen sport only through
    // onEventMainThread.
    Intent intent = new Intent(this, SportTypeActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.rv_sport_time)
  public void OnChooseTimeClick(final View v) {
    // The first click builds the popup and seeds it with the time currently shown; later clicks
    // reuse it without reseeding.
    if (timePicker == null ){
      timePicker = new TimePickerPopup(getWindow(), LayoutInflater.from(this).inflate(R.layout.ppw_timepicker, null), -1, -1, true);
      timePicker.setCurrentTime(mTvSportTime.getText().toString());
      timePicker.initView();
    } else if (timePicker.isShowing()) {
      return;
    }
    timePicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    // The listener is set on every show and replaces the previous one; a picked time only updates
    // the text and marks the screen as changed.
    timePicker.setListener(new TimePickerPopup.TimePickerListener(){

      @Override
      public void onTimeSelected(String time) {
        mTvSportTime.setText(time);
        hasUnsavedChanges = true;
      }

      @Override
      public void onDismissed() {

      }
    });
  }

  public void onEventMainThread(BusEvent sportevent) {
    // Only the two sport-choice types are handled, and any other BusEvent type is ignored. For
    // choiceSportFreq, the recent entry's properties are copied into a fresh Sport, so sport
    // always holds a Sport.
    if (sportevent.getType().equals("choiceSport")
        || sportevent.getType().equals("choiceSportFreq")) {
      if (sportevent.getType().equals("choiceSport")) {
        sport = (Sport) sportevent.getData();
      } else if (sportevent.getType().equals("choiceSportFreq")) {
        SportFreq mSportFreq = (SportFreq) sportevent.getData();
        sport = new Sport();
        BeanUtils.copyProperties(mSportFreq, sport);
      }
      mTvSportType.setText(sport.getName());

      // The recent-sports bookkeeping runs off the main thread and its outcome is not acted on;
      // the visible state is already updated above.
      TaskRunner.execute(new BackgroundTask<String>() {

        @Override
        public String doInBackground() throws Exception {
          if (sport != null) {
            Long userId = EasyDMApplication.getInstance().getDmUser().getId();
            // 在最近使用过的运动中查询是否已有该运动
            List<SportFreq> mSportFreqs = querySportFreqs(sport.getName());
            // If this name has not been used before, a new entry is inserted. When the user
            // already has 10 or more entries, one row is deleted first.
            if (mSportFreqs.size() == 0) {
              QueryBuilder<SportFreq> qb = sportFreqDao.queryBuilder();
              qb.where(SportFreqDao.Properties.UserId.eq(userId));
              qb.orderDesc(SportFreqDao.Properties.UseDate);
              if (qb.list().size() >= 10) {
                // The delete is built on the same builder, so the user condition and the raw SQL
                // subquery condition both apply.
                DeleteQuery<SportFreq> bd = qb
                    .where(new WhereCondition.StringCondition("_ID IN (SELECT MIN(_ID) FROM DRUG_FREQ)"))
                    .buildDelete();
                bd.executeDeleteWithoutDetachingEntities();
              }

              SportFreq mSportFreq = new SportFreq();
              mSportFreq.setName(sport.getName());
              mSportFreq.setUserId(userId);
              mSportFreq.setBurnCalories(sport.getBurnCalories());
              mSportFreq.setSportTime(sport.getSportTime());
              mSportFreq.setSportType(sport.getSportType());
              mSportFreq.setSportTypeName(sport.getSportTypeName());
              mSportFreq.setUseDate(new Date());
              sportFreqDao.insert(mSportFreq);
            } else {
              // Otherwise the newest match, first because querySportFreqs sorts by UseDate
              // descending, only gets its UseDate refreshed.
              SportFreq mSportFreq = mSportFreqs.get(0);
              mSportFreq.setUseDate(new Date());
              sportFreqDao.update(mSportFreq);
            }
          }
          return null;
        }
      }, new TaskCallback<String>() {

        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onFailure(Exception e) {
        }
      });
      // Marked as changed only for the two handled event types.
      hasUnsavedChanges = true;
    }
  }





  /**
   * 初始化界面控件
   *
   * @param bundle 跳转携带的参数
   */
  private void initViews(Bundle bundle) {
    String time = null, date = null;
    // A serialized Exercise under "DATA" pre-fills the screen. Without one, the date comes from
    // the app's selected date and the time from the clock.
    if (bundle.getSerializable("DATA") != null) {
      exercise = (Exercise) bundle.getSerializable("DATA");

      // A record without sportDay takes it from the first 8 characters of sportDate, which submit
      // writes as yyyyMMddHHmmss.
      if(exercise.getSportDay() == null || exercise.getSportDay().length() <= 0){
          exercise.setSportDay(exercise.getSportDate().substring(0, 8));
      }

      // Characters 8 to 12 of sportDate are hour and minute, so a sportDate ending in "073000"
      // shows "07:30"; sportDay in yyyyMMdd form becomes yyyy-MM-dd.
      time = exercise.getSportDate().substring(8, 10) + ":" + exercise.getSportDate().substring(10, 12);
      date = exercise.getSportDay().substring(0, 4) + "-"
                  + exercise.getSportDay().substring(4, 6) + "-"
                  + exercise.getSportDay().substring(6, 8);

      if(exercise.getRemark() != null){
        editTxtSportComment.setText(exercise.getRemark());
      }

      mTvSportType.setText(exercise.getSportName());
      mEditTxtSportTimelong.setText(exercise.getSportDuration());

    } else {
      date = EasyDMApplication.getInstance().getCurrentSelectDate();

      SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
      // If the selected date is today in yyyy-MM-dd form, the current time is shown; any other
      // date defaults to 08:00.
      if (formatDate.format(new Date()).equals(date)) {
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        time = formatTime.format(new Date());
      } else {
        time = "08:00";
      }
    }

    mTvSportTime.setText(time);
    mTvSportDate.setText(date);

    // Only "edit" relabels the title button and shows the delete button; a missing OPERATION makes
    // this call throw.
    if (bundle.getString("OPERATION").equals("edit")) {
      titleSport.getRightTextView().setText("修改");
      mBtnSportDelete.setVisibility(View.VISIBLE);
    }

    // The submit button stays disabled for the first 1500 ms after setup.
    titleSport.getRightTextView().setEnabled(false);
    titleSport.postDelayed(new Runnable() {
      @Override
      public void run() {
        titleSport.getRightTextView().setEnabled(true);
      }
    }, 1500);
    titleSport.getRightTextView().setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        submit();
      }
    });

    titleSport.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmExit();
      }
    });

    // A tap anywhere in the duration row focuses its field, opens the keyboard and puts the cursor
    // at the end.
    mRlytSportTimelong.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mEditTxtSportTimelong.setFocusable(true);
        mEditTxtSportTimelong.setFocusableInTouchMode(true);
        mEditTxtSportTimelong.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditTxtSportTimelong, 1);

        mEditTxtSportTimelong.setSelection(mEditTxtSportTimelong.getText().length());
      }
    });

    // A pre-filled duration gets the cursor placed after its last character.
    if (mEditTxtSportTimelong.getText().length() > 0) {
      mEditTxtSportTimelong.setSelection(mEditTxtSportTimelong.getText().length());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    EventBus.getDefault().unregister(this);

    // The popup is dismissed and dropped, so it does not stay attached to the finished window.
    if (timePicker != null) {
      timePicker.dismiss();
      timePicker = null;
    }
  }  
  
  public void submit(){
    // Checks run in this order: empty duration, empty sport name, then non-numeric duration. The
    // first failure shows a toast and leaves the screen open with its input.
    if (mEditTxtSportTimelong.getText().toString().equals("")) {
      ToastUtils.show("请输入运动时长");
      return;
    }

    if (mTvSportType.getText().toString().equals("")) {
      ToastUtils.show("请选择运动类型");
      return;
    }
    if (!StringUtils.isNumeric(mEditTxtSportTimelong.getText().toString())) {
      ToastUtils.show("运动时长应为正常的数字");
      return;
    }

    BusEvent<Exercise> event = new BusEvent<Exercise>();

    // The date text and time text are joined without a separator to match this pattern; if parsing
    // fails, the current moment is used instead.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm");
    Date date = null;
    try {
      date = sdf.parse(mTvSportDate.getText().toString() + mTvSportTime.getText().toString());
    } catch (ParseException e) {
      e.printStackTrace();
      date = new Date();
    }

    // sportDate gets all 14 digits and sportDay the first 8 of them.
    SimpleDateFormat format4 = new SimpleDateFormat("yyyyMMddHHmmss");
    exercise.setSportDate(format4.format(date));
    exercise.setSportDay(format4.format(date).substring(0, 8));

    exercise.setSportName(mTvSportType.getText().toString());
    exercise.setDataOriginCode("00");

    // An empty remark leaves any remark already on the record unchanged.
    if (editTxtSportComment.getText().toString().length() > 0) {
      exercise.setRemark(editTxtSportComment.getText().toString());
    }


    // Add mode gives the record a new random id and copies the sport's fields, so sport must be
    // non-null here; only onEventMainThread sets it.
    if (extras.getString("OPERATION").equals("add")) {
      exercise.setExerciseId(UUID.randomUUID().toString());
      exercise.setSportId(sport.getId().toString());
      exercise.setSportType(sport.getSportType());
      exercise.setSportTypeName(sport.getSportTypeName());
      BigDecimal burncalories = new BigDecimal(Integer.parseInt(sport.getBurnCalories().toString()));
      BigDecimal durationTime = new BigDecimal(Integer.parseInt(mEditTxtSportTimelong.getText().toString()));
      // Calories scale the sport's value per 30 units of duration, rounded to a whole number with
      // halves rounded down: 120 and 45 give 120*45/30 = 180, and 75 and 1 give 2.5, which becomes
      // 2. A duration beyond int range makes Integer.parseInt throw despite the numeric check.
      burncalories = burncalories.multiply(durationTime).divide(new BigDecimal(30), 0, RoundingMode.HALF_DOWN);
      exercise.setBurnCalories(burncalories.toString());
      exercise.setSportDuration(mEditTxtSportTimelong.getText().toString());
      exercise.setCreateDate(new Date());
      exercise.setUpdateDate(new Date());
      exercise.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
      exercise.setIsDel("0");

      event.setType("SPORT_ADD");

      // The sync callbacks are empty, so the screen posts its event and closes without waiting for
      // the server's answer.
      RecordSync.saveExercise(exercise, new BaseResponseListener<Object>() {
        @Override
        public void onSuccess(ResponseEntity responseEntity) {

        }

        @Override
        public void onFailure(VolleyError error) {

        }
      });

    } else {
      if (sport != null) {
        // A newly picked sport takes the new duration for both the calories and sportDuration.
        exercise.setSportId(sport.getId().toString());
        exercise.setSportType(sport.getSportType());
        exercise.setSportTypeName(sport.getSportTypeName());

        BigDecimal burncalories = new BigDecimal(Integer.parseInt(sport.getBurnCalories().toString()));
        BigDecimal durationTime = new BigDecimal(Integer.parseInt(mEditTxtSportTimelong.getText().toString()));
        burncalories = burncalories.multiply(durationTime).divide(new BigDecimal(30), 0, RoundingMode.HALF_DOWN);
        exercise.setBurnCalories(burncalories.toString());
        exercise.setSportDuration(mEditTxtSportTimelong.getText().toString());
      } else {
        // Without a new sport, the stored calories are rescaled by new duration over old: 180
        // calories for 45 become 180*30/45 = 120 for 30. The stored duration must be non-zero, or
        // the division throws.
        BigDecimal burncalories = new BigDecimal(Integer.parseInt(exercise.getBurnCalories().toString()));
        BigDecimal durationTime = new BigDecimal(Integer.parseInt(mEditTxtSportTimelong.getText().toString()));
        burncalories = burncalories.multiply(durationTime).divide(new BigDecimal(exercise.getSportDuration().toString()), 0, RoundingMode.HALF_DOWN);
        exercise.setBurnCalories(burncalories.toString());
        exercise.setSportDuration(mEditTxtSportTimelong.getText().toString());
      }

      exercise.setUpdateDate(new Date());

      RecordSync.updateExercise(exercise, new BaseResponseListener<Object>() {
        @Override
        public void onSuccess(ResponseEntity responseEntity) {
        }

        @Override
        public void onFailure(VolleyError error) {
        }
      });

      event.setType("SPORT_EDIT");
    }

    // Listeners receive the same exercise object that was sent for syncing.
    event.setData(exercise);
    EventBus.getDefault().post(event);

    finish();
  }



  @OnClick(R.id.btn_sport_delete)
  public void OnDeleteClick(View view){
    // Only updateDate changes before the record is sent for deletion; the screen then posts
    // SPORT_DELETE and closes without waiting for the response.
    exercise.setUpdateDate(new Date());
    RecordSync.deleteExercise(exercise, new BaseResponseListener<Object>() {
      @Override
      public void onSuccess(ResponseEntity responseEntity) {
      }

      @Override
      public void onFailure(VolleyError error) {
      }
    });

    BusEvent<Exercise> event = new BusEvent<Exercise>();
    event.setType("SPORT_DELETE");
    event.setData(exercise);
    EventBus.getDefault().post(event);
    finish();
  }

  // 查询最近使用过的同名运动
  public List<SportFreq> querySportFreqs(String sportName) {
    // Matches the current user's id and the exact name, newest use first, so callers take index 0
    // as the latest.
    Long userId = EasyDMApplication.getInstance().getCurrentUserId();
    QueryBuilder<SportFreq> qb = sportFreqDao.queryBuilder();
    qb.where(SportFreqDao.Properties.UserId.eq(userId),
            SportFreqDao.Properties.Name.eq(sportName));
    qb.orderDesc(SportFreqDao.Properties.UseDate);
    return qb.list();
  }

  private  boolean confirmExit() {
    // Returns true only when the dialog is shown; with no unsaved changes it finishes at once and
    // returns false.
    boolean back = false;
    if (hasUnsavedChanges) {
      back = true;
      AlertDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle("提示").setMessage("您的运动记录还未提交保存")
              .setPositiveButtonText("放弃").setNegativeButtonText("保存").setNeutralButtonText("取消").setCancelable(false).setCancelableOnTouchOutside(false)
              .show().setButtonListener(new DialogButtonListener() {

        @Override
        public void onPositiveButtonClicked(int requestCode) {
          // The positive button drops the changes and closes the screen.
          finish();
        }

        @Override
        public void onNegativeButtonClicked(int requestCode) {
          // submit closes the screen itself once it saves. On a validation error it returns early
          // and the screen stays open with the input kept.
          submit();
        }

        // The neutral button only closes the dialog and leaves the user on the screen.
        @Override
        public void onNeutralButtonClicked(int requestCode) {
        }

      });
    } else {
      finish();
    }
    return back;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // confirmExit runs only for the back key, and the key counts as handled only when the dialog
    // was shown; other keys return false without calling super.
    return (event.getKeyCode() == KeyEvent.KEYCODE_BACK && confirmExit());
  }
}
