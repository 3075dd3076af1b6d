/*
 * Keeps fixed code lists for enumerated fields, each a JSON array of code, text and value entries
 * embedded as a string, and maps a display text back to its stored value. Each getter returns the
 * list held in the static cache when preloadAll has stored a non-empty one, and otherwise parses
 * its JSON with Gson on every call without storing the result. preloadAll fills the cache by
 * calling every getter once, so earlier calls still work but repeat the parsing. The
 * exclusive-doctor list is the one case read from an asset file, picked by channel name.
 */
package com.fenbetor.easydm.dict;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 枚举字段字典
 */
public class CodeDictionary {

    /**
     * Keyed by the code name used in the JSON entries; only preloadAll writes to it, and the
     * getters treat a missing, null or empty list as a miss.
     */
    private static Map<String,List<Map>> cache = new HashMap<>();

    /**
     * 血压病症
     */
    private static String pressureComplaintJson =
            "[" +
                "{'code':'PRESSURE_COMPLAINT','text':'无症状','value':'00'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'头痛头晕','value':'01'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'恶心呕吐','value':'02'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'眼花耳鸣','value':'03'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'呼吸困难','value':'04'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'心悸胸闷','value':'05'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'鼻衄出血','value':'06'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'四肢水肿','value':'07'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'手脚发麻','value':'08'}," +
                "{'code':'PRESSURE_COMPLAINT','text':'疲乏无力','value':'09'}" +
            "]";


    /**
     * 血糖病症
     */
    private static String sugarComplaintJson =
            "[" +
                "{'code':'SUGAR_COMPLAINT','text':'无症状','value':'00'}," +
                "{'code':'SUGAR_COMPLAINT','text':'多饮','value':'01'}," +
                "{'code':'SUGAR_COMPLAINT','text':'多食','value':'02'}," +
                "{'code':'SUGAR_COMPLAINT','text':'多尿','value':'03'}," +
                "{'code':'SUGAR_COMPLAINT','text':'视力模糊','value':'04'}," +
                "{'code':'SUGAR_COMPLAINT','text':'感染','value':'05'}," +
                "{'code':'SUGAR_COMPLAINT','text':'手脚发麻','value':'06'}," +
                "{'code':'SUGAR_COMPLAINT','text':'四肢水肿','value':'07'}," +
                "{'code':'SUGAR_COMPLAINT','text':'体重下降','value':'08'}," +
                "{'code':'SUGAR_COMPLAINT','text':'腹痛腹泻','value':'09'}" +
            "]";

    /**
     * 药物病症
     */
    private static String drugComplaintJson =
            "[" +
                "{'code':'DRUG_COMPLAINT','text':'无症状','value':'00'}," +
                "{'code':'DRUG_COMPLAINT','text':'出汗颤抖','value':'01'}," +
                "{'code':'DRUG_COMPLAINT','text':'头痛头晕','value':'02'}," +
                "{'code':'DRUG_COMPLAINT','text':'心悸胸闷','value':'03'}," +
                "{'code':'DRUG_COMPLAINT','text':'疲乏无力','value':'04'}," +
                "{'code':'DRUG_COMPLAINT','text':'恶心呕吐','value':'05'}," +
                "{'code':'DRUG_COMPLAINT','text':'腹痛腹泻','value':'06'}," +
                "{'code':'DRUG_COMPLAINT','text':'食欲不振','value':'07'}," +
                "{'code':'DRUG_COMPLAINT','text':'四肢水肿','value':'08'}," +
                "{'code':'DRUG_COMPLAINT','text':'皮肤过敏','value':'09'}" +
            "]";

    /**
     * 监测时间
     */
    private static String monitorTimeJson =
            "[" +
                    "{'code':'MONITOR_TIME','text':'空腹','value':'01'}," +
                    "{'code':'MONITOR_TIME','text':'早餐后','value':'02'}," +
                    "{'code':'MONITOR_TIME','text':'午餐前','value':'03'}," +
                    "{'code':'MONITOR_TIME','text':'午餐后','value':'04'}," +
                    "{'code':'MONITOR_TIME','text':'晚餐前','value':'05'}," +
                    "{'code':'MONITOR_TIME','text':'晚餐后','value':'06'}," +
                    "{'code':'MONITOR_TIME','text':'睡前','value':'07'}," +
                    "{'code':'MONITOR_TIME','text':'随机','value':'08'}," +
                    "{'code':'MONITOR_TIME','text':'凌晨','value':'11'}" +
            "]";

