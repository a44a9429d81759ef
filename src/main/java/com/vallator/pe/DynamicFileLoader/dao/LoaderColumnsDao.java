/*
 * Reads the column names set up for a loading event, either unordered through type-checked joins
 * or in file order straight from the column table.
 */
package com.vallator.pe.DynamicFileLoader.dao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LoaderColumnsDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public List<String> getColumn(Long eventId) {
		String query = null;

		// The inner joins drop any column whose event or TYPE_ID has no matching row, and the
		// query sets no order.
		query = "select COLUMN_NAME " + "from ADM_LOADER_COLUMNS A \n" + "inner join ADM_LOADING_EVENTS B \n"
				+ "on A.EVENT_ID = B.EVENT_ID \n" + "inner join LK_COLUMN_TYPES C\n" + "on A.TYPE_ID = C.TYPE_ID\n"
				+ "where A.EVENT_ID = ?";

		return jdbcTemplate.queryForList(query, String.class, eventId);
	}

	/**
	 * Orders the event's columns by their position in the file.
	 */
	public List<String> getColumnsOrderedByFileIndex(Long eventId) {
		String query = null;

		// Has no joins, so every column of the event is returned, including ones with no matching
		// type.
		query = "select COLUMN_NAME from ADM_LOADER_COLUMNS where EVENT_ID = ? ORDER BY FILE_INDEX ASC";

		return jdbcTemplate.queryForList(query, String.class, eventId);

	}

}
