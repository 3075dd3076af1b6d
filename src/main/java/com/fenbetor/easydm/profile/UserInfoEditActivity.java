/*
 * Edits one text value for the caller and returns it as an activity result. onCreate reads "type"
 * and "data" from the launching intent and fills the field with the data. It also makes the title
 * bar's right text act as save. Save rejects blank input and otherwise returns the text under
 * "result" with RESULT_OK.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;

/**
 * 编辑用户数据页
 */
public class UserInfoEditActivity extends BaseActivity {
    @InjectView(R.id.title_userinfo_edit) TitleBarView mTitleUserinfoEdit;
    @InjectView(R.id.editTxt_userinfo_edit) EditText mEditTxtUserinfoEdit;

    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);
        ButterKnife.inject(this);

        extras=getIntent().getExtras();
        // Both the "type" and "data" extras must be present in the launching intent.
        String type=extras.getString("type").toString();

        //姓名和昵称限制输入20个字符以内
        if(type.equals("name")||type.equals("nickname")) {
            // The filter is set before setText, so a longer incoming value is also cut to 20
            // characters when shown.
            mEditTxtUserinfoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        mEditTxtUserinfoEdit.setText(extras.getString("data").toString());
        //设置光标置于文本尾
        mEditTxtUserinfoEdit.setSelection(mEditTxtUserinfoEdit.getText().length());

        mTitleUserinfoEdit.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check uses trimmed text and applies to every type, but the value
                // returned is the untrimmed text.
                if(mEditTxtUserinfoEdit.getText().toString().trim().length()==0){
                    ToastUtils.show("昵称不能为空");
                }
                else {
                    // The launching intent is reused to carry the result, so its original extras
                    // go back to the caller with it.
                    Intent intent = getIntent();
                    intent.putExtra("result", mEditTxtUserinfoEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
