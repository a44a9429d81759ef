/*
 * Holds the loader's tuning values, bound by Spring from top-level configuration keys because
 * @ConfigurationProperties is given no prefix. Spring fills the fields through the JavaBean
 * setters, while configuration code reads the public fields directly. The thread pool sizes,
 * keep-alive time and scheduler size feed the executors built in DynamicFileLoaderConfig, so their
 * values must be valid there or startup fails. Any key missing from the configuration leaves its
 * int field at 0 and its String field at null.
 */
package com.vallator.pe.DynamicFileLoader.cache;

import com.vallator.pe.common.cache.CommonProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties
public class PropertiesCache extends CommonProperties {
	public int linesBufferSize;
	public int enqueuerChunkSize;
	public String ptIdColName;
	public int dbEnqueuerSleepTime;
	public int convertorSleepTime;
	public int modelsBufferSize;
	public int parserThreadsNumber;
	public int inserterThreadsNumber;
	/**
	 * Become the core and maximum sizes of each new parser pool. ThreadPoolExecutor throws
	 * IllegalArgumentException if the maximum is 0 or smaller than the core size, so leaving
	 * parserMaxPoolSize unset makes every parser pool fail to build.
	 */
	public int parserCorePoolSize;
	public int parserMaxPoolSize;
	/**
	 * Used the same way for each inserter pool, with the same rule that the maximum must be at
	 * least 1 and no smaller than the core size.
	 */
	public int inserterCorePoolSize;
	public int inserterMaxPoolSize;
	/**
	 * Read in seconds by both the parser and inserter pools. It must be above 0, because those
	 * pools let core threads time out, and ThreadPoolExecutor rejects that setting when the
	 * keep-alive time is 0.
	 */
	public int keepAliveTime;
	public int readerWaitingSleepTime;
	public int linesBufferPollTimeoutParameter;
	public int modelsBufferPollTimeoutParameter;
	public int loaderRefreshTime;
	/**
	 * Sets the core size of the single scheduled loader executor.
	 */
	public int loaderCorePoolSize;
	public int loaderRefreshDelay;

	/**
	 * Binding goes through these setters, so a new property needs both a field and a setter here,
	 * or Spring leaves it at its default value.
	 */
	public int getEnqueuerChunkSize() {
		return enqueuerChunkSize;
	}

	public void setEnqueuerChunkSize(int enqueuerChunkSize) {
		this.enqueuerChunkSize = enqueuerChunkSize;
	}

	public String getPtIdColName() {
		return ptIdColName;
	}

	public void setPtIdColName(String ptIdColName) {
		this.ptIdColName = ptIdColName;
	}

	public int getDbEnqueuerSleepTime() {
		return dbEnqueuerSleepTime;
	}

	public void setDbEnqueuerSleepTime(int dbEnqueuerSleepTime) {
		this.dbEnqueuerSleepTime = dbEnqueuerSleepTime;
	}

	public int getConvertorSleepTime() {
		return convertorSleepTime;
	}

	public void setConvertorSleepTime(int convertorSleepTime) {
		this.convertorSleepTime = convertorSleepTime;
	}

	public int getLinesBufferSize() {
		return linesBufferSize;
	}

	public void setLinesBufferSize(int linesBufferSize) {
		this.linesBufferSize = linesBufferSize;
	}

	public int getModelsBufferSize() {
		return modelsBufferSize;
	}

	public void setModelsBufferSize(int modelsBufferSize) {
		this.modelsBufferSize = modelsBufferSize;
	}

	public int getParserThreadsNumber() {
		return parserThreadsNumber;
	}

	public void setParserThreadsNumber(int parserThreadsNumber) {
		this.parserThreadsNumber = parserThreadsNumber;
	}

	public int getInserterThreadsNumber() {
		return inserterThreadsNumber;
	}

	public void setInserterThreadsNumber(int inserterThreadsNumber) {
		this.inserterThreadsNumber = inserterThreadsNumber;
	}

	public int getParserCorePoolSize() {
		return parserCorePoolSize;
	}

	public void setParserCorePoolSize(int parserCorePoolSize) {
		this.parserCorePoolSize = parserCorePoolSize;
	}

	public int getParserMaxPoolSize() {
		return parserMaxPoolSize;
	}

	public void setParserMaxPoolSize(int parserMaxPoolSize) {
		this.parserMaxPoolSize = parserMaxPoolSize;
	}

	public int getInserterCorePoolSize() {
		return inserterCorePoolSize;
	}

	public void setInserterCorePoolSize(int inserterCorePoolSize) {
		this.inserterCorePoolSize = inserterCorePoolSize;
	}

	public int getInserterMaxPoolSize() {
		return inserterMaxPoolSize;
	}

	public void setInserterMaxPoolSize(int inserterMaxPoolSize) {
		this.inserterMaxPoolSize = inserterMaxPoolSize;
	}

	public int getKeepAliveTime() {
		return keepAliveTime;
	}

	public void setKeepAliveTime(int keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	public int getReaderWaitingSleepTime() {
		return readerWaitingSleepTime;
	}

	public void setReaderWaitingSleepTime(int readerWaitingSleepTime) {
		this.readerWaitingSleepTime = readerWaitingSleepTime;
	}

	public int getLinesBufferPollTimeoutParameter() {
		return linesBufferPollTimeoutParameter;
	}

	public void setLinesBufferPollTimeoutParameter(int linesBufferPollTimeoutParameter) {
		this.linesBufferPollTimeoutParameter = linesBufferPollTimeoutParameter;
	}

	public int getModelsBufferPollTimeoutParameter() {
		return modelsBufferPollTimeoutParameter;
	}

	public void setModelsBufferPollTimeoutParameter(int modelsBufferPollTimeoutParameter) {
		this.modelsBufferPollTimeoutParameter = modelsBufferPollTimeoutParameter;
	}

	public int getLoaderRefreshTime() {
		return loaderRefreshTime;
	}

	public void setLoaderRefreshTime(int loaderRefreshTime) {
		this.loaderRefreshTime = loaderRefreshTime;
	}

	public int getLoaderCorePoolSize() {
		return loaderCorePoolSize;
	}

	public void setLoaderCorePoolSize(int loaderCorePoolSize) {
		this.loaderCorePoolSize = loaderCorePoolSize;
	}

	public int getLoaderRefreshDelay() {
		return loaderRefreshDelay;
	}

	public void setLoaderRefreshDelay(int loaderRefreshDelay) {
		this.loaderRefreshDelay = loaderRefreshDelay;
	}
}
