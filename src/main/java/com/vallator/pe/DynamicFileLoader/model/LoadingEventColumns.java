/*
 * One column of a loading event: its position in the input file, the column name, a date format
 * text and a type id.
 */
package com.vallator.pe.DynamicFileLoader.model;

public class LoadingEventColumns {
	
	private int fileIndex;
	
	private String columnName;
	
	private String dateFormatter;
	
	/**
	 * A plain int; in Defines.COLUMN_TYPES, 1 means number, 2 string and 3 date, though nothing
	 * here checks the value.
	 */
	private int typeId;

	public int getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDateFormatter() {
		return dateFormatter;
	}

	public void setDateFormatter(String dateFormatter) {
		this.dateFormatter = dateFormatter;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	
}
