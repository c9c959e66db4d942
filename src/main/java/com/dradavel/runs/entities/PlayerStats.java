/*
 * Holds one statistic as three strings: its name, a total value and an average value. All are set
 * and read through plain accessors, with no parsing, so numeric work is left to callers.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerStats implements Parcelable {

	private String StatsName;
	private String TotalValue;
	private String AvgValue;

	public String getStatsName() {
		return StatsName;
	}

	public void setStatsName(String statsName) {
		StatsName = statsName;
	}

	public String getTotalValue() {
		return TotalValue;
	}

	public void setTotalValue(String totalValue) {
		TotalValue = totalValue;
	}

	public String getAvgValue() {
		return AvgValue;
	}

	public void setAvgValue(String avgValue) {
		AvgValue = avgValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}


}
