/*
 * Numeric error codes and fixed error message texts for the database handler, the DAO layer and
 * the service layer. The codes are negative and grouped by hundreds: the -100 range covers the
 * database handler and the -200 range covers DAO and service work. The messages are plain
 * sentences with no placeholders, so they carry no detail such as a table name or an event id.
 */
package com.vallator.pe.DynamicFileLoader.exception;

public class DynamicFileLoaderErrors {
	/* Error codes for DB handler */
	public final static int CONNECTION_ERROR = -101;
	public final static int COLSING_STATEMENT_RESULTSET_ERROR = -102;

	/*
	 * Error codes for DAO and Service layers
	 */
	public final static int RETRIEVING_CELLS_ERROR = -201;
	/**
	 * Pairs with RETRIEVING_CELLS_ERROR as the write counterpart in the -200 range.
	 */
	public final static int UPDATING_CELLS_ERROR = -202;

	public static final String ERROR_RETREIVING_DATA_FROM_DB = "An Error occurred while retreiving data from database.";
	public static final String ERROR_UPDATING_DATA_IN_DB = "An Error occurred while updating data in database.";

	/**
	 * The truncate and partition messages name the database operation itself, while the messages
	 * below name the layer that failed.
	 */
	public static final String ERROR_TRUNCATING_TABLE = "An Error occurred while Truncating a table in the database.";
	public static final String ERROR_DROPPING_PARTITION = "An Error occurred while Dropping Partition from DB.";
	public static final String ERROR_CREATING_PARTITION = "An Error occurred while Creating Partition in DB.";
	public static final String ERROR_RETRIEVING_PARTITION_FLAG = "An Error occurred while Retrieving Partition Running Flag from DB.";
	public static final String ERROR_UPDATE_RUNNING_PARTITION_FLAG = "An Error occurred while Updating Running Partition Flag.";

	public static final String ERROR_RETREIVING_DATA_FROM_DAO = "An Error occurred while retreiving data from DAO Layer.";
	public static final String ERROR_UPDATING_DATA_IN_DAO = "An Error occurred while updating data in DAO Layer.";

	public static final String ERROR_RETREIVING_DATA_FROM_SERVICE = "An Error occurred while retreiving data from Service Layer.";

	/**
	 * One shared message covers a failure to close any of the three resources, so it does not say
	 * which one failed.
	 */
	public static final String ERROR_CLOSING_STATMENT_RESULTSET_CONNECTION = "An Error occurred while trying to close statement or resultset or connection";
}
