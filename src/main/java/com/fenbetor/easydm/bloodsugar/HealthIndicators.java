/*
 * Classifies blood sugar, blood pressure and BMI readings against the mutable limits in
 * HealthThresholds, and returns a display color or a Chinese level label for each. It also maps
 * clock times to meal slots. The color methods share lazily filled static color caches, so the
 * first Resources passed in sets the cached values for the life of the process. reloadHealthGoals
 * refreshes HealthThresholds from the user's stored cure goal on a background thread and then
 * posts a GOAL_CHANGE event; after that, the classifiers and buildSugarStatsSql read the new
 * limits. The remaining methods are app helpers: a one-row blood sugar statistics query, days
 * since the last sync, doctor lookup, keyboard hiding, locally created welcome chat messages,
 * channel lookup and crash reporting.
 */
package com.fenbetor.easydm.bloodsugar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.consultation.chatui.ChatMessageHandler;
import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;
import com.fenbetor.easydm.dao.CureGoalDao;
import com.fenbetor.easydm.dao.DoctorInfoDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.model.DoctorInfo;
import com.fenbetor.easydm.model.EasyDMUser;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All members are static; apart from the color caches, the methods keep no state of their own and
 * read the current user from EasyDMApplication where they need it.
 */
public class HealthIndicators {

	// 各餐的默认时间及对应的餐名
    public static List<String> mealTimes = Arrays.asList("08:00", "10:00",
            "12:00", "14:00", "18:00", "20:00");
    /**
     * Index-aligned with mealTimes, so mealNames.get(i) is served at mealTimes.get(i). getMealTime
     * relies on this pairing, so reordering one list without the other breaks that lookup.
     */
    public static List<String> mealNames = Arrays.asList("早餐", "早加餐", "午餐",
            "午加餐", "晚餐", "晚加餐");
	
	
    /**
     * Color caches filled on first use from Resources. A value of 0 means not yet loaded, so a
     * resource color whose value is 0 would be looked up again on every call.
     */
    private static int greenColor = 0;
    private static int redColor = 0;
    private static int yellowColor = 0;
    private static int unusedColor = 0;
    private static int whiteColor = 0;


    /**
	 * 输入时间段获得饭的类型
	 * 
	 * @param hourMinute
	 * @return
	 */
	public static String getMealPeriod(String hourMinute) {
	    // Compares strings lexicographically, so hourMinute must be zero-padded HH:mm. For
	    // example, "09:30" gives breakfast, but "9:30" sorts after "22:00" and gives bedtime. Each
	    // range is half-open, so exactly "10:00" is lunch, and a null argument throws
	    // NullPointerException.
	    if (hourMinute.compareTo("00:00") >= 0
	            && hourMinute.compareTo("06:00") < 0) {
	        return "daybreak";
	    } else if (hourMinute.compareTo("06:00") >= 0
	            && hourMinute.compareTo("10:00") < 0) {
	        return "breakfast";
	    } else if (hourMinute.compareTo("10:00") >= 0
	            && hourMinute.compareTo("18:00") < 0) {
	        return "lunch";
	    } else if (hourMinute.compareTo("18:00") >= 0
	            && hourMinute.compareTo("22:00") < 0) {
	        return "dinner";
	    } else if (hourMinute.compareTo("22:00") >= 0) {
	        return "bedtime";
	    } else {
	        // Reached only for a string that sorts before "00:00".
	        return "random";
	    }
	}
	/**
	 * Maps a zero-padded HH:mm time to one of the six meal names, using the boundaries in
	 * mealTimes. For example, "13:15" falls in [12:00,14:00) and gives mealNames.get(2). Times
	 * from 22:00 on, and anything that sorts before "00:00", fall back to the last name.
	 */
	public static String getMealName(String hourMinute) {
	    if (hourMinute.compareTo("00:00") >= 0
	            && hourMinute.compareTo("10:00") < 0) {
	        return mealNames.get(0);
	    } else if (hourMinute.compareTo("10:00") >= 0
	            && hourMinute.compareTo("12:00") < 0) {
	        return mealNames.get(1);
	    } else if (hourMinute.compareTo("12:00") >= 0
	            && hourMinute.compareTo("14:00") < 0) {
	        return mealNames.get(2);
	    } else if (hourMinute.compareTo("14:00") >= 0
	            && hourMinute.compareTo("18:00") < 0) {
	        return mealNames.get(3);
	    } else if (hourMinute.compareTo("18:00") >= 0
	            && hourMinute.compareTo("20:00") < 0) {
	        return mealNames.get(4);
	    } else if (hourMinute.compareTo("20:00") >= 0
	            && hourMinute.compareTo("22:00") < 0) {
	        return mealNames.get(5);
	    } else {
	        return mealNames.get(5);
	    }
	}

