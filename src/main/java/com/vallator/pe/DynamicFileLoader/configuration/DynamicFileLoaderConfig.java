/*
 * Builds the executors the loader runs on, with every size taken from PropertiesCache. One
 * scheduled executor is shared across the application, while each request for the parser or
 * inserter pool gets a new ThreadPoolExecutor.
 */
package com.vallator.pe.DynamicFileLoader.configuration;

import com.vallator.pe.DynamicFileLoader.cache.PropertiesCache;
import com.vallator.pe.common.manager.CommonConfiguration;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class DynamicFileLoaderConfig extends CommonConfiguration {

	@Autowired
	PropertiesCache propertiesCache;

	/**
	 * A singleton, so every bean that injects loaderService shares one scheduler.
	 */
	@Bean(name = "loaderService")
	@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
	public ScheduledThreadPoolExecutor managerExecutor() {
		return new ScheduledThreadPoolExecutor(propertiesCache.loaderCorePoolSize);
	}

	/**
	 * Prototype scope gives each injection or getBean call its own pool. Spring does not shut down
	 * prototype beans, so the code that gets the pool must shut it down itself.
	 */
	@Bean(value = "parserService")
	@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public ThreadPoolExecutor parserExecutors() {
		// The queue is unbounded, so tasks wait in it once the core threads are busy. The pool
		// therefore never grows past its core size, and the maximum only matters when the queue
		// rejects a task.
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(propertiesCache.parserCorePoolSize,
				propertiesCache.parserMaxPoolSize, propertiesCache.keepAliveTime, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Lets even core threads exit after keepAliveTime seconds of idleness, so an unused pool
		// drops to zero threads. This call throws if keepAliveTime is not positive.
		threadPool.allowCoreThreadTimeOut(Boolean.TRUE);
		return threadPool;
	}

	@Bean(value = "inserterService")
	@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public ThreadPoolExecutor enqueuerExecutors() {
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(propertiesCache.inserterCorePoolSize,
				propertiesCache.inserterMaxPoolSize, propertiesCache.keepAliveTime, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		threadPool.allowCoreThreadTimeOut(Boolean.TRUE);
		return threadPool;
	}
}