    /**
     * 餐别
     */
    private static String dietTimeJson =
            "[" +
                "{'code':'DIET_TIME','text':'早餐','value':'01'}," +
                "{'code':'DIET_TIME','text':'早加餐','value':'02'}," +
                "{'code':'DIET_TIME','text':'午餐','value':'03'}," +
                "{'code':'DIET_TIME','text':'午加餐','value':'04'}," +
                "{'code':'DIET_TIME','text':'晚餐','value':'05'}," +
                "{'code':'DIET_TIME','text':'晚加餐','value':'06'}" +
            "]";

    /**
     * 提醒类型
     */
    private static String remindTypeJson =
            "[" +
                "{'code':'REMIND_TYPE','text':'用药提醒','value':'01'}," +
                "{'code':'REMIND_TYPE','text':'血糖监测','value':'02'}," +
                "{'code':'REMIND_TYPE','text':'血压监测','value':'03'}" +
            "]";

    /**
     * 糖尿病类型
     */
    private static String diabetesTypeJson =
            "[" +
                "{'code':'DIABETES_TYPE','text':'一型','value':'DM.01'}," +
                "{'code':'DIABETES_TYPE','text':'二型','value':'DM.02'}," +
                "{'code':'DIABETES_TYPE','text':'妊娠期糖尿病','value':'DM.03'}," +
                "{'code':'DIABETES_TYPE','text':'其他','value':'DM.04'}" +
            "]";

    /**
     * 性别
     */
    private static String sexJson =
            "[" +
                "{'code':'SEX','text':'女','value':'2'}," +
                "{'code':'SEX','text':'男','value':'1'}" +
            "]";

    /**
     * 运动频率
     */
    private static String sportFreqJson =
            "[" +
                "{'code':'SPORT_FREQ','text':'每天','value':'1'}," +
                "{'code':'SPORT_FREQ','text':'每周一次以上','value':'2'}," +
                "{'code':'SPORT_FREQ','text':'5次/周~6次/周','value':'21'}," +
                "{'code':'SPORT_FREQ','text':'3次/周~4次/周','value':'22'}," +
                "{'code':'SPORT_FREQ','text':'1次/周~2次/周','value':'31'}," +
                "{'code':'SPORT_FREQ','text':'少于1次/月','value':'32'}," +
                "{'code':'SPORT_FREQ','text':'不运动','value':'4'}" +
            "]";

    /**
     * 药物使用方法
     */
    private static String drugUseMethodJson =
            "[" +
                "{'code':'DRUG_USE_METHOD','text':'空腹','value':'01'}," +
                "{'code':'DRUG_USE_METHOD','text':'饭前15分钟','value':'08'}," +
                "{'code':'DRUG_USE_METHOD','text':'饭前30分钟','value':'02'}," +
                "{'code':'DRUG_USE_METHOD','text':'饭前1小时','value':'03'}," +
                "{'code':'DRUG_USE_METHOD','text':'随餐服用','value':'04'}," +
                "{'code':'DRUG_USE_METHOD','text':'饭后30分钟','value':'05'}," +
                "{'code':'DRUG_USE_METHOD','text':'饭后1小时','value':'06'}," +
                "{'code':'DRUG_USE_METHOD','text':'睡前','value':'07'}" +
            "]";

