package com.fenbetor.easydm;

import android.app.Activity;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;

/**
 * 首次启动时在独立进程中加载分包(SDK<21)，完成后通知主进程继续启动
 */
public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "Load" extra there is nothing to load, and the screen closes at once.
        if (!getIntent().getBooleanExtra("Load", false)) {
            finish();
            return;
        }
        TaskRunner.execute(new BackgroundTask<Object>() {
            @Override
            public Object doInBackground() throws Exception {
                MultiDex.install(getApplication());
                return null;
            }
        }, new TaskCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                done();
            }

            @Override
            public void onFailure(Exception e) {
                // Failure also records the state and closes, so the user is never left on this
                // screen.
                done();
            }
        });
    }

    private void done() {
        ((EasyDMApplication) getApplication()).saveDexLoadState(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // 加载完成前不可退出
    }
}
