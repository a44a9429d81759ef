/*
 * Settings for one loading event: where its files are read from, how they are compressed and
 * split, which table and partition key they load into, where unzipped and archived copies go, and
 * which columns it carries. Each flag and number is a boxed type, so an unset field is null, and
 * unboxing a value such as getIsZipped or getSleepTime then throws NullPointerException. Only
 * columns has a default: an empty list.
 */
package com.vallator.pe.DynamicFileLoader.model;

import java.util.ArrayList;
import java.util.List;

public class LoadingEventsModel {
	
    private Long eventId;
	
	private String filePath ;
	
	/**
	 * Held apart from extension, and nothing in this class keeps the two consistent.
	 */
	private Boolean isZipped ;
	
	private String tableName ;
	
	private Boolean isActive ;
	
	/**
	 * Stored as a String, so it can hold more than one character.
	 */
	private String separator;
	
	private String extension ;
	
	
	private Boolean isPartitionHandling;
	
	private String partitionKey;
	
	private Long sleepTime;
	
	
	/**
	 * An Integer that may be null; EventsFacade.getMsisdnIndex returns an int from the service
	 * instead.
	 */
	private Integer msisdnIndex;
	
	private Integer retuntionCount ;
	
	private String lastMsisdnColumn ;
	
	private Boolean hasHeader ;
	
	private String unzippedFileDirectory;
	
	private String archivingDirectory;
	
	private String runIdColumn;
	
	/**
	 * Starts as an empty ArrayList, so getColumns is non-null until setColumns(null) is called.
	 */
	private List<LoadingEventColumns> columns = new ArrayList<LoadingEventColumns>();

	/**
	 * A Boolean here, while EventsFacade.updateEventIsRead passes the read flag as an int.
	 */
	private Boolean isRead;

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	public Boolean getIsZipped() {
		return isZipped;
	}

	public void setIsZipped(Boolean isZipped) {
		this.isZipped = isZipped;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Boolean getIsPartitionHandling() {
		return isPartitionHandling;
	}

	public void setIsPartitionHandling(Boolean isPartitionHandling) {
		this.isPartitionHandling = isPartitionHandling;
	}

	public String getPartitionKey() {
		return partitionKey;
	}

	public void setPartitionKey(String partitionKey) {
		this.partitionKey = partitionKey;
	}

	public Long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(Long sleepTime) {
		this.sleepTime = sleepTime;
	}
	

	public Integer getMsisdnIndex() {
		return msisdnIndex;
	}

	public void setMsisdnIndex(Integer msisdnIndex) {
		this.msisdnIndex = msisdnIndex;
	}

	public Integer getRetuntionCount() {
		return retuntionCount;
	}

	public void setRetuntionCount(Integer retuntionCount) {
		this.retuntionCount = retuntionCount;
	}

	public String getLastMsisdnColumn() {
		return lastMsisdnColumn;
	}

	public void setLastMsisdnColumn(String lastMsisdnColumn) {
		this.lastMsisdnColumn = lastMsisdnColumn;
	}

	public Boolean getHasHeader() {
		return hasHeader;
	}

	public void setHasHeader(Boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public String getUnzippedFileDirectory() {
		return unzippedFileDirectory;
	}

	public void setUnzippedFileDirectory(String unzippedFileDirectory) {
		this.unzippedFileDirectory = unzippedFileDirectory;
	}

	public String getArchivingDirectory() {
		return archivingDirectory;
	}

	public void setArchivingDirectory(String archivingDirectory) {
		this.archivingDirectory = archivingDirectory;
	}

	public String getRunIdColumn() {
		return runIdColumn;
	}

	public void setRunIdColumn(String runIdColumn) {
		this.runIdColumn = runIdColumn;
	}

	/**
	 * Returns the same list the model holds, so adding to or removing from it changes this model.
	 */
	public List<LoadingEventColumns> getColumns() {
		return columns;
	}

	/**
	 * Replaces the list outright; the caller's list is kept as given, not copied.
	 */
	public void setColumns(List<LoadingEventColumns> columns) {
		this.columns = columns;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
	
	
}
