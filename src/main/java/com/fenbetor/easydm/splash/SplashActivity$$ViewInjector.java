/*
 * Binds the ImageView with id iv_splash into SplashActivity's mIvSplash through ButterKnife's
 * finder, which fails when the view is absent, and sets that field back to null on reset.
 */
package com.fenbetor.easydm.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class SplashActivity$$ViewInjector<T extends com.fenbetor.easydm.splash.SplashActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_splash, "field 'mIvSplash'");
    target.mIvSplash = finder.castView(view, R.id.iv_splash, "field 'mIvSplash'");
  }

  @Override public void reset(T target) {
    target.mIvSplash = null;
  }
}
