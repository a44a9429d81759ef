/*
 * Shared constants: two lookup keys, a log prefix, an alarm source number and a severity number,
 * database column type names, Yes and No text markers with their integer forms, numeric column
 * type codes and compressed file extensions.
 */
package com.vallator.pe.DynamicFileLoader.defines;

public class Defines {
	
	public final static String DWH_FILE_EXISTS = "DWH_FILE_EXISTS";
	
	public final static String DWH_ENGINE_NAME = "Data Ware House Engine: ";
	
	public final static int DWH_ENGINE_ALARM_SOURCE = 20 ;
	
	public final static int DWH_ENGINE_SEVERITY = 3 ;
	
	public final static String dbVarchar = "VARCHAR2";
	public final static String dbNumber = "NUMBER";
	public final static String dbDate = "DATE";
	public final static String FILE_INPUT_YES_ATTRIBUTE = "Yes";
	/**
	 * The integers 1 and 0 sit beside the text markers Yes and No as their numeric counterparts.
	 */
	public final static int FILE_YES_ATTRIBUTE = 1;
	public final static int FILE_NO_ATTRIBUTE = 0;
	public final static String FILE_INPUT_NO_ATTRIBUTE = "No";
	
	public final static class COLUMN_TYPES{ 
		public final static int NUMBER = 1; 
		public final static int STRING = 2 ;
		public final static int DATE= 3 ;
	}
	
	public final static class FILE_EXTENTION{
		/**
		 * Extensions are stored in lowercase and without a leading dot.
		 */
		public final static String ZIP = "zip";
		public final static String GZ = "gz";
	}

	public final static String DWH_LAST_FILE_PARSED = "DWH_LAST_FILE_PARSED";

}