	/**
	 * 根据饭名称获得饭时间
	 * 
	 * @param appoint
	 * @return
	 */

	public static String getMealTime(String appoint) {
	    // Linear search by exact name. An unknown or null name falls through to mealTimes.get(1),
	    // which is "10:00".
	    for (int i = 0; i < mealNames.size(); i++) {
	        if (mealNames.get(i).equals(appoint)) {
	            return mealTimes.get(i);
	        }
	    }
	    return mealTimes.get(1);
	}

	/**
	 * 获取血糖展示色(绿、黄、红)
	 * 
	 * @param res
	 * @param bsvalue
	 * @param mealPeriod
	 * @return
	 */

	public static int bloodSugarColor(Resources res, float bsvalue,String mealPeriod) {
		// Only "aftermeal" uses randomGlucoseDiabetes and postMealGlucoseNormalMax; any other
		// period, including null, uses the fasting limits. A reading is red at or above the
		// diabetes limit or below bloodGlucoseLow, green from bloodGlucoseLow up to the normal
		// maximum inclusive, and yellow between the normal maximum and the diabetes limit.
		if (mealPeriod!=null&&mealPeriod.equals("aftermeal")) { // 餐后
			// When the after-meal limit is exactly 7.8, a reading of exactly 7.8 is green instead
			// of red, so that boundary counts as normal. With any other limit, the >= test below
			// keeps the boundary red. Both sides are float literals, so a value parsed from "7.8"
			// matches.
			if(HealthThresholds.randomGlucoseDiabetes==7.8f&&bsvalue==7.8f){
				if (greenColor == 0) {
	                greenColor = res.getColor(R.color.sugar_green);
	            }
	            return greenColor;
			}
			
			// Example with low 3.9, normal max 8.0 and diabetes 11.1: a reading of 3.5 is red, 6.0
			// is green, 9.0 is yellow and 11.1 is red.
			if (bsvalue >= HealthThresholds.randomGlucoseDiabetes
					|| bsvalue < HealthThresholds.bloodGlucoseLow) {
				if (redColor == 0) {
					redColor = res.getColor(R.color.sugar_red);
				}
				return redColor;
			} else {
				if (bsvalue >= HealthThresholds.bloodGlucoseLow
						&& bsvalue <= HealthThresholds.postMealGlucoseNormalMax) {
					if (greenColor == 0) {
						greenColor = res.getColor(R.color.sugar_green);
					}
					return greenColor;
				} else {
					if (yellowColor == 0) {
						yellowColor = res.getColor(R.color.sugar_yellow);
					}
					return yellowColor;
				}
			}
		} else { // 餐前（其他）
			// 如果正好等于6.1，则显示绿色
			if(HealthThresholds.fastingGlucoseDiabetes==6.1f&&bsvalue==6.1f){
				// Same exemption as the after-meal branch: when the fasting limit is exactly 6.1,
				// a reading of exactly 6.1 is green.
				if (greenColor == 0) {
	                greenColor = res.getColor(R.color.sugar_green);
	            }
	            return greenColor;
			}
			
			// Fasting thresholds. For example, with low 3.9 and diabetes 7.0, readings of 3.8 and
			// 7.0 are both red, and the green/yellow split falls at fastingGlucoseNormalMax.
			if (bsvalue >= HealthThresholds.fastingGlucoseDiabetes
					|| bsvalue < HealthThresholds.bloodGlucoseLow) {
				if (redColor == 0) {
					redColor = res.getColor(R.color.sugar_red);
				}
				return redColor;
			} else {
				if (bsvalue >= HealthThresholds.bloodGlucoseLow
						&& bsvalue <= HealthThresholds.fastingGlucoseNormalMax) {
					if (greenColor == 0) {
						greenColor = res.getColor(R.color.sugar_green);
					}
					return greenColor;
				} else {
					if (yellowColor == 0) {
						yellowColor = res.getColor(R.color.sugar_yellow);
					}
					return yellowColor;
				}
			}
		}
	}

	
	/**
	 * 获取血糖水平描述(正常、偏高、高、偏低)
	 * 
	 * @param bsvalue
	 * @param mealPeriod
	 * @return
	 */

