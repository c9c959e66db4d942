/*
 * Data holder with paired accessors: alias, amount and id can be read back, while currency code,
 * currency name and total prize have setters only.
 */
package com.dradavel.runs.entities;

/**
 * One buy-in level, such as "Rookie" or "Pro". Amounts and prizes are kept as text.
 */
public class BuyIn {

	private String Alias;
	private String Amount;
	private String CurrencyCode;
	private String CurrencyName;
	private String Id;
	private String TotalPrize;

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public void setCurrencyName(String currencyName) {
		CurrencyName = currencyName;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * Like the amount, the prize stays text, so any arithmetic or sorting needs a parse first.
	 */
	public void setTotalPrize(String totalPrize) {
		TotalPrize = totalPrize;
	}

}
