/*
 * Checks EventsFacade's queries against the rows that insertEvent writes: the column lists, the
 * MSISDN index, a column's type, the event's fields, and the IS_READ update with its row count.
 */
package com.vallator.pe.DynamicFileLoader.facade;

import static org.assertj.core.api.Assertions.assertThat;

import com.vallator.pe.DynamicFileLoader.LoaderTestSupport;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class EventsFacadeTest extends LoaderTestSupport {

	@Autowired
	EventsFacade eventsFacade;

	@Test
	void answersFromTheConfigurationTables() {
		insertEvent(21, "gz", 1, "");
		// getMsisdnIndex must return this updated 3, not the 0 that insertEvent wrote.
		jdbcTemplate.update("update ADM_LOADING_EVENTS set MSISDN_INDEX = 3 where EVENT_ID = 21");
		jdbcTemplate.update("insert into ADM_LOADER_COLUMNS values (21, 3, 'CELL_21', null, 2)");

		// containsExactlyInAnyOrder is used because this query is given no ordering.
		assertThat(eventsFacade.getColumnsByEventId(21L)).containsExactlyInAnyOrder("MSISDN", "AMOUNT", "CALL_DATE", "CELL_21");
		assertThat(eventsFacade.getMsisdnIndex(21L)).isEqualTo(3);
		assertThat(eventsFacade.getColumnType("CELL_21")).isEqualTo("VARCHAR2");
		// Event 22 has the same column names, so containsExactly also proves that only event 21's
		// rows are listed, sorted by file index 0 to 3.
		insertEvent(22, "gz", 1, "");
		assertThat(eventsFacade.getColumnsOrderedByFileIndex(21L)).containsExactly("MSISDN", "AMOUNT", "CALL_DATE", "CELL_21");

		LoadingEventsModel event = eventsFacade.getEvent(21L);
		assertThat(event.getFilePath()).isEqualTo(directory + "/in/");
		// Columns holding 1 read as true and columns holding 0 as false: IS_ZIPPED and HAS_HEADER
		// are 1, IS_ACTIVE is 0.
		assertThat(event.getIsZipped()).isTrue();
		assertThat(event.getIsActive()).isFalse();
		assertThat(event.getHasHeader()).isTrue();
		assertThat(event.getExtension()).isEqualTo("gz");
		assertThat(event.getLastMsisdnColumn()).isEqualTo("LAST_DIGIT");
		assertThat(event.getSleepTime()).isEqualTo(10L);

		// The returned count is 1 for event 21 and 0 for event 99, which has no row.
		assertThat(eventsFacade.updateEventIsRead(21L, 0)).isOne();
		assertThat(isRead(21)).isZero();
		assertThat(eventsFacade.updateEventIsRead(99L, 1)).isZero();
	}
}
