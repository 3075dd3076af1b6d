/*
 * Shows a date picker in a popup and dims the host window while it is open. Confirm dismisses the
 * popup and hands the listener the chosen date as year-month-day, zero-padded and joined by
 * hyphens. Cancel and the menu key only dismiss it. setDate goes the other way, parsing the same
 * pattern to preset the picker.
 */
package com.fenbetor.easydm.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fenbetor.android.widget.picker.DatePicker;
import com.fenbetor.easydm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerPopupWindow extends PopupWindow{

	private OnDateSelectListener dateListener;
	
	private String date = null;
	
	private Boolean dimBackground = true;
	
	private Window window;
	
	private View contentView;
	
	private DatePicker datePicker;
	

	public interface OnDateSelectListener{
		
	   public void onDateSelected(String date);
	
	}
	
	/**
	 * contentView must hold the dp_date picker and the btn_confirm and btn_cancel views, since
	 * setupViews looks them up here; win is the window whose alpha is changed.
	 */
	public DatePickerPopupWindow(Window win, View contentView,int width, int height,
			boolean focusable) { 
		
		super(contentView,width,height,focusable);
		
		this.contentView = contentView;
		
		this.window = win;
		
		
		setupViews();
	}
	
  
	private void setupViews() {
		
		// A background is set so that, with outside touch enabled, a tap outside the popup
		// dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		
		setTouchable(true);
		
		setOutsideTouchable(true);
		
		setAnimationStyle(R.style.PopupWin_Anim);
		
		// 按菜单键关闭弹窗
		getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Only the first key-down of the menu key counts; repeats and key-ups pass
				// through, and the matching event is consumed.
				if (keyCode == KeyEvent.KEYCODE_MENU
						 && event.getRepeatCount() == 0
						 && event.getAction() == KeyEvent.ACTION_DOWN) {
					 if (this != null && isShowing()) {
					 dismiss();
					 }
					 return true;
					 }
					 return false;
			}
		});
		
		
		
		this.datePicker = (DatePicker)this.contentView.findViewById(R.id.dp_date);
		
		this.contentView.findViewById(R.id.btn_confirm)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						// Dismissing first also restores the host window's alpha before the
						// listener runs.
						DatePickerPopupWindow.this.dismiss();
						
						String month;
						String day;
						// The picker's month is zero-based, so 1 is added; month index 2 becomes
						// "3" and is padded to "03". The day gets the same two-digit padding.
						if(String.valueOf(datePicker.getMonth()+1).length()<2){
							month="0"+String.valueOf(datePicker.getMonth()+1);
						}else{
							month=String.valueOf(datePicker.getMonth()+1);
						}
						if(String.valueOf(datePicker.getDayOfMonth()).length()<2){
							day="0"+String.valueOf(datePicker.getDayOfMonth());
						}else{
							day=String.valueOf(datePicker.getDayOfMonth());
						}
						
						String date=datePicker.getYear()+"-"+month+"-"+day;
						
						// The listener is called without a null check, so setDateSelectListener
						// must be called before confirm can be pressed.
						dateListener.onDateSelected(date);
					}
				});

		this.contentView.findViewById(R.id.btn_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
 
						DatePickerPopupWindow.this.dismiss();

					}
				});
	}

	public void setDateSelectListener(OnDateSelectListener listener){   
		dateListener = listener;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
 
		WindowManager.LayoutParams lp = window.getAttributes();
		// 0.6 dims the host window behind the popup; dismiss sets it back to 1.
		lp.alpha = 0.6f;
 
		// 华为设备上改为设置 DecorView 的透明度
		if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {
 
			window.getDecorView().setAlpha(lp.alpha);
		} else {
			window.setAttributes(lp);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// dimBackground starts true and nothing here changes it, so the alpha is reset on every
		// dismiss.
		if (dimBackground) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 1f;

			if (Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT >= 11) {

				window.getDecorView().setAlpha(lp.alpha);
			} else {
				window.setAttributes(lp);
			}

		}
	}

	/**
	 * 设置最大日期
	 */
	public void setMaxDate(Date date) {
		// date must not be null; the limit is passed to the picker in epoch milliseconds.
		this.datePicker.setMaxDate(date.getTime());
	}
	
	
	/**
	 * 设置当前选中的时间
	 */
	public void setDate(String date){
		this.date=date;
		
		// Null or empty input leaves the picker unchanged but still overwrites the stored date
		// field.
		if(date!=null&&date.length()!=0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
	        Date message_date=null;  
	        
			try {
				message_date = sdf.parse(date);
			} catch (ParseException e) {
				// On a parse failure message_date stays null, so the picker is left where it was.
				e.printStackTrace();
			}    
	        
	        Calendar calendar = Calendar.getInstance();  
	        
	        if(message_date!=null){  
	            calendar.setTime(message_date);  
	            int year = calendar.get(Calendar.YEAR);
	            // Calendar.MONTH is zero-based, which is the form updateDate takes, so no
	            // adjustment is made here.
	            int month= calendar.get(Calendar.MONTH);
	            int day=calendar.get(Calendar.DAY_OF_MONTH);
	            this.datePicker.updateDate(year, month, day);
          }  
			
		}

	}
	
}
