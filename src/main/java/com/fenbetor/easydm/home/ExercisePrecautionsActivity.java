/*
 * Shows a fixed layout and nothing else: onCreate only sets the content view, with no views bound
 * or data loaded.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.easydm.R;

/**
 * 運動注意事項
 */
public class ExercisePrecautionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_precautions);

    }

}
