/*
 * One parsed record: a map from attribute name to value, plus the record's msisdn and its last
 * digit as a separate char.
 */
package com.vallator.pe.DynamicFileLoader.model;

import java.util.HashMap;

public class LoaderRecordModel {
	private HashMap<String , Object> attributes;
	
	private char lastMsisdnDigit;
	
	private String msisdn;
	
	public LoaderRecordModel()
	{
		// Starts with an empty map, so getAttributes returns null only after setAttributes(null).
		attributes = new HashMap<String , Object>();
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(HashMap<String, Object> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Not derived from msisdn here; callers set both values themselves.
	 */
	public void setLastMsisdnDigit(char lastMsisdnDigit) {
		this.lastMsisdnDigit = lastMsisdnDigit;
	}

	public char getLastMsisdnDigit() {
		return lastMsisdnDigit;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getMsisdn() {
		return msisdn;
	}

	
	
}