	public static String bloodSugarLevel(float bsvalue,String mealPeriod) {
		// Mirrors bloodSugarColor branch by branch: red corresponds to 高 or 偏低, green to 正常, and
		// yellow to 偏高. Changing the thresholds in one method without the other makes the color
		// and the label disagree.
		if (mealPeriod!=null&&mealPeriod.equals("aftermeal")) { // 餐后
			if(HealthThresholds.randomGlucoseDiabetes==7.8f&&bsvalue==7.8f){
				return "正常";
			}
			
			// A value equal to randomGlucoseDiabetes is 高 unless the 7.8 exemption above has
			// already returned 正常.
			if (bsvalue >= HealthThresholds.randomGlucoseDiabetes) {
				return "高";
			} else {
				if (bsvalue < HealthThresholds.bloodGlucoseLow) {
					return "偏低";
				} else {
					if (bsvalue >= HealthThresholds.bloodGlucoseLow
							&& bsvalue <= HealthThresholds.postMealGlucoseNormalMax) {
						return "正常";
					} else {
						return "偏高";
					}
				}
			}
		} else { // 餐前（其他）
			if(HealthThresholds.fastingGlucoseDiabetes==6.1f&&bsvalue==6.1f){
				return "正常";
			}
			
			// A value equal to fastingGlucoseDiabetes is 高 unless the 6.1 exemption above has
			// already returned 正常.
			if (bsvalue >= HealthThresholds.fastingGlucoseDiabetes) {
				return "高";
			} else {
				if (bsvalue < HealthThresholds.bloodGlucoseLow) {
					return "偏低";
				} else {
					if (bsvalue >= HealthThresholds.bloodGlucoseLow
							&& bsvalue <= HealthThresholds.fastingGlucoseNormalMax) {
						return "正常";
					} else {
						return "偏高";
					}
				}
			}
		}
	}

	/**
	 * 获取血压展示色(绿、红)
	 * 
	 * @param res
	 * @param bpvalue
	 * @param bpType
	 * @return
	 */
	public static int bloodPressureColor(Resources res, float bpvalue,
			String bpType) {
		// Uses the normal background, so green is never swapped for white.
		return HealthIndicators.bloodPressureColorWithBg(res, bpvalue, bpType, false);
	}

	
	/**
	 * 获取血压展示色(根据是否是深色背景，展示发白/绿、红)
	 * 
	 * @param res
	 * @param bpvalue
	 * @param bpType
	 * @param deepBg
	 * @return
	 */
	public static int bloodPressureColorWithBg(Resources res, float bpvalue,
			String bpType, boolean deepBg) {
		// Any type other than "SBP", including null, is checked against the diastolic limit.
		// Limits are exclusive: with systolicBpLimit at 140, a reading of 140 is green and 141 is
		// red.
		int foreColor = 0;
		if (bpType != null && bpType.equals("SBP")) {
			if (bpvalue > HealthThresholds.systolicBpLimit) {
				if (redColor == 0) {
					redColor = res.getColor(R.color.sugar_red);
				}
				foreColor = redColor;

			} else {
				if (greenColor == 0) {
					greenColor = res.getColor(R.color.sugar_green);
				}
				foreColor = greenColor;
			}
		} else {
			if (bpvalue > HealthThresholds.diastolicBpLimit) {
				if (redColor == 0) {
					redColor = res.getColor(R.color.sugar_red);
				}
				foreColor = redColor;
			} else {
				if (greenColor == 0) {
					greenColor = res.getColor(R.color.sugar_green);
				}
				foreColor = greenColor;
			}
		}

		// On a deep background a green result is replaced by white, while red stays red. The
		// comparison with greenColor works because the green branch has just filled that cache.
		if (deepBg && foreColor == greenColor) {
			if (whiteColor == 0) {
				whiteColor = res.getColor(R.color.white);
			}
			foreColor = whiteColor;
		}
		return foreColor;
	}

	
	/**
	 * 获取血压水平描述(正常、高)
	 * 
	 * @param bpvalue
	 * @param bpType
	 * @return
	 */
	public static String bloodPressureLevel(float bpvalue,String bpType) {
		// Uses the same rules as bloodPressureColorWithBg: strictly above the limit is 高,
		// otherwise 正常. A null or non-"SBP" type uses the diastolic limit.
		if (bpType != null && bpType.equals("SBP")) {
			if (bpvalue > HealthThresholds.systolicBpLimit) {
				return "高";
			} else {
				return "正常";
			}
		} else {
			if (bpvalue > HealthThresholds.diastolicBpLimit) {
				return "高";
			} else {
				return "正常";
			}
		}
	}

