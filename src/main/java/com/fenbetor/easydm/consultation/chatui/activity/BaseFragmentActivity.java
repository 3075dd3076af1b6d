package com.fenbetor.easydm.consultation.chatui.activity;

/**
 * Base of screens that host fragments; the same as the chat screens' base.
 */
public class BaseFragmentActivity extends ChatBaseActivity {
}
