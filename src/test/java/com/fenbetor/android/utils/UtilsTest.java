package com.fenbetor.android.utils;

import static org.junit.Assert.*;

import com.fenbetor.android.model.LoginUser;
import com.fenbetor.android.volley.json.DateTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Rules of the base-library utilities that screens and requests rely on. */
public class UtilsTest {

    @Test
    public void passwordIsSentAsMd5Hex() {
        // Lowercased first so the check holds whether encrypt returns upper- or lower-case hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.encrypt("123456").toLowerCase());
    }

    @Test
    public void loginFieldRules() {
        // A phone number must be 11 digits with a leading 1. Ten digits, or a leading 2, are
        // rejected.
        assertTrue(ValidatorUtils.isValidPhone("13800138000"));
        assertFalse(ValidatorUtils.isValidPhone("1380013800"));
        assertFalse(ValidatorUtils.isValidPhone("23800138000"));
        // Passwords of 6 to 18 characters pass; 5 and 19 fail.
        assertFalse(ValidatorUtils.isValidPassword("12345"));
        assertTrue(ValidatorUtils.isValidPassword("123456"));
        assertTrue(ValidatorUtils.isValidPassword("123456789012345678"));
        assertFalse(ValidatorUtils.isValidPassword("1234567890123456789"));
    }

    @Test
    public void dayLabelsOfRecordGroups() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        // getDayDiff counts whole days back from today: today is 0, two days ago is 2.
        assertEquals(0, DateUtils2.getDayDiff(f.format(c.getTime()), "yyyyMMdd"));
        c.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(2, DateUtils2.getDayDiff(f.format(c.getTime()), "yyyyMMdd"));
        // 2016-02-29 was a Monday. getWeekday numbers Monday "1" through Sunday "7", so the Sunday
        // before is "7".
        assertEquals("星期一", DateUtils2.getWeekDay("20160229", "yyyyMMdd"));
        assertEquals("1", DateUtils2.getWeekday(parse("20160229")));
        assertEquals("7", DateUtils2.getWeekday(parse("20160228")));
        Date now = new Date();
        // 3 × 86 400 000 ms is exactly three days before now.
        assertEquals("3天前", DateUtils2.formatTimeDiff(new Date(now.getTime() - 3L * 86400000), now));
    }

    @Test
    public void serverMapFillsUserBean() {
        Map<String, Object> entity = new HashMap<String, Object>();
        // Gson reads JSON numbers as doubles, so 42.0 must come out as the string "42".
        entity.put("webUserId", 42.0);
        entity.put("username", null);
        LoginUser user = new LoginUser();
        user.setUsername("13800138000");
        // With the true flag, null map values leave existing fields alone. Without it, the null
        // overwrites the username.
        BeanUtils.copyProperties(entity, user, true);
        assertEquals("42", user.getWebUserId());
        assertEquals("13800138000", user.getUsername());
        BeanUtils.copyProperties(entity, user);
        assertNull(user.getUsername());
    }

    @Test
    public void datesTravelAsEpochMillis() {
        // Dates travel as bare epoch millis, not as formatted strings.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        assertEquals("1500", gson.toJson(new Date(1500)));
        assertEquals(new Date(1500), gson.fromJson("1500", Date.class));
    }

    private static Date parse(String s) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
