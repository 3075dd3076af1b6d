// Stand-in for the outside library MPAndroidChart (no registry serves it): own plain code written from the app's calls.
package com.github.mikephil.charting.components;

/** The legend of a chart; this stand-in keeps only whether it is shown. */
public class Legend extends ComponentBase {
}
