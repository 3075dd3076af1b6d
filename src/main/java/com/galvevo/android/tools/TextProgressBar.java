/*
 * Progress bar that draws a text label centred over the bar, using its own Paint that is black by
 * default. Setting the text or colour calls drawableStateChanged. onDraw measures the text bounds
 * on every draw to centre it.
 */
package com.galvevo.android.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.norvefen.android.bt.command.BTCommands;

public class TextProgressBar extends ProgressBar {
	private String text = "";
	private Paint textPaint = new Paint(); 
	
	public TextProgressBar(Context context) {
		super(context);
		textPaint.setColor(Color.BLACK);
	}
	
	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.BLACK);
	}
	
	public synchronized void setTextSize(float size) {
		textPaint.setTextSize(size);
	}
	
	public void setTextColor(int color) {
		textPaint.setColor(color);
		this.drawableStateChanged();
	}
	
	public synchronized void setText(String text) {
	    this.text = text;
	    this.drawableStateChanged();
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
	    boolean testMode = !CounterView.debugMode;
	    super.onDraw(canvas);
	    Rect bounds = new Rect();
	    textPaint.getTextBounds(text, 0, text.length(), bounds);
	    // getTextBounds measures from the baseline origin, so subtracting the bounds centre
	    // centres the visible glyphs. centerY is negative for text above the baseline, which moves
	    // y down.
	    int x = this.getWidth()/2 - bounds.centerX();
	    int y = this.getHeight()/2 - bounds.centerY();
	    canvas.drawText(text, x, y, this.textPaint);
	    // When BTCommands.counter is nonzero, each draw sets CounterView.debugMode to the opposite
	    // of the value read at the start of that draw.
	    if(BTCommands.counter != 0){
	    	CounterView.debugMode = testMode;
	    }
	}
}
