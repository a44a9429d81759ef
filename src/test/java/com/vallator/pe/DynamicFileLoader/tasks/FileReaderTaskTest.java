package com.vallator.pe.DynamicFileLoader.tasks;

import com.vallator.pe.DynamicFileLoader.LoaderTestSupport;
import com.vallator.pe.DynamicFileLoader.model.LoaderRecordModel;
import com.vallator.pe.DynamicFileLoader.util.Utility;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

/**
 * Loads files through FileReaderTask as FileLoaderTask creates it.
 */
class FileReaderTaskTest extends LoaderTestSupport {

	@MockitoSpyBean
	Utility utility;

	@Test
	void loadsEveryPlainFileOfAScan() throws Exception {
		insertEvent(1, "csv", 0, "");
		write("a.csv", CONTENT.getBytes());
		write("b.csv", CONTENT.getBytes());

		load(1, 4);

		Map<String, Object> row = jdbcTemplate.queryForMap("select * from CDR_1 where MSISDN = '201001234567' and rownum = 1");
		assertThat(((Number) row.get("AMOUNT")).doubleValue()).isEqualTo(12.5);
		assertThat(((Number) row.get("LAST_DIGIT")).intValue()).isEqualTo(7);
		assertThat(((Timestamp) row.get("CALL_DATE")).toLocalDateTime()).isEqualTo(LocalDateTime.of(2026, 12, 1, 10, 30));
		// An empty AMOUNT is stored as 0, not null.
		assertThat(jdbcTemplate.queryForObject("select AMOUNT from CDR_1 where MSISDN = '201001234568' and rownum = 1", Double.class)).isZero();
		// Plain files are archived with .104 appended, leaving nothing in the input directory.
		assertThat(directory.resolve("archive").toFile().list()).containsExactlyInAnyOrder("a.csv.104", "b.csv.104");
		assertThat(directory.resolve("in").toFile().list()).isEmpty();
	}

	@Test
	void loadsGzAndZipFiles() throws Exception {
		insertEvent(2, "gz", 1, "");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream out = new GZIPOutputStream(bytes)) {
			out.write(CONTENT.getBytes());
		}
		write("c.csv.gz", bytes.toByteArray());
		load(2, 2);
		// The decompressed file is archived under its name without .gz; the .gz itself is not
		// archived.
		assertThat(directory.resolve("archive").toFile().list()).containsExactly("c.csv");

		insertEvent(3, "zip", 1, "");
		bytes.reset();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("d.csv"));
			out.write(CONTENT.getBytes());
		}
		write("d.zip", bytes.toByteArray());
		load(3, 2);
		// The archive directory is shared with event 2, so c.csv is still there.
		assertThat(directory.resolve("archive").toFile().list()).containsExactlyInAnyOrder("c.csv", "d.csv");
	}

	@Test
	void skipsMalformedLinesAndLoadsTheNextFile() throws Exception {
		insertEvent(5, "csv", 0, "");
		// Three bad lines follow: an amount that is not a number, a date in another format and a
		// line short of fields. Each is skipped, so two rows load.
		write("a.csv", (CONTENT + "201001234569;12,5x;2026-12-01 10:30:00\n201001234569;1;01/12/2026\n201001234569;1\n").getBytes());
		load(5, 2);
		write("b.csv", CONTENT.getBytes());
		load(5, 4);
	}

	@Test
	void insertsTheLastLineAParserIsStillConverting() throws Exception {
		insertEvent(7, "csv", 0, "");
		// Holds up the parse of the second row's date by a second. Its row must still be inserted.
		doAnswer(call -> {
			Thread.sleep(1000);
			return call.callRealMethod();
		}).when(utility).parseDate(eq("2026-12-02 11:00:00"), any());
		write("a.csv", CONTENT.getBytes());
		load(7, 2);
	}

	@Test
	void insertsTheRowsStillQueuedWhenTheModelsAreFinished() {
		insertEvent(8, "csv", 0, "");
		ArrayBlockingQueue<LoaderRecordModel> models = new ArrayBlockingQueue<>(2);
		for (String msisdn : new String[] { "201001234567", "201001234568" }) {
			LoaderRecordModel model = new LoaderRecordModel();
			model.getAttributes().put("MSISDN", msisdn);
			models.add(model);
		}
		// The finished flag is already true, yet the two queued models must still be inserted.
		context.getBean(DBInserterTask.class, models, "CDR_8", new AtomicBoolean(true)).run();
		awaitRows(8, 2);
	}

	@Test
	void takesOnlyFilesWithTheExtensionOlderThanAMinute() throws Exception {
		insertEvent(6, "csv", 0, "");
		write("old.csv", CONTENT.getBytes());
		write("old.txt", CONTENT.getBytes());
		write("new.csv", CONTENT.getBytes());
		// This file is 50 seconds old, under the minute, so it stays. old.txt stays because of its
		// extension.
		directory.resolve("in/new.csv").toFile().setLastModified(System.currentTimeMillis() - 50000);
		load(6, 2);
		assertThat(directory.resolve("in").toFile().list()).containsExactlyInAnyOrder("old.txt", "new.csv");
		assertThat(directory.resolve("archive").toFile().list()).containsExactly("old.csv.104");
	}

	@Test
	void loadsEachFileUnderANewRunIdAndDropsTheRunsPastRetention() throws Exception {
		// One partition at start, for RUN_ID 5, which is the value stored below under the
		// partition key.
		insertEvent(4, "csv", 0, " PARTITION BY LIST (RUN_ID) (PARTITION CDR_45 VALUES (5))");
		jdbcTemplate.update("update ADM_LOADING_EVENTS set IS_PARTITION_HANDLING = 1, PARTITION_KEY = 'CDR_4_RUN', "
				+ "RUN_ID_COLUMN = 'RUN_ID', RETUNTION_COUNT = 1 where EVENT_ID = 4");
		jdbcTemplate.update("insert into LK_SYSTEM_PROPERTIES values ('CDR_4_RUN', '5')");
		String runIds = "select RUN_ID from CDR_4 order by RUN_ID";
		String runId = "select ITEM_VALUE from LK_SYSTEM_PROPERTIES where ITEM_KEY = 'CDR_4_RUN'";

		write("a.csv", CONTENT.getBytes());
		load(4, 2);
		// A file takes the stored run id plus one and writes it back: 5 gives 6.
		assertThat(jdbcTemplate.queryForList(runIds, Integer.class)).containsExactly(6, 6);
		assertThat(jdbcTemplate.queryForObject(runId, String.class)).isEqualTo("6");

		write("b.csv", CONTENT.getBytes());
		load(4, 4);
		write("c.csv", CONTENT.getBytes());
		load(4, 4);
		// With RETUNTION_COUNT 1, run 8 drops run 6 and keeps 7. The new run and one before it
		// remain, so c.csv leaves four rows.
		assertThat(jdbcTemplate.queryForList(runIds, Integer.class)).containsExactly(7, 7, 8, 8);
		assertThat(jdbcTemplate.queryForObject(runId, String.class)).isEqualTo("8");
	}
}
