/*
 * Base class of the loader's integration tests. Each test gets the whole Spring context on the
 * standin and test profiles, and its own temporary directory. insertEvent creates a CDR_<id> table
 * and writes the event and column rows that point at in/, unzipped/ and archive/ under that
 * directory. write puts files into in/, and load builds a reader for one event, runs one scan and
 * waits for the table's row count. Tests call insertEvent, then write, then load or awaitRows.
 */
package com.vallator.pe.DynamicFileLoader;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.vallator.pe.DynamicFileLoader.dao.LoadingEventsDao;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.DynamicFileLoader.tasks.FileReaderTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * The program on the Oracle stand-in, with events of files in a directory of the test's own. The
 * events are inserted inactive and read, so that the running loader leaves them to the test.
 */
@SpringBootTest
@ActiveProfiles({ "standin", "test" })
public abstract class LoaderTestSupport {

	// A header line, then two data rows and a blank line at the end. The second data row has an
	// empty AMOUNT, and both data rows are expected to load, so one file gives 2 rows.
	protected static final String CONTENT = "MSISDN;AMOUNT;CALL_DATE\n201001234567;12.5;2026-12-01 10:30:00\n201001234568;;2026-12-02 11:00:00\n\n";

	@Autowired
	protected ApplicationContext context;

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	@Autowired
	protected LoadingEventsDao loadingEventsDao;

	@TempDir
	protected Path directory;

	// partitioning is appended to the CREATE TABLE as given, so an empty string makes a table
	// without partitions.
	protected void insertEvent(long id, String extension, int zipped, String partitioning) {
		String table = "CDR_" + id;
		jdbcTemplate.execute("create table " + table
				+ " (MSISDN VARCHAR2(20), AMOUNT NUMBER, CALL_DATE DATE, LAST_DIGIT NUMBER, RUN_ID NUMBER)" + partitioning);
		// The directories end in '/' because Utility builds file paths by plain concatenation.
		// HAS_HEADER 1 matches the header line of CONTENT.
		jdbcTemplate.update("insert into ADM_LOADING_EVENTS (EVENT_ID, FILE_PATH, IS_ZIPPED, TABLE_NAME, IS_ACTIVE, SEPARATOR, "
				+ "EXTENSION, SLEEP_TIME, MSISDN_INDEX, LAST_MSISDN_COLUMN, HAS_HEADER, UNZIPPED_FILE_DIRECTORY, "
				+ "ARCHIVING_DIRECTORY, IS_READ) values (?, ?, ?, ?, 0, ';', ?, 10, 0, 'LAST_DIGIT', 1, ?, ?, 1)", id,
				directory + "/in/", zipped, table, extension, directory + "/unzipped/", directory + "/archive/");
		// Each row holds the event id, the file index, the column name, a date format and a last
		// value. EventsFacadeTest reads a last value of 2 back as the type VARCHAR2.
		jdbcTemplate.update("insert into ADM_LOADER_COLUMNS values (?, 0, 'MSISDN', null, 2)", id);
		jdbcTemplate.update("insert into ADM_LOADER_COLUMNS values (?, 1, 'AMOUNT', null, 1)", id);
		jdbcTemplate.update("insert into ADM_LOADER_COLUMNS values (?, 2, 'CALL_DATE', 'yyyy-MM-dd HH:mm:ss', 3)", id);
	}

	/**
	 * Writes a file old enough for the reader to take it.
	 */
	protected void write(String name, byte[] content) throws Exception {
		File file = directory.resolve("in").resolve(name).toFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		// Moves the modification time 120000 ms, two minutes, into the past.
		file.setLastModified(System.currentTimeMillis() - 120000);
	}

	/**
	 * Runs a scan of the event's directory and waits until its table holds the given count of rows.
	 */
	protected void load(long id, int rows) {
		LoadingEventsModel event = loadingEventsDao.getEvent(id);
		// The column rows come from their own query and are attached before the event is handed to
		// the reader.
		event.setColumns(loadingEventsDao.getColumns(id));
		// getBean with an argument creates a new reader for this event. Spring accepts such
		// arguments only for a prototype bean definition.
		FileReaderTask reader = context.getBean(FileReaderTask.class, event);
		// run is called on the test thread and is cut off after 30 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(30), reader::run);
		awaitRows(id, rows);
		// The reader puts IS_READ back to 0 when its scan ends. insertEvent wrote 1.
		assertThat(isRead(id)).isZero();
	}

	protected void awaitRows(long id, int rows) {
		// Polls until the count equals rows exactly. A table that holds more rows never matches,
		// so the wait fails after 10 seconds.
		await().atMost(Duration.ofSeconds(10))
				.until(() -> jdbcTemplate.queryForObject("select count(*) from CDR_" + id, Integer.class) == rows);
	}

	protected int isRead(long id) {
		return jdbcTemplate.queryForObject("select IS_READ from ADM_LOADING_EVENTS where EVENT_ID = ?", Integer.class, id);
	}
}
