/*
 * Looks up the column type recorded for a loader column by joining the column definitions to the
 * type table on TYPE_ID.
 */
package com.vallator.pe.DynamicFileLoader.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AttributesDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public String getColumnType(String attibuteName) {
		String query = null;

		query = "select LK_COLUMN_TYPES from LK_COLUMN_TYPES A \n" + "inner join ADM_LOADER_COLUMNS B \n"
				+ "on A.TYPE_ID = B.TYPE_ID \n" + "where B.COLUMN_NAME = ?";

		// Throws if no row matches, and also if the same column name appears under more than one
		// event.
		return jdbcTemplate.queryForObject(query, String.class, attibuteName);
	}
}