	/**
	 * 获取BMI展示色(绿、黄、红)
	 * 
	 * @param res
	 * @param bmi
	 * @return
	 */
	public static int bmiColor(Resources res, float bmi) {
		// Red at or above bmiOverweight or below bmiUnderweight, yellow in [bmiNormalMax,
		// bmiOverweight), green otherwise. For example, with 18.5, 24 and 28, a BMI of 17 is red,
		// 22 is green, 25 is yellow and 30 is red.
		if (bmi >= HealthThresholds.bmiOverweight
				|| bmi < HealthThresholds.bmiUnderweight) {
			if (redColor == 0) {
				redColor = res.getColor(R.color.sugar_red);
			}
			return redColor;
		} else {
			if (bmi >= HealthThresholds.bmiNormalMax			
					&& bmi < HealthThresholds.bmiOverweight) {
				if (yellowColor == 0) {
					yellowColor = res.getColor(R.color.sugar_yellow);
				}
				return yellowColor;
			} else {
				if (greenColor == 0) {
					greenColor = res.getColor(R.color.sugar_green);
				}
				return greenColor;
			}
		}
	}
	
	/**
	 * 获取BMI水平描述(肥胖、偏重、体重过低、正常范围)
	 * 
	 * @param bmi
	 * @return
	 */
	public static String bmiLevel(float bmi) {
		// Labels follow bmiColor: 肥胖 for red at the top end, 偏重 for yellow, 体重过低 for red at the
		// low end, and 正常范围 for green.
		if (bmi >= HealthThresholds.bmiOverweight) {
			return "肥胖";
		} else {
			if (bmi >= HealthThresholds.bmiNormalMax
					&& bmi < HealthThresholds.bmiOverweight) {
				return "偏重";
			} else {
				if (bmi < HealthThresholds.bmiUnderweight) {
					return "体重过低";
				} else {
					return "正常范围";
				}
			}
		}
	}

