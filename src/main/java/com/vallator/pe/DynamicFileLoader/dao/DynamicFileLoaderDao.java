/*
 * Runs the JDBC work for loading files: it adds and drops list partitions named after the table
 * plus a number, batch-inserts parsed records, and reads the current run id for an event.
 * Partition names drop any schema prefix, while the ALTER statement still targets the fully
 * qualified table. insertBatchEvents builds its column list from the first record, so all records
 * in a batch must carry the same attribute keys.
 */
package com.vallator.pe.DynamicFileLoader.dao;

import com.vallator.pe.DynamicFileLoader.cache.PropertiesCache;
import com.vallator.pe.DynamicFileLoader.model.LoaderRecordModel;
import com.vallator.pe.common.logger.PeLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DynamicFileLoaderDao {

	@Autowired
	private PropertiesCache propertiesCache;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public void dropParition(String tableName, int partitionIndex) throws Exception {
		String sqlStatement = "";
		// Strips everything up to and including the first dot to name the partition. For example,
		// "SCH.EVENTS" with index 5 gives "ALTER TABLE SCH.EVENTS DROP PARTITION EVENTS5".
		if (tableName.contains(".")) {
			String SchemaNametoRemoveFromTableName = tableName.substring(0, tableName.indexOf(".") + 1);
			String tableNameForPart = tableName.replace(SchemaNametoRemoveFromTableName, "");
			sqlStatement = "ALTER TABLE " + tableName + " DROP PARTITION " + tableNameForPart
					+ partitionIndex;
		} else {
			sqlStatement = "ALTER TABLE " + tableName + " DROP PARTITION "
					+ tableName + partitionIndex;
		}
		// DataAccessException is caught and ignored, so the call returns normally even when the
		// partition does not exist.
		try {
			jdbcTemplate.execute(sqlStatement);
		} catch (DataAccessException execptionMessage) {

		}
	}

	public void createPartition(String tableName, int runId) throws Exception {
		String sqlStatement = "";
		PeLogger.business.debug(" Creating Partition with value:" + tableName.concat(String.valueOf(runId)));
		if (tableName.contains(".")) {
			String SchemaNametoRemoveFromTableName = tableName.substring(0, tableName.indexOf(".") + 1);
			String tableNameForPart = tableName.replace(SchemaNametoRemoveFromTableName, "");
			// For example, "SCH.EVENTS" with runId 7 gives "ALTER TABLE SCH.EVENTS ADD PARTITION
			// EVENTS7 VALUES (7)". Unlike the drop, a failure here reaches the caller.
			sqlStatement = "ALTER TABLE " + tableName + " ADD PARTITION " + tableNameForPart
					+ runId + " VALUES (" + runId + ")";
		} else {
			sqlStatement = "ALTER TABLE " + tableName + " ADD PARTITION " + tableName
					+ runId + " VALUES (" + runId + ")";
		}

		jdbcTemplate.execute(sqlStatement);
	}

	public void insertBatchEvents(String tableName, String threadID, ArrayList<LoaderRecordModel> eventsLoaderModelList)
			throws SQLException {

		try {
			String sqlPart2 = "";
			String sql = "INSERT /*+ APPEND */ INTO " + tableName + " (";

			// The list must be non-empty, because get(0) throws outside the try's
			// DataAccessException catch. The first record's key order fixes both the column list
			// and the placeholder order.
			Iterator<String> columnsNames = eventsLoaderModelList.get(0).getAttributes().keySet().iterator();

			while (columnsNames.hasNext()) {
				sql += columnsNames.next() + ",";
				sqlPart2 += "?,";
			}

			sql = sql.substring(0, sql.length() - 1);
			sql = sql + ")";
			sqlPart2 = sqlPart2.substring(0, sqlPart2.length() - 1);
			sqlPart2 = sqlPart2 + ")";
			sql = sql + " VALUES(" + sqlPart2;

			jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					int preparedStmtIndex = 1;
					// Walks the first record's keys again, in the same order as the SQL text, so
					// each value lines up with its placeholder.
					Iterator<String> columnsNames = eventsLoaderModelList.get(0).getAttributes().keySet().iterator();
					while (columnsNames.hasNext()) {
						Object value = eventsLoaderModelList.get(i).getAttributes().get(columnsNames.next());
						// Only String, Double and Date values are bound. For any other value,
						// including null, the index still moves on but nothing is set at that
						// position.
						if (value instanceof String) {
							ps.setString(preparedStmtIndex, String.valueOf(value));
						} else if (value instanceof Double) {
							ps.setDouble(preparedStmtIndex, (Double) value);
						} else if (value instanceof Date) {
							try {
								ps.setTimestamp(preparedStmtIndex, new java.sql.Timestamp(((Date) value).getTime()));
							} catch (Exception e) {
								return;
							}
						}
						preparedStmtIndex++;
					}
				}

				// Sends the whole list as one batch.
				public int getBatchSize() {
					return eventsLoaderModelList.size();
				}
			});

		} catch (DataAccessException ex) {

			// A failed batch is only logged, and the caller gets no exception.
			String message = "exception encounterd ex:" + ex.getMessage();
			PeLogger.logException(message, ex);
		}
	}

	public int getActiveRunId(Long eventId) {

		PeLogger.business.debug(" getting current run id ... ");

		// Reads the event's PARTITION_KEY, then returns the system property stored under that key
		// as the run id.
		String query = "select ITEM_VALUE from LK_SYSTEM_PROPERTIES \n"
				+ "where ITEM_KEY = (select PARTITION_KEY from ADM_LOADING_EVENTS where EVENT_ID = " + eventId + ")";

		try {
			return jdbcTemplate.queryForObject(query, int.class);
		} catch (DataAccessException e) {
			PeLogger.logException(e);

			// Any data access failure, including a missing row, returns 0.
			return 0;
		}
	}
}
