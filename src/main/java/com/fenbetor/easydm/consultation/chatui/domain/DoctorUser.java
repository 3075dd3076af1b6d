package com.fenbetor.easydm.consultation.chatui.domain;

import java.io.Serializable;

/**
 * 聊天联系人（医生）
 */
public class DoctorUser implements Serializable {

    /**
     * DoctorUserDao uses username as both the table primary key and the contact map key. The
     * no-argument constructor leaves it null.
     */
    private String username;
    private String nick;
    private String name;
    private String avatar;

    public DoctorUser() {
    }

    public DoctorUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
