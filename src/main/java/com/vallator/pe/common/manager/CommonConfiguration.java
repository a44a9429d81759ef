package com.vallator.pe.common.manager;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.context.annotation.Bean;

/**
 * Beans of the common lifecycle; an engine's @Configuration extends it.
 */
public class CommonConfiguration {

	/**
	 * Runs the refresh of the database cache.
	 */
	@Bean
	public ScheduledThreadPoolExecutor systemScheduler() {
		// One thread, so the refreshes it runs never run side by side.
		return new ScheduledThreadPoolExecutor(1);
	}
}
