/*
 * Adds nothing to RectF; it only gives rectangles a distinct type.
 */
package com.fenbetor.android.widget.svg.parser.support;

import android.graphics.RectF;

public class RectangleSVG extends RectF {
}