    /**
     * Returns the cached list itself when present, so any change a caller makes to it is seen by
     * later callers; on a miss a new list is parsed, and Gson's lenient reading accepts the
     * single-quoted keys and values.
     */
    public static List<Map> getPressureComplaints(){
        List<Map> list;
        if(cache.get("PRESSURE_COMPLAINT") != null &&  cache.get("PRESSURE_COMPLAINT").size() > 0 ){
            list  = cache.get("PRESSURE_COMPLAINT");
        }else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            // The TypeToken gives Gson the List<HashMap> target, so each entry becomes a HashMap
            // whose code, text and value are all strings, such as text '无症状' with value '00'.
            list = mGson.fromJson(pressureComplaintJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Same cache-or-parse pattern as getPressureComplaints, for the ten SUGAR_COMPLAINT entries.
     */
    public static List<Map> getSugarComplaints(){
        List<Map> list ;
        if(cache.get("SUGAR_COMPLAINT") != null &&  cache.get("SUGAR_COMPLAINT").size() > 0){
            list= cache.get("SUGAR_COMPLAINT");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(sugarComplaintJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Same pattern for the ten DRUG_COMPLAINT entries.
     */
    public static List<Map> getDrugComplaints(){
        List<Map> list ;
        if(cache.get("DRUG_COMPLAINT") != null &&  cache.get("DRUG_COMPLAINT").size() > 0 ){
            list= cache.get("DRUG_COMPLAINT");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(drugComplaintJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Same pattern for the three REMIND_TYPE entries.
     */
    public static List<Map> getRemindTypes(){
        List<Map> list ;
        if(cache.get("REMIND_TYPE") != null &&  cache.get("REMIND_TYPE").size() > 0 ){
            list= cache.get("REMIND_TYPE");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(remindTypeJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * MONITOR_TIME values are not contiguous, since the last entry is '11' right after '08', so a
     * value must never be derived from list position.
     */
    public static List<Map> getMonitorTimes(){
        List<Map> list;
        if(cache.get("MONITOR_TIME") != null &&  cache.get("MONITOR_TIME").size() > 0  ){
           list = cache.get("MONITOR_TIME");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(monitorTimeJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }

        return list;
    }

    /**
     * Same pattern for the six DIET_TIME entries.
     */
    public static List<Map> getDietTimes(){
        List<Map> list;
        if(cache.get("DIET_TIME") != null &&  cache.get("DIET_TIME").size() > 0 ){
            list = cache.get("DIET_TIME");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(dietTimeJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * DIABETES_TYPE values carry a 'DM.' prefix, for example 'DM.02', unlike the plain numeric
     * strings of the other lists.
     */
    public static List<Map> getDiabetesTypes(){
        List<Map> list;
        if(cache.get("DIABETES_TYPE") != null &&  cache.get("DIABETES_TYPE").size() > 0 ){
            list = cache.get("DIABETES_TYPE");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(diabetesTypeJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * SEX lists the entry with value '2' before the one with value '1', so list order does not
     * follow value order.
     */
    public static List<Map> getSexes(){
        List<Map> list ;
        if(cache.get("SEX") != null &&  cache.get("SEX").size() > 0 ){
            list = cache.get("SEX");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(sexJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * SPORT_FREQ mixes one- and two-digit values ('1', '2', '21' through '32', then '4'), so they
     * compare as strings and not in numeric order.
     */
    public static List<Map> getSportFreqs(){
        List<Map> list ;
        if(cache.get("SPORT_FREQ") != null &&  cache.get("SPORT_FREQ").size() > 0){
            list = cache.get("SPORT_FREQ");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(sportFreqJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return  list;
    }

    /**
     * DRUG_USE_METHOD keeps display order, not value order: value '08' sits second, between '01'
     * and '02'.
     */
    public static List<Map> getDrugUseMethods(){
        List<Map> list;
        if(cache.get("DRUG_USE_METHOD") != null &&  cache.get("DRUG_USE_METHOD").size() > 0 ){
            list = cache.get("DRUG_USE_METHOD");
        } else {
            list = new ArrayList<>();
            Gson mGson = new Gson();
            list = mGson.fromJson(drugUseMethodJson, new TypeToken<List<HashMap>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Maps a display text back to its value within the list named by code, scanning in list order
     * and returning the first match; for example ('MONITOR_TIME', '睡前') gives '07', and
     * ('DRUG_USE_METHOD', '睡前') also gives '07' from a different list. An unknown code, a text
     * with no match or a null text gives the empty string; a null code throws NullPointerException
     * from the string switch.
     */
    public static String findCodeValue (String code,String text){

        List<Map> codes = new ArrayList<>();
        // EXCLUSIVE_DOCTOR has no case here, so the doctor list cannot be searched through this
        // method.
        switch (code){
            case "MONITOR_TIME": {
                codes = getMonitorTimes();
                break;
            }
            case "PRESSURE_COMPLAINT": {
                codes = getPressureComplaints();
                break;
            }
            case "SUGAR_COMPLAINT":{
                codes = getSugarComplaints();
                break;
            }
            case "DRUG_COMPLAINT":{
                codes = getDrugComplaints();
                break;
            }
            case "DIET_TIME":{
                codes = getDietTimes();
                break;
            }
            case "REMIND_TYPE":{
                codes = getRemindTypes();
                break;
            }

            case "DIABETES_TYPE":{
                codes = getDiabetesTypes();
                break;
            }
            case "SEX":{
                codes = getSexes();
                break;
            }
            case "SPORT_FREQ":{
                codes = getSportFreqs();
                break;
            }
            case "DRUG_USE_METHOD":{
                codes = getDrugUseMethods();
                break;
            }
        }

        // The empty string doubles as the not-found result, so callers cannot tell an unknown code
        // from an unmatched text.
        String value = "";
        for(Map codeObj : codes){
            // Comparison is exact on the full label with no trimming, so a label with a trailing
            // space would not match.
            if(codeObj.get("text").toString().equals(text)){
                value = codeObj.get("value").toString();
                break;
            }
        }
        return  value;
    }

    /**
     * Unlike the other getters this reads an asset file instead of an embedded string, using the
     * same cache check first.
     */
    public static List<Map> getExclusiveDoctors(){
        List<Map> list ;
        if(cache.get("EXCLUSIVE_DOCTOR") != null &&  cache.get("EXCLUSIVE_DOCTOR").size() > 0 ){
            list = cache.get("EXCLUSIVE_DOCTOR");
        } else {

            String json;

            // The development channel selects the development file and any other channel the
            // regular one; a null channel value makes this equals call throw.
            if(HealthIndicators.getUmengChannel().equals("development")){
              json = readAssetFile("exclusive_doctor_development.json");
            }else{
              json = readAssetFile("exclusive_doctor.json");
            }
            list = new ArrayList<>();
            Gson mGson = new Gson();
            // If the asset cannot be read, readAssetFile returns an empty string, Gson returns
            // null for it, and this method returns null; the cache check then treats that null as
            // a miss and the file is read again next time.
            list = mGson.fromJson(json, new TypeToken<List<HashMap>>() {}.getType());

        }

        return list;
    }

    /**
     * 预加载所有枚举字段到cache里面
     */
    public static void preloadAll(){
        // Each getter runs before its put, so on a first run the lists are parsed and stored, and
        // a later run finds them cached and stores the same instances again. The keys here must
        // match the ones each getter checks, or that getter would keep reparsing.
        cache.put("MONITOR_TIME",getMonitorTimes());
        cache.put("PRESSURE_COMPLAINT",getPressureComplaints());
        cache.put("SUGAR_COMPLAINT",getSugarComplaints());
        cache.put("DRUG_COMPLAINT",getDrugComplaints());
        cache.put("DIET_TIME",getDietTimes());
        cache.put("REMIND_TYPE",getRemindTypes());
        cache.put("DIABETES_TYPE",getDiabetesTypes());
        cache.put("SEX",getSexes());
        cache.put("SPORT_FREQ",getSportFreqs());
        cache.put("DRUG_USE_METHOD",getDrugUseMethods());
        // May store null when the asset read fails, which leaves this key effectively uncached.
        cache.put("EXCLUSIVE_DOCTOR",getExclusiveDoctors());
    }

    /**
     * Returns the file's lines joined with the line breaks dropped, which is harmless for JSON; on
     * IOException the trace is printed and whatever was read so far is returned, an empty string
     * if opening failed.
     */
    private static String readAssetFile(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //得到资源中的asset数据流
            AssetManager assetManager = EasyDMApplication.getInstance().getAssets();
            // InputStreamReader uses the platform default charset here, which on Android is UTF-8.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filePath)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
