package com.vallator.pe.common.manager;

import com.vallator.pe.common.cache.CommonProperties;
import com.vallator.pe.common.cache.DatabaseCacheManager;
import com.vallator.pe.common.cache.DatabasePropertiesCacheManager;
import com.vallator.pe.common.logger.PeLogger;
import com.zaxxer.hikari.HikariDataSource;

import jakarta.annotation.PreDestroy;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;

/**
 * Lifecycle of an engine: once the context is up it fills the database cache and starts the
 * engine, then refreshes the cache every cacheRefreshTime seconds; at shutdown it stops the engine
 * and closes the datasource.
 */
public abstract class CommonEventsManager {

	private final CommonProperties commonProperties;
	private final DatabaseCacheManager databaseCacheManager;
	private final ScheduledThreadPoolExecutor systemScheduler;
	private final HikariDataSource datasource;

	public CommonEventsManager(CommonProperties commonProperties,
			DatabasePropertiesCacheManager databasePropertiesCacheManager, DatabaseCacheManager databaseCacheManager,
			ScheduledThreadPoolExecutor systemScheduler, HikariDataSource datasource) {
		this.commonProperties = commonProperties;
		this.databaseCacheManager = databaseCacheManager;
		this.systemScheduler = systemScheduler;
		this.datasource = datasource;
	}

	@EventListener(ApplicationReadyEvent.class)
	public void initialize() {
		// The cache is loaded before postInitialize, so the engine starts on a filled cache. A
		// throw here skips both the engine start and the refresh.
		databaseCacheManager.cacheDatabase();
		PeLogger.business.info("Database cache loaded.");
		postInitialize();
		// The delay counts from the end of each refresh, so a slow refresh pushes back the next
		// one. A cacheRefreshTime of zero or less throws IllegalArgumentException here.
		systemScheduler.scheduleWithFixedDelay(this::refresh, commonProperties.getCacheRefreshTime(),
				commonProperties.getCacheRefreshTime(), TimeUnit.SECONDS);
	}

	private void refresh() {
		// A failed refresh keeps the last cache; catching it keeps the next refreshes scheduled.
		try {
			databaseCacheManager.cacheDatabase();
			postRefresh();
		} catch (Exception ex) {
			PeLogger.logException("Could not refresh the database cache", ex);
		}
	}

	@PreDestroy
	public void shutdown() {
		// The engine stops before the datasource closes, so its last work can still reach the
		// database.
		preShutdown();
		datasource.close();
	}

	public abstract void postInitialize();

	public abstract void postRefresh();

	public abstract void preShutdown();
}
