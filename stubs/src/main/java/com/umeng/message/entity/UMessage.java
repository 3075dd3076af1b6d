// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.message.entity;

/** A push message: a custom payload, or a notification's title and text. */
public class UMessage {
    public String custom;
    public String title;
    public String text;
}
