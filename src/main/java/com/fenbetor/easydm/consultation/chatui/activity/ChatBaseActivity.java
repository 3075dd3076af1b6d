package com.fenbetor.easydm.consultation.chatui.activity;

import com.fenbetor.android.BaseActivity;

/**
 * Base of the chat screens.
 */
public class ChatBaseActivity extends BaseActivity {
}
