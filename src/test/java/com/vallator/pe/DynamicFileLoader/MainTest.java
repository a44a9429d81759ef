/*
 * Starts the context and checks that tasks have been submitted to both executors: loaderService by
 * the loader's start, and systemScheduler by CommonEventsManager's cache refresh once
 * ApplicationReadyEvent arrives.
 */
package com.vallator.pe.DynamicFileLoader;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest
@ActiveProfiles({ "standin", "test" })
class MainTest {

	// Two beans share this type, so each field is matched to its bean by the field's name.
	@Autowired
	private ScheduledThreadPoolExecutor loaderService;

	@Autowired
	private ScheduledThreadPoolExecutor systemScheduler;

	@Test
	void startSchedulesTheLoaderAndTheCacheRefresh() {
		assertTrue(loaderService.getTaskCount() > 0, "the loader is scheduled");
		assertTrue(systemScheduler.getTaskCount() > 0, "the cache refresh is scheduled");
	}
}
