/*
 * Global thresholds for blood glucose, blood pressure and BMI; the fields are public, static and
 * non-final, so any code can read or reassign them at runtime.
 */
package com.fenbetor.easydm.dict;

/**
 * 医疗指标的静态阈值
 */
public class HealthThresholds {
    //血糖正常低值
    public static float bloodGlucoseLow  = 3.9f;
    //空腹血糖正常高值
    public static float fastingGlucoseNormalMax  = 6.1f;
    //空腹血糖糖尿病阈值
    public static float fastingGlucoseDiabetes  = 7.0f;
    //餐后血糖正常高值
    public static float postMealGlucoseNormalMax  = 7.8f;
    //随机血糖糖尿病高值
    public static float randomGlucoseDiabetes  = 11.1f;

    //血压极值
    public static int systolicBpLimit  = 130;
    /**
     * Diastolic limit, paired with the systolic one above.
     */
    public static int diastolicBpLimit  = 90;

    //体重<18.5千克/平方米为偏低
    public static float bmiUnderweight  = 18.5f;
    //24.0千克/平方米为正常的上限
    public static float bmiNormalMax  = 24.0f;
    //27.0千克/平方米为偏高的上限
    public static float bmiOverweight  = 27.0f;
}
