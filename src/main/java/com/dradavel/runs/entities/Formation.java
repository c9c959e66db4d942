/*
 * Holds eleven string values, one per field, each reachable either directly through its public
 * field or through a matching getter and setter, and implements Android's Parcelable interface.
 * Each accessor touches only its own field, so the accessors share no other state and need no
 * particular call order.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plain holder of one string per field. Every field is public, stays null until set, and is
 * stored without checks.
 */
public class Formation implements Parcelable {
	
	public String Name;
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
		return Name;
	}
	
	/**
	 * Stores the reference as given, so a null argument simply leaves the field null again; the
	 * same holds for every setter below.
	 */
	public void setName(String n) {
		this.Name = n;
	}
	
	public String getP() {
		return P;
	}
	
	public void setP(String rB) {
		this.P = rB;
	}
	
	public String getC() {
		return C;
	}
	
	public void setC(String qB) {
		this.C = qB;
	}

	public String getP1B() {
		return P1B;
	}

	public void setP1B(String wR) {
		this.P1B = wR;
	}

	public String getP2B() {
		return P2B;
	}

	public void setP2B(String tE) {
		this.P2B = tE;
	}

	public String getP3B() {
		return P3B;
	}

	public void setP3B(String k) {
		this.P3B = k;
	}
	
	public String getSS() {
		return SS;
	}
	
	public void setSS(String dL) {
		this.SS = dL;
	}
	
	public String getLF() {
		return LF;
	}
	
	public void setLF(String lB) {
		this.LF = lB;
	}

	public String getCF() {
		return CF;
	}

	public void setCF(String dB) {
		this.CF = dB;
	}
	
	public String getRF() {
		return RF;
	}

	public void setRF(String dEF) {
		this.RF = dEF;
	}
	
	public String getOF() {
		return OF;
	}

	public void setOF(String id) {
		this.OF = id;
	}
	
	@Override
	public int describeContents() {
		// Zero tells Android that the flattened form holds no special objects such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}


}
