package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plain holder of one string per field. Every field is public, stays null until set, and is
 * stored without checks.
 */
public class formation implements Parcelable {
	
	public String None;
	public String P;
	public String C;
	public String P1B;
	public String P2B;
	public String P3B;
	public String SS;
	public String LF;
	public String CF;
	public String RF;
	public String OF;
	
	
	public String getName() {
		return None;
	}
	
	public void setName(String n) {
		this.None = n;
	}
	
	public String getRB() {
		return P;
	}
	
	public void setRB(String rB) {
		this.P = rB;
	}
	
	public String getQB() {
		return C;
	}
	
	public void setQB(String qB) {
		this.C = qB;
	}

	public String getWR() {
		return P1B;
	}

	public void setWR(String wR) {
		this.P1B = wR;
	}

	public String getTE() {
		return P2B;
	}

	public void setTE(String tE) {
		this.P2B = tE;
	}

	public String getK() {
		return P3B;
	}

	public void setK(String k) {
		this.P3B = k;
	}
	
	public String getDL() {
		return SS;
	}
	
	public void setDL(String dL) {
		this.SS = dL;
	}
	
	public String getLB() {
		return LF;
	}
	
	public void setLB(String lB) {
		this.LF = lB;
	}

	public String getDB() {
		return CF;
	}

	public void setDB(String dB) {
		this.CF = dB;
	}
	
	public String getDEF() {
		return RF;
	}

	public void setDEF(String dEF) {
		this.RF = dEF;
	}
	
	public String getId() {
		return OF;
	}

	public void setId(String id) {
		this.OF = id;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}


}
