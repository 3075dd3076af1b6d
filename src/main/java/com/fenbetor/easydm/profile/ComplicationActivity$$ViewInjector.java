/*
 * Binds the complication screen's views into the activity's annotated fields, and clears them
 * again. inject looks up each of the twelve ids in the given source through the finder, casts the
 * found view to the field's declared type and assigns it. reset sets the same twelve fields back
 * to null. The description string passed with each call is used only in the finder's error
 * messages.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class ComplicationActivity$$ViewInjector<T extends ComplicationActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs when ButterKnife.inject is called, so the layout must already be set on the source. An id
   * absent from the layout makes findRequiredView fail and stops the binding at that point, which
   * leaves the later fields unassigned.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is fetched once into the shared local and then cast. castView checks it against the
    // field type and uses the same id and description in any error.
    view = finder.findRequiredView(source, R.id.title_complication, "field 'mTitleComplication'");
    target.mTitleComplication = finder.castView(view, R.id.title_complication, "field 'mTitleComplication'");
    // Each toggle uses the same find-then-cast pair. Adding a switch to the activity means adding
    // one such pair here and one null assignment in reset.
    view = finder.findRequiredView(source, R.id.switch_hypoglycemia, "field 'mSwitchHypoglycemia'");
    target.mSwitchHypoglycemia = finder.castView(view, R.id.switch_hypoglycemia, "field 'mSwitchHypoglycemia'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_neuropathy, "field 'mSwitchDiabeticNeuropathy'");
    target.mSwitchDiabeticNeuropathy = finder.castView(view, R.id.switch_diabetic_neuropathy, "field 'mSwitchDiabeticNeuropathy'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_eye_disease, "field 'mSwitchDiabeticEyeDisease'");
    target.mSwitchDiabeticEyeDisease = finder.castView(view, R.id.switch_diabetic_eye_disease, "field 'mSwitchDiabeticEyeDisease'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_nephropathy, "field 'mSwitchDiabeticNephropathy'");
    target.mSwitchDiabeticNephropathy = finder.castView(view, R.id.switch_diabetic_nephropathy, "field 'mSwitchDiabeticNephropathy'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_foot, "field 'mSwitchDiabeticFoot'");
    target.mSwitchDiabeticFoot = finder.castView(view, R.id.switch_diabetic_foot, "field 'mSwitchDiabeticFoot'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_cerebrovascular_disease, "field 'mSwitchDiabeticCerebrovascularDisease'");
    target.mSwitchDiabeticCerebrovascularDisease = finder.castView(view, R.id.switch_diabetic_cerebrovascular_disease, "field 'mSwitchDiabeticCerebrovascularDisease'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_peripheral_vascular_disease, "field 'mSwitchDiabeticPeripheralVascularDisease'");
    target.mSwitchDiabeticPeripheralVascularDisease = finder.castView(view, R.id.switch_diabetic_peripheral_vascular_disease, "field 'mSwitchDiabeticPeripheralVascularDisease'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_skin_disease, "field 'mSwitchDiabeticSkinDisease'");
    target.mSwitchDiabeticSkinDisease = finder.castView(view, R.id.switch_diabetic_skin_disease, "field 'mSwitchDiabeticSkinDisease'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_lactoacidosis, "field 'mSwitchDiabeticLactoacidosis'");
    target.mSwitchDiabeticLactoacidosis = finder.castView(view, R.id.switch_diabetic_lactoacidosis, "field 'mSwitchDiabeticLactoacidosis'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_hyperosmolar_coma, "field 'mSwitchDiabeticHyperosmolarComa'");
    target.mSwitchDiabeticHyperosmolarComa = finder.castView(view, R.id.switch_diabetic_hyperosmolar_coma, "field 'mSwitchDiabeticHyperosmolarComa'");
    view = finder.findRequiredView(source, R.id.switch_diabetic_ketoacidosis, "field 'mSwitchDiabeticKetoacidosis'");
    target.mSwitchDiabeticKetoacidosis = finder.castView(view, R.id.switch_diabetic_ketoacidosis, "field 'mSwitchDiabeticKetoacidosis'");
  }

  /**
   * Drops every reference that inject set, the title bar and all eleven toggles, so the activity
   * no longer holds its views. The fields stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.mTitleComplication = null;
    target.mSwitchHypoglycemia = null;
    target.mSwitchDiabeticNeuropathy = null;
    target.mSwitchDiabeticEyeDisease = null;
    target.mSwitchDiabeticNephropathy = null;
    target.mSwitchDiabeticFoot = null;
    target.mSwitchDiabeticCerebrovascularDisease = null;
    target.mSwitchDiabeticPeripheralVascularDisease = null;
    target.mSwitchDiabeticSkinDisease = null;
    target.mSwitchDiabeticLactoacidosis = null;
    target.mSwitchDiabeticHyperosmolarComa = null;
    target.mSwitchDiabeticKetoacidosis = null;
  }
}
