/*
 * Checks which cached events FileLoaderTask hands to loaderService, and that a reader for event 11
 * loads its file and sets it unread again. Of the four events, only 11 is active, unread and has
 * columns. Event 12 is already read, 13 has lost its columns and 14 is inactive, so 14 never
 * reaches the cache. Two runs of the task must queue a single reader, and after event 11 is set
 * inactive, a new file must stay where it is.
 */
package com.vallator.pe.DynamicFileLoader.tasks;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.vallator.pe.DynamicFileLoader.LoaderTestSupport;
import com.vallator.pe.DynamicFileLoader.cache.DynamicFileLoaderDBCacheManager;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class FileLoaderTaskTest extends LoaderTestSupport {

	@Autowired
	DynamicFileLoaderDBCacheManager dbCacheManager;

	@Autowired
	FileLoaderTask fileLoaderTask;

	@Autowired
	ScheduledThreadPoolExecutor loaderService;

	@Test
	void schedulesOneReaderForEachActiveUnreadEventWithColumns() throws Exception {
		for (long id = 11; id <= 14; id++)
			insertEvent(id, "csv", 0, "");
		jdbcTemplate.update("update ADM_LOADING_EVENTS set IS_ACTIVE = 1, IS_READ = 0, SLEEP_TIME = 1 where EVENT_ID in (11, 13)");
		jdbcTemplate.update("update ADM_LOADING_EVENTS set IS_ACTIVE = 1 where EVENT_ID = 12");
		jdbcTemplate.update("update ADM_LOADING_EVENTS set IS_READ = 0 where EVENT_ID = 14");
		jdbcTemplate.update("delete from ADM_LOADER_COLUMNS where EVENT_ID = 13");
		write("a.csv", CONTENT.getBytes());

		// Refreshes the cache directly, because the scheduled refresh may not have run since the
		// inserts.
		dbCacheManager.cacheDatabase();
		assertThat(dbCacheManager.getAdmLoadingEvents().values()).extracting(LoadingEventsModel::getEventId)
				.contains(11L, 12L, 13L).doesNotContain(14L);
		// Holds every thread of the pool, so that the readers scheduled stay in its queue.
		CountDownLatch started = new CountDownLatch(loaderService.getCorePoolSize());
		CountDownLatch hold = new CountDownLatch(1);
		for (int i = 0; i < loaderService.getCorePoolSize(); i++)
			loaderService.execute(() -> {
				started.countDown();
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			});
		started.await();
		// Tasks already in the queue are counted here and subtracted afterwards, so readers counts
		// only what the two runs added.
		int queued = loaderService.getQueue().size();
		fileLoaderTask.run();
		fileLoaderTask.run();
		int readers = loaderService.getQueue().size() - queued;
		// Freeing the pool threads lets the queued reader scan in/ and load a.csv.
		hold.countDown();

		assertThat(readers).isEqualTo(1);
		awaitRows(11, 2);
		// Event 12 was active but already read, so it was not scheduled and its IS_READ stays 1.
		assertThat(isRead(12)).isOne();
		// Event 13 stays at 0: it was cached but had no columns, so no reader marked it.
		assertThat(isRead(13)).isZero();

		// A reader makes one scan: once its event is set inactive, no reader takes its files.
		await().until(() -> isRead(11) == 0);
		jdbcTemplate.update("update ADM_LOADING_EVENTS set IS_ACTIVE = 0 where EVENT_ID = 11");
		dbCacheManager.cacheDatabase();
		fileLoaderTask.run();
		write("b.csv", CONTENT.getBytes());
		// b.csv was written two minutes old and is therefore ready to be taken, so only the
		// absence of a reader leaves it in place during the 3-second wait.
		Thread.sleep(3000);
		// a.csv has left in/ after its scan, and b.csv is the only file still there.
		assertThat(directory.resolve("in").toFile().list()).containsExactly("b.csv");
	}
}