	/**
	 * 获取血糖统计SQL语句
	 * 
	 * @param startDate
	 * @return
	 */
	public static String buildSugarStatsSql(String startDate) {
		// Every subquery is limited to this user id, to rows with IS_DEL='0', and to MEASURE_DAY
		// strictly after startDate. That last test is a string comparison, so startDate must use
		// the same format as the stored MEASURE_DAY values.
		Long userId = EasyDMApplication.getInstance().getDmUser().getId();
		
		StringBuffer sqlBuff = new StringBuffer();
		// The outer select collapses a UNION ALL of single-row subqueries into one row. Each
		// subquery fills only its own column and puts 0 or 0.0 in the rest, so max over each
		// column picks the filled value. An average over no rows is NULL, which the SQLite max
		// aggregate ignores, so an empty slot reads 0.0. The column names come from the first
		// subquery.
		sqlBuff.append("select max(total) total,max(higher) higher,max(high) high, max(normal) normal,max(low) low,max(prebreakfast) prebreakfast,max(afterbreakfast) afterbreakfast,\n")
				.append("       max(prelunch) prelunch,max(afterlunch) afterlunch,max(predinner) predinner,max(afterdinner) afterdinner,max(bedtime) bedtime,\n")
				.append("       max(daybreak) daybreak,max(random) random,max(maxvalue) maxvalue,max(minvalue) minvalue\n")
				.append("from (\n");
		
		// 血糖次数
		sqlBuff.append("select count(*) total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
			   .append("         0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
			   .append("         from BLOOD_SUGAR where  \n")
			   .append("         IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 偏高次数
		if(HealthThresholds.fastingGlucoseDiabetes==6.1f&&HealthThresholds.randomGlucoseDiabetes==7.8f){
			// Higher count: codes 01, 03 and 05 are checked against the fasting limit, and the
			// other listed codes against the after-meal limit. The four branches choose > or >= so
			// that the 6.1 and 7.8 exact-value exemptions in bloodSugarLevel also hold here. With
			// limits 6.1 and 7.8, a fasting 6.1 is not counted; with a fasting limit of 7.0, a
			// fasting 7.0 is counted.
			sqlBuff.append("select  0 total,count(*) higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
				   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
				   .append("                from BLOOD_SUGAR where  ((MONITOR_TIME_CODE in ('01','03','05')  and  CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.fastingGlucoseDiabetes).append(" )\n")
				   .append("                or   (MONITOR_TIME_CODE in ('02','04','06','07','08','11')  and  CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.randomGlucoseDiabetes).append("))\n")
				   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		} else if(HealthThresholds.fastingGlucoseDiabetes==6.1f){
			// Only the fasting limit has the exemption, so the after-meal side uses >=.
			sqlBuff.append("select  0 total,count(*) higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
				   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
				   .append("                from BLOOD_SUGAR where  ((MONITOR_TIME_CODE in ('01','03','05')  and  CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.fastingGlucoseDiabetes).append(" )\n")
				   .append("                or   (MONITOR_TIME_CODE in ('02','04','06','07','08','11')  and  CAST(MEASURE_VALUE as REAL)>=").append(HealthThresholds.randomGlucoseDiabetes).append("))\n")
				   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");	
	    } else if(HealthThresholds.randomGlucoseDiabetes==7.8f){
	    	// Only the after-meal limit has the exemption, so the fasting side uses >=.
	    	sqlBuff.append("select  0 total,count(*) higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
			   	   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
			   	   .append("                from BLOOD_SUGAR where  ((MONITOR_TIME_CODE in ('01','03','05')  and  CAST(MEASURE_VALUE as REAL)>=").append(HealthThresholds.fastingGlucoseDiabetes).append(" )\n")
			   	   .append("                or   (MONITOR_TIME_CODE in ('02','04','06','07','08','11')  and  CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.randomGlucoseDiabetes).append("))\n")
			   	   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");	
	    }else{
	    	// Neither limit has an exemption, so both sides use >=, matching the >= test in
	    	// bloodSugarLevel.
	    	sqlBuff.append("select  0 total,count(*) higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
			   	   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
			   	   .append("                from BLOOD_SUGAR where  ((MONITOR_TIME_CODE in ('01','03','05')  and  CAST(MEASURE_VALUE as REAL)>=").append(HealthThresholds.fastingGlucoseDiabetes).append(" )\n")
			   	   .append("                or   (MONITOR_TIME_CODE in ('02','04','06','07','08','11')  and  CAST(MEASURE_VALUE as REAL)>=").append(HealthThresholds.randomGlucoseDiabetes).append("))\n")
			   	   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
	    }
		
		
		// 高次数
		sqlBuff.append("select 0 total,0 higher,count(*)  high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
			   .append("         0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
			   .append("         from BLOOD_SUGAR where  ((MONITOR_TIME_CODE in ('01','03','05')  and  CAST(MEASURE_VALUE as REAL)<").append(HealthThresholds.fastingGlucoseDiabetes)
			   		.append(" and CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.fastingGlucoseNormalMax).append(")\n")
			   .append("         or   (MONITOR_TIME_CODE in ('02','04','06','07','08','11')  and  CAST(MEASURE_VALUE as REAL)<").append(HealthThresholds.randomGlucoseDiabetes)
			   		.append(" and CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.postMealGlucoseNormalMax).append("))\n")
			   .append("         and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 正常次数
		sqlBuff.append("select 0 total,0 higher,0 high,count(*) normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  ((MONITOR_TIME_CODE in ('01','03','05')  and  CAST(MEASURE_VALUE as REAL)<=").append(HealthThresholds.fastingGlucoseNormalMax)
		   		.append(" and CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.bloodGlucoseLow).append(")\n")
		   .append("                or   (MONITOR_TIME_CODE in ('02','04','06','07','08','11')  and  CAST(MEASURE_VALUE as REAL)<=").append(HealthThresholds.postMealGlucoseNormalMax)
		        .append(" and CAST(MEASURE_VALUE as REAL)>").append(HealthThresholds.bloodGlucoseLow).append("))\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 低次数
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,count(*)  low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where   CAST(MEASURE_VALUE as REAL)<=").append(HealthThresholds.bloodGlucoseLow).append("\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 早餐前均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,avg(CAST(MEASURE_VALUE as REAL)) prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='01'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 早餐后均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,avg(CAST(MEASURE_VALUE as REAL)) afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='02'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 午餐前均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,avg(CAST(MEASURE_VALUE as REAL)) prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='03'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 午餐后均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,avg(CAST(MEASURE_VALUE as REAL)) afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='04'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
	   
		// 晚餐前均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,avg(CAST(MEASURE_VALUE as REAL)) predinner,\n")
		   .append("               0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue  \n")
		   .append("               from BLOOD_SUGAR where  MONITOR_TIME_CODE ='05'\n")
		   .append("               and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 晚餐后均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,avg(CAST(MEASURE_VALUE as REAL)) afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='06'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 睡前均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,avg(CAST(MEASURE_VALUE as REAL)) bedtime,0.0 daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='07'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		
		// 凌晨测量均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
			.append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,avg(CAST(MEASURE_VALUE as REAL)) daybreak,0.0 random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='11'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");
		
		// 随机测量均值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,avg(CAST(MEASURE_VALUE as REAL)) random,0.0 maxvalue,0.0 minvalue\n")
		   .append("                from BLOOD_SUGAR where  MONITOR_TIME_CODE ='08'\n")
		   .append("                and IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n union all\n");

		// 最大最小值
		sqlBuff.append("select 0 total,0 higher,0 high,0 normal,0 low,0.0 prebreakfast,0.0 afterbreakfast,0.0 prelunch,0.0 afterlunch,\n")
		   .append("                0.0 predinner,0.0 afterdinner,0.0 bedtime,0.0 daybreak,0.0 random,max(CAST(MEASURE_VALUE as REAL)) maxvalue,min(CAST(MEASURE_VALUE as REAL))\n")
		   .append("                from BLOOD_SUGAR where \n")
		   .append("                IS_DEL='0' and USER_ID=").append(userId).append(" and MEASURE_DAY>'").append(startDate).append("'\n )\n");
		
		
		// Returns only the query text; the caller runs it and reads a single row with the columns
		// named in the outer select.
		return sqlBuff.toString();
	}



	/**
	 * 重新加载血糖血压阈值
	 */
	public static void reloadHealthGoals() {
		// Runs on a new background thread, so HealthThresholds changes after this method returns.
		// Code that needs the new limits should wait for the GOAL_CHANGE event rather than read
		// them right after the call.
		new Thread(new Runnable() {

			@Override
			public void run() {
				EasyDMUser dmUser = EasyDMApplication.getInstance().getDmUser();
				CureGoalDao mCureGoalDao = DatabaseHelper.getInstance().getDaoSession()
						.getCureGoalDao();
				
				// The current user's id selects at most one CureGoal row, because of limit(1).
				List<CureGoal> mCureGoals = mCureGoalDao.queryBuilder()
						.where(CureGoalDao.Properties.UserId.eq(dmUser.getId())).limit(1).list();

				// With no goal row, every limit keeps its current value, but the event is still
				// posted.
				if (mCureGoals.size() > 0) {
					CureGoal goal = mCureGoals.get(0);

					// Empty goal fields fall back to 3.9, 11.1 and 7.0. A non-numeric field makes
					// the parse throw NumberFormatException, which ends the thread before the
					// event is posted.
					HealthThresholds.bloodGlucoseLow = Float.parseFloat(StringUtils.isEmpty(
							goal.getBsLowerLimit()) ? "3.9"
							: goal.getBsLowerLimit());
					HealthThresholds.randomGlucoseDiabetes = Float.parseFloat(StringUtils
							.isEmpty(goal.getBsAfterMeal()) ? "11.1"
							: goal.getBsAfterMeal());
					HealthThresholds.fastingGlucoseDiabetes = Float.parseFloat(StringUtils
							.isEmpty(goal.getBsPreMeal()) ? "7.0"
							: goal.getBsPreMeal());

					// If a birthday is known and either blood pressure field is empty, the limits
					// come from age instead: 120/80 for age 40 or under, and otherwise the current
					// limits stay as they are. Without a birthday, each empty field defaults
					// separately, to 140 or 90.
					if (!StringUtils.isEmpty(dmUser.getBirthday())
							&& (StringUtils.isEmpty(goal.getSbp()) || StringUtils
									.isEmpty(goal.getDbp()))) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMdd");
						try {
							// The birthday must be in yyyyMMdd form. A ParseException is printed
							// and leaves the blood pressure limits unchanged.
							Date date = formatter.parse(dmUser.getBirthday());
							int ageYears = DateUtils2.getAge(date);
							// An age of 41, for example, skips this block, so this path writes no
							// default.
							if (ageYears <= 40) {
								// 40岁及以下采用 120/80
								HealthThresholds.systolicBpLimit = 120;
								HealthThresholds.diastolicBpLimit = 80;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// Reached when both fields are set or when the birthday is empty. For
						// example, sbp "130" with an empty dbp and no birthday gives 130/90.
						HealthThresholds.systolicBpLimit = Integer.parseInt(StringUtils
								.isEmpty(goal.getSbp()) ? "140"
								: goal.getSbp());
						HealthThresholds.diastolicBpLimit = Integer.parseInt(StringUtils
								.isEmpty(goal.getDbp()) ? "90"
								: goal.getDbp());
					}

				}

				// 发送阈值变化的通知
				BusEvent event = new BusEvent<String>();
				event.setType("GOAL_CHANGE");
				// Posted from the background thread to the default EventBus.
				EventBus.getDefault().post(event);
			}
		}).start();
	}

	/**
	 * 获取上次同步时间距离现在的天数
	 * @return
	 */
	public static int daysSinceLastSync(){
		// Stays 0 when there is no sync state or no timestamp in it.
		int result=0;
		// LastSyncState is a JSON object whose values are epoch-millisecond strings. A null JSON
		// string gives a null map, and the result stays 0.
		Map<String, String> lastSyncSate = new Gson().fromJson(EasyDMApplication.getInstance().getDmUser().getLastSyncState(), new TypeToken<HashMap<String,String>>(){}.getType());
		String lastDate="";
		if(lastSyncSate!=null){
			for(String tmpDate:lastSyncSate.values()){
				// Picks the largest value by string comparison, which matches numeric order when
				// all timestamps have the same number of digits.
				if(lastDate.compareTo(tmpDate)<0){
					lastDate=tmpDate;
				}
			}
			
			if(!lastDate.equals("")){
				// A value that is not a number makes parseLong throw NumberFormatException to the
				// caller.
				Date date=new Date(Long.parseLong(lastDate));
				result=DateUtils2.getDaysSince(date);
			}
		}
		return result;
		
	}
	
	/**
	 * 查找医生信息
	 * @param username
	 * @return
	 */
	public static DoctorInfo findDoctorInfoByUsername(String username){
		// Checks the local DoctorInfo table first, then falls back to the in-memory doctor
		// contacts. Returns null when the username is in neither.
		DoctorInfo doctorInfo=null;
		DoctorInfoDao mDoctorInfoDao=DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();
		List<DoctorInfo> mDoctorInfos=mDoctorInfoDao.queryBuilder().where(DoctorInfoDao.Properties.Username.eq(username)).limit(1).list();
		if(mDoctorInfos.size()>0){
			doctorInfo=mDoctorInfos.get(0);
		}else{
			//没有再查看医生缓存
			DoctorUser doctorUser=(DoctorUser) EasyDMApplication.getInstance().getDoctorContacts().get(username);
			if(doctorUser!=null){
				doctorInfo=new DoctorInfo();
				// The fallback copies the cached DoctorUser into a new DoctorInfo, which is not
				// written to the database here.
				BeanUtils.copyProperties(doctorUser, doctorInfo,false);
			}
		}
		
		return doctorInfo;
	}
	
	/**
	 * The lint suppression covers the isDestroyed call, which the version check below guards.
	 */
	@SuppressLint("NewApi")
	public static void hideKeyboard(Activity context) {  
	        InputMethodManager imm = (InputMethodManager)context.getSystemService(  
	                Context.INPUT_METHOD_SERVICE);  
	        boolean destory;
	        if (Build.VERSION.SDK_INT >= 18) {  
	            destory = context.isDestroyed();  
	        } else {  
	            destory = context.isFinishing();  
	        }  
	        try {
	        // Hides the keyboard only when the input method is active, the activity is still alive
	        // and a focused view with a window token exists. Focus is cleared first, then
	        // getCurrentFocus is called again for the token. Any exception is swallowed, so a
	        // failure just leaves the keyboard shown.
	        if (imm != null && imm.isActive() && !destory && context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {  
	            context.getCurrentFocus().clearFocus();  
	            imm.hideSoftInputFromWindow(  
	                    context.getCurrentFocus().getWindowToken(), 0);  
	        }  
	        } catch (Exception e) {
	        }
	 } 
	
	
	
	/**
	 * 在助手会话中生成一条欢迎消息
	 */
	public static void sendAssistantWelcome(Context context){
		// Does nothing unless the chat SDK reports a logged-in session.
		if(EMChat.getInstance().isLoggedIn()){
			EasyDMUser dmUser = EasyDMApplication.getInstance().getDmUser();
			EMChatManager.getInstance()
					.getConversation("10000");
			// 构造消息体
			EMMessage message = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			// The welcome string resource is formatted with the current user's nickname.
			String content = String.format(context.getResources().getString(R.string.assistantWelcomeWord), dmUser.getNickname());
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.setMsgId(UUID.randomUUID().toString());
			message.addBody(txtBody);
			// Built as a received message from account 10000 to the current user, so it appears in
			// that conversation as if the assistant sent it. It is stored through saveMessage
			// rather than sent.
			message.setFrom("10000");
			message.setTo(dmUser.getUsername());
			message.setReceipt(dmUser.getUsername());
			message.setMsgTime(System.currentTimeMillis());
			// Marked unread so it counts toward the unread badge that is refreshed below.
			message.setUnread(true);

			EMChatManager.getInstance().saveMessage(message, true);
			ChatMessageHandler.getInstance().getNotifier().onNewMessage(message);

			// MainActivity.instance is null when no main screen exists; in that case the badge is
			// not refreshed here.
			if (MainActivity.instance != null) {
				MainActivity.instance.refreshUnread();
			}

		}
	}
	
	/**
	 * 在医生会话中生成一条医生欢迎消息
	 * @param context
	 * @param mDoctorInfo
	 */
	public static void sendDoctorWelcome(Context context,DoctorInfo mDoctorInfo){
		// Built the same way as in sendAssistantWelcome, but sent from the doctor's username, with
		// the doctor's name and user type in the text, and without refreshing the MainActivity
		// badge. mDoctorInfo must not be null.
		if(EMChat.getInstance().isLoggedIn()){
			EasyDMUser dmUser = EasyDMApplication.getInstance().getDmUser();
			EMChatManager.getInstance()
					.getConversation(mDoctorInfo.getUsername());
			// 构造消息体
			EMMessage message = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			String content = String.format(context.getResources().getString(R.string.doctorWelcomeWord), mDoctorInfo.getName(),mDoctorInfo.getUserType());
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.setMsgId(UUID.randomUUID().toString());
			message.addBody(txtBody);
			message.setFrom(mDoctorInfo.getUsername());
			message.setTo(dmUser.getUsername());
			message.setReceipt(dmUser.getUsername());
			message.setMsgTime(System.currentTimeMillis());
			message.setUnread(true);

			EMChatManager.getInstance().saveMessage(message, true);
			ChatMessageHandler.getInstance().getNotifier().onNewMessage(message);

		}
	}
	
	/**
	 * 发送专属医生欢迎词
	 * @param context
	 * @param mDoctorInfo
	 */
	public static void sendExclusiveDoctorWelcome(Context context,DoctorInfo mDoctorInfo){
		// Differs from sendDoctorWelcome only in its text resource and in storing the message as
		// read.
		if(EMChat.getInstance().isLoggedIn()){
			EasyDMUser dmUser = EasyDMApplication.getInstance().getDmUser();
			EMChatManager.getInstance()
					.getConversation(mDoctorInfo.getUsername());
			// 构造消息体
			EMMessage message = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			String content = String.format(context.getResources().getString(R.string.exclusiveDoctorWelcomeWord), mDoctorInfo.getName(),mDoctorInfo.getUserType());
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.setMsgId(UUID.randomUUID().toString());
			message.addBody(txtBody);
			message.setFrom(mDoctorInfo.getUsername());
			message.setTo(dmUser.getUsername());
			message.setReceipt(dmUser.getUsername());
			message.setMsgTime(System.currentTimeMillis());
			// Stored as read, so this welcome does not add to the unread count.
			message.setUnread(false);

			EMChatManager.getInstance().saveMessage(message, true);
			ChatMessageHandler.getInstance().getNotifier().onNewMessage(message);


		}
	}
	
	
	/**
	 * 获取动态渠道号
	 * @return
	 */
	public static String getUmengChannel() {
		// Stays an empty string when the package lookup throws NameNotFoundException.
		String channelStr = "";
		try {
			ApplicationInfo appInfo = EasyDMApplication.getInstance().getPackageManager()
					.getApplicationInfo(EasyDMApplication.getInstance().getPackageName(),
					PackageManager.GET_META_DATA);
			if (StringUtils.isEmpty("wandoujia"))
				channelStr = appInfo.metaData.getString("UMENG_CHANNEL");
			else
				channelStr = "wandoujia";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return channelStr;
	}
	
	
	/**
	 * 报告错误
	 * 
	 * @param ex
	 */
    public static void reportCrash(Throwable ex) {
        // Collects the stack trace of ex, then the trace of each cause in turn, into one string.
        // That string is sent to the Umeng analytics service as an error report.
        Writer errorLog = new StringWriter();
        PrintWriter printWriter = new PrintWriter(errorLog);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();

        // Follows the cause chain until getCause returns null, printing each cause's trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        String report = errorLog.toString();
        // Closed after toString, by which point the string already holds the full text.
        printWriter.close();

        MobclickAgent.reportError(EasyDMApplication.getInstance(), report);
    }
    
    

	
}
