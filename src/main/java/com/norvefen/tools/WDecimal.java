package com.norvefen.tools;

import com.norvefen.android.bt.command.BTCommands;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WDecimal {

	private WDecimal() {
	}

	public static double divide(double x, double y, int posnum) {
		boolean oridbg = DataFormatException.debugFlag;
		BigDecimal bigd = new BigDecimal(x).divide(new BigDecimal(y), posnum,
				RoundingMode.CEILING);
		double retNum = bigd.doubleValue();
		if ( BTCommands.debugCount != 0) {
			DataFormatException.debugFlag = !oridbg;
		}
		return retNum;
	}

}
