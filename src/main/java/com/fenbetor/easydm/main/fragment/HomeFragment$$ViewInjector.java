/*
 * Connects the home fragment's layout to its fields and click handlers through ButterKnife's
 * Injector contract. inject looks up each required view by id in source, casts it to the field's
 * declared type and stores it on target. For clickable ids it also attaches a
 * DebouncingOnClickListener that forwards the click to a fragment method. Several ids share one
 * handler, so each handler must branch on the clicked view's id. reset clears the stored view
 * fields again and leaves the listeners on the views.
 */
package com.fenbetor.easydm.main.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;
import com.fenbetor.android.widget.indicator.CirclePageIndicator;

/**
 * Sits in the same package as HomeFragment, so it can assign the package-private fields directly.
 * target is captured final so the anonymous listeners can call back into the fragment.
 */
public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference serves every lookup. Each lookup overwrites it before a listener is
    // attached, so every listener goes on the view just found.
    View view;
    // findRequiredView fails with an error naming the quoted description if the id is absent from
    // source. A layout change that drops any of these ids therefore breaks inject at once instead
    // of leaving a null field. castView reports a type mismatch using the same text.
    view = finder.findRequiredView(source, R.id.tv_current_date, "field 'mTvCurrentDate'");
    target.mTvCurrentDate = (TextView) finder.castView(view, R.id.tv_current_date, "field 'mTvCurrentDate'");
    // Six menu icons share OnRadialMenuClick. Each listener passes the clicked view through as p0,
    // and the handler tells the icons apart by getId.
    view = finder.findRequiredView(source, R.id.iv_menu_breakfast, "field 'mIvMenuBreakfast' and method 'OnRadialMenuClick'");
    target.mIvMenuBreakfast = (ImageView) finder.castView(view, R.id.iv_menu_breakfast, "field 'mIvMenuBreakfast'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // doClick is the debounced entry point. The fragment also calls performClick on these
        // icons itself, and that call goes through this same listener.
        @Override public void doClick(View p0) {
          target.OnRadialMenuClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_menu_lunch, "field 'mIvMenuLunch' and method 'OnRadialMenuClick'");
    target.mIvMenuLunch = (ImageView) finder.castView(view, R.id.iv_menu_lunch, "field 'mIvMenuLunch'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnRadialMenuClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_menu_dinner, "field 'mIvMenuDinner' and method 'OnRadialMenuClick'");
    target.mIvMenuDinner = (ImageView) finder.castView(view, R.id.iv_menu_dinner, "field 'mIvMenuDinner'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnRadialMenuClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_menu_bedtime, "field 'mIvMenuBedtime' and method 'OnRadialMenuClick'");
    target.mIvMenuBedtime = (ImageView) finder.castView(view, R.id.iv_menu_bedtime, "field 'mIvMenuBedtime'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnRadialMenuClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_menu_daybreak, "field 'mIvMenuDaybreak' and method 'OnRadialMenuClick'");
    target.mIvMenuDaybreak = (ImageView) finder.castView(view, R.id.iv_menu_daybreak, "field 'mIvMenuDaybreak'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnRadialMenuClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_menu_random, "field 'mIvMenuRandom' and method 'OnRadialMenuClick'");
    target.mIvMenuRandom = (ImageView) finder.castView(view, R.id.iv_menu_random, "field 'mIvMenuRandom'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnRadialMenuClick(p0);
        }
      });
    // The two frame containers get no listener. The fragment switches between them by visibility.
    view = finder.findRequiredView(source, R.id.flyt_blsugar_once, "field 'mFlytBlSugarOnce'");
    target.mFlytBlSugarOnce = (FrameLayout) finder.castView(view, R.id.flyt_blsugar_once, "field 'mFlytBlSugarOnce'");
    view = finder.findRequiredView(source, R.id.flyt_blsugar_pair, "field 'mFlytBlSugarPair'");
    target.mFlytBlSugarPair = (FrameLayout) finder.castView(view, R.id.flyt_blsugar_pair, "field 'mFlytBlSugarPair'");
    // The three reading rows go to editBlSugarClick and the three add rows to addBlSugarClick.
    // Each handler picks its case by the row's id.
    view = finder.findRequiredView(source, R.id.llyt_blsugar, "field 'mLlytBlsugar' and method 'editBlSugarClick'");
    target.mLlytBlsugar = (LinearLayout) finder.castView(view, R.id.llyt_blsugar, "field 'mLlytBlsugar'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.editBlSugarClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_add_blsugar, "field 'mLlytAddBlsugar' and method 'addBlSugarClick'");
    target.mLlytAddBlsugar = (LinearLayout) finder.castView(view, R.id.llyt_add_blsugar, "field 'mLlytAddBlsugar'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addBlSugarClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_premeal_blsugar, "field 'mLlytPremealBlsugar' and method 'editBlSugarClick'");
    target.mLlytPremealBlsugar = (LinearLayout) finder.castView(view, R.id.llyt_premeal_blsugar, "field 'mLlytPremealBlsugar'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.editBlSugarClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_add_premeal_blsugar, "field 'mLlytAddPremealBlsugar' and method 'addBlSugarClick'");
    target.mLlytAddPremealBlsugar = (LinearLayout) finder.castView(view, R.id.llyt_add_premeal_blsugar, "field 'mLlytAddPremealBlsugar'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addBlSugarClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_afmeal_blsugar, "field 'mLlytAfmealBlsugar' and method 'editBlSugarClick'");
    target.mLlytAfmealBlsugar = (LinearLayout) finder.castView(view, R.id.llyt_afmeal_blsugar, "field 'mLlytAfmealBlsugar'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.editBlSugarClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_add_afmeal_blsugar, "field 'mLlytAddAfmealBlsugar' and method 'addBlSugarClick'");
    target.mLlytAddAfmealBlsugar = (LinearLayout) finder.castView(view, R.id.llyt_add_afmeal_blsugar, "field 'mLlytAddAfmealBlsugar'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addBlSugarClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_blsugar, "field 'mTvBlsugar'");
    target.mTvBlsugar = (TextView) finder.castView(view, R.id.tv_blsugar, "field 'mTvBlsugar'");
    view = finder.findRequiredView(source, R.id.tv_premeal_blsugar, "field 'mTvPremealBlsugar'");
    target.mTvPremealBlsugar = (TextView) finder.castView(view, R.id.tv_premeal_blsugar, "field 'mTvPremealBlsugar'");
    view = finder.findRequiredView(source, R.id.tv_afmeal_blsugar, "field 'mTvAfmealBlsugar'");
    target.mTvAfmealBlsugar = (TextView) finder.castView(view, R.id.tv_afmeal_blsugar, "field 'mTvAfmealBlsugar'");
    view = finder.findRequiredView(source, R.id.iv_add_blsugar, "field 'mIvAddBlsugar'");
    target.mIvAddBlsugar = (ImageView) finder.castView(view, R.id.iv_add_blsugar, "field 'mIvAddBlsugar'");
    // The pager and its indicator are only bound here. The fragment gives them an adapter in
    // onCreateView after inject returns.
    view = finder.findRequiredView(source, R.id.vp_menu, "field 'mVpMenu'");
    target.mVpMenu = (ViewPager) finder.castView(view, R.id.vp_menu, "field 'mVpMenu'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator, "field 'mIndicator'");
    // These two ids have a handler but no field, so nothing is stored on target for them and reset
    // has nothing to clear.
    view = finder.findRequiredView(source, R.id.rlyt_microphone, "method 'onHomeMenuClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onHomeMenuClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlyt_calendar, "method 'onHomeMenuClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onHomeMenuClick(p0);
        }
      });
    // switchCalendar takes no argument, so the clicked view p0 is dropped.
    view = finder.findRequiredView(source, R.id.llyt_current_date, "method 'switchCalendar'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.switchCalendar();
        }
      });
  }

  /**
   * Nulls the same set of fields that inject assigns, so a field added to inject needs a matching
   * line here. The listeners attached in inject stay on the views.
   */
  @Override
  public void reset(T target) {
    target.mTvCurrentDate = null;
    target.mIvMenuBreakfast = null;
    target.mIvMenuLunch = null;
    target.mIvMenuDinner = null;
    target.mIvMenuBedtime = null;
    target.mIvMenuDaybreak = null;
    target.mIvMenuRandom = null;
    target.mFlytBlSugarOnce = null;
    target.mFlytBlSugarPair = null;
    target.mLlytBlsugar = null;
    target.mLlytAddBlsugar = null;
    target.mLlytPremealBlsugar = null;
    target.mLlytAddPremealBlsugar = null;
    target.mLlytAfmealBlsugar = null;
    target.mLlytAddAfmealBlsugar = null;
    target.mTvBlsugar = null;
    target.mTvPremealBlsugar = null;
    target.mTvAfmealBlsugar = null;
    target.mIvAddBlsugar = null;
    target.mVpMenu = null;
    target.mIndicator = null;
  }
}
