/*
 * Shows a single-choice list built from the intent's "data" extra. The title comes from the code
 * of the first entry, and the "selectValue" extra is passed to ChoiceAdapter together with the
 * list.
 */
package com.fenbetor.easydm.profile;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.profile.adapter.ChoiceAdapter;

import java.util.List;
import java.util.Map;

public class DialogChooseActivity extends BaseActivity {
    @InjectView(R.id.lv_dialog_list)
    ListView lvDialogList;
    @InjectView(R.id.title_dialog_list)
    TitleBarView titleDialogList;
    private Bundle extras;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_dialog_singlechoose);
        ButterKnife.inject(this);
        // Both extras are required. The caller must pass a non-empty serializable list of maps
        // whose first map has a "code" key, because the title lookup reads it directly.
        extras = getIntent().getExtras();
        List<Map<String,Object>> data = (List<Map<String,Object>> )extras.getSerializable("data");
             String selectvalue = extras.getString("selectValue");
        String type = data.get(0).get("code").toString();
        // Only these four codes set a title. Any other code leaves the layout's own title text.
        if (type.equals("SPORT_FREQ"))titleDialogList.setTitleText("运动频次");
        if (type.equals("SEX"))titleDialogList.setTitleText("性别");
        if (type.equals("DIABETES_TYPE"))titleDialogList.setTitleText("糖尿病类型");
        if (type.equals("DRUG_USE_METHOD"))titleDialogList.setTitleText("药品用法");
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(data,this,selectvalue);
        lvDialogList.setAdapter(choiceAdapter);

    }

}
