package com.fenbetor.easydm.consultation.chatui.utils;

import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;

/**
 * 聊天联系人工具
 */
public class DoctorUserUtils {

    /**
     * 按用户名创建联系人，昵称默认为用户名
     */
    public static DoctorUser createDoctorUser(String username) {
        DoctorUser user = new DoctorUser(username);
        // Nick starts equal to the username; name and avatar stay null.
        user.setNick(username);
        return user;
    }
}
