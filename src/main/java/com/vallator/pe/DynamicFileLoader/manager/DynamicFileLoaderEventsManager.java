/*
 * Starts the loader engine's periodic work once the common events manager lifecycle reaches post
 * initialization. The constructor passes the caches, the system scheduler and the data source to
 * CommonEventsManager, and keeps the file loader task, the loader scheduler and the properties
 * cache for this class. postInitialize then schedules the task with a fixed delay read from the
 * properties cache, and shuts down the whole application if that step fails. postRefresh and
 * preShutdown do nothing.
 */
package com.vallator.pe.DynamicFileLoader.manager;

import com.vallator.pe.DynamicFileLoader.cache.DynamicFileLoaderDBCacheManager;
import com.vallator.pe.DynamicFileLoader.cache.PropertiesCache;
import com.vallator.pe.DynamicFileLoader.tasks.FileLoaderTask;
import com.vallator.pe.common.cache.DatabasePropertiesCacheManager;
import com.vallator.pe.common.exception.PeException;
import com.vallator.pe.common.facade.ConigurtionFacade;
import com.vallator.pe.common.logger.PeLogger;
import com.vallator.pe.common.manager.CommonEventsManager;
import com.zaxxer.hikari.HikariDataSource;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class DynamicFileLoaderEventsManager extends CommonEventsManager {

	/**
	 * Executor that runs fileLoaderTask; the systemScheduler handed to the superclass arrives as a
	 * separate constructor argument.
	 */
	ScheduledThreadPoolExecutor loaderService;

	@Autowired
	private ConigurtionFacade conigurtionFacade;

	@Autowired
	ApplicationContext context;

	FileLoaderTask fileLoaderTask;

	/**
	 * Also kept here because initializeWorkers reads the refresh delay from it.
	 */
	PropertiesCache propertiesCache;

	@Autowired
	public DynamicFileLoaderEventsManager(PropertiesCache propertiesCache,
			DatabasePropertiesCacheManager databasePropertiesCacheManager,
			DynamicFileLoaderDBCacheManager dbCacheManager, ScheduledThreadPoolExecutor systemScheduler,
			HikariDataSource datasource, FileLoaderTask fileLoaderTask, ScheduledThreadPoolExecutor loaderService) {
		super(propertiesCache, databasePropertiesCacheManager, dbCacheManager, systemScheduler, datasource);
		this.fileLoaderTask = fileLoaderTask;
		this.loaderService = loaderService;
		this.propertiesCache = propertiesCache;
	}

	@Override
	public void postInitialize() {
		try {
			PeLogger.business.info("*********** Starting Initializing Workers ***********");
			initializeWorkers();
			PeLogger.business.info("Done.");
		} catch (Exception ex) {
			PeLogger.business.error(
					"FAILED to Complete process of the DynamicFileLoader Engine ..... SYSTEM WILL EXIT NOW ....");
			PeLogger.logException(ex);
			// SpringApplication.exit closes the context and returns the code from the generator,
			// here 1, and System.exit then ends the process with that status.
			System.exit(SpringApplication.exit(context, () -> 1));
		}
	}

	public ConigurtionFacade getConigurtionFacade() {
		return conigurtionFacade;
	}

	public void setConigurtionFacade(ConigurtionFacade conigurtionFacade) {
		this.conigurtionFacade = conigurtionFacade;
	}

	@Override
	public void postRefresh() {

	}

	@Override
	public void preShutdown() {

	}

	/**
	 * The first run starts at once (initial delay 0), and each later run starts
	 * getLoaderRefreshDelay seconds after the previous one ends, so runs never overlap; with a
	 * delay of 60 and runs of 10 seconds, they start at 0, 70 and 140 seconds. If a run throws,
	 * the executor suppresses all later runs.
	 */
	public void initializeWorkers() throws Exception {
		try {
			loaderService.scheduleWithFixedDelay(fileLoaderTask, 0, propertiesCache.getLoaderRefreshDelay(),
					TimeUnit.SECONDS);
		} catch (BeansException e) {
			throw new PeException(e.getMessage());
		}
	}

}
