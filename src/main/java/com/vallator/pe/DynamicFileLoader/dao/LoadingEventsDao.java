/*
 * Reads loading event definitions and their column rows from the admin tables, mapping rows onto
 * model beans, and updates the IS_READ flag of an event.
 */
package com.vallator.pe.DynamicFileLoader.dao;

import com.vallator.pe.DynamicFileLoader.model.LoadingEventColumns;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LoadingEventsDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public LoadingEventsModel getEvent(Long eventId) {

		String query = null;

		query = "select * from ADM_LOADING_EVENTS where EVENT_ID = ?";

		// BeanPropertyRowMapper matches columns to properties by name, so EVENT_ID fills eventId.
		// It throws if no event has this id.
		return jdbcTemplate.queryForObject(query, new Object[] { eventId },
				new BeanPropertyRowMapper<>(LoadingEventsModel.class));
	}

	public List<LoadingEventsModel> getAllEvents() {
		String query = null;

		query = "select * from ADM_LOADING_EVENTS";

		// Returns an empty list when the table has no rows.
		return jdbcTemplate.query(query, new BeanPropertyRowMapper<>(LoadingEventsModel.class));
	}

	public int getMsisdnIndex(Long eventId) {
		String query = null;

		query = "select MSISDN_INDEX from ADM_LOADING_EVENTS " + "where EVENT_ID = ?";

		return jdbcTemplate.queryForObject(query, int.class, eventId);
	}

	public List<LoadingEventColumns> getColumns(Long eventId) {
		String query = null;

		query = "select * from ADM_LOADER_COLUMNS where EVENT_ID = ?";

		// Returns every column row of the event, with no order set, or an empty list.
		return jdbcTemplate.query(query, new BeanPropertyRowMapper<>(LoadingEventColumns.class), eventId);
	}

	public int updateEventIsRead(Long eventId, int isRead) {
		String query = null;

		query = "update ADM_LOADING_EVENTS set IS_READ = ? where EVENT_ID = ?";

		// Returns the number of rows updated, which is 0 when no event has this id.
		return jdbcTemplate.update(query, isRead, eventId);
	}

}
