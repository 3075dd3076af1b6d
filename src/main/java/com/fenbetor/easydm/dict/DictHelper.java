package com.fenbetor.easydm.dict;

import java.util.HashMap;
import java.util.Map;

/**
 * 代码转名称：劳动强度（LABOUR_INFO）、餐次安排（MEAL_SCALE）。
 */
public class DictHelper {
    private static final Map<String, String> labels = new HashMap<String, String>();

    static {
        labels.put("LABOUR_INFO.01", "静坐或坐着工作");
        labels.put("LABOUR_INFO.02", "站着工作");
        labels.put("LABOUR_INFO.03", "体力活动");
        labels.put("MEAL_SCALE.01", "一日三餐");
        labels.put("MEAL_SCALE.02", "一日三餐加两次加餐");
    }

    /**
     * The key is dictCode + "." + value, so ("MEAL_SCALE", "02") looks up "MEAL_SCALE.02". An
     * unknown pair returns null.
     */
    public static String getLabel(String dictCode, String value) {
        return labels.get(dictCode + "." + value);
    }
}
