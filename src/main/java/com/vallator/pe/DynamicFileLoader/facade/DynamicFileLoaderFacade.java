/*
 * Spring component that hands partition, batch insert and run id requests straight to
 * DynamicFileLoaderService and adds no logic of its own. Arguments, return values and exceptions
 * pass through unchanged.
 */
package com.vallator.pe.DynamicFileLoader.facade;

import com.vallator.pe.DynamicFileLoader.model.LoaderRecordModel;
import com.vallator.pe.DynamicFileLoader.service.DynamicFileLoaderService;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DynamicFileLoaderFacade {

	@Autowired
	private DynamicFileLoaderService dynamicFileLoaderService;

	public void dropParition(String tableName, int partitionIndex) throws Exception {
		dynamicFileLoaderService.dropParition(tableName, partitionIndex);
	}

	public void createPartition(String tableName, int runId) throws Exception {
		dynamicFileLoaderService.createPartition(tableName, runId);
	}

	/**
	 * Declares only SQLException, unlike the two partition methods, which declare Exception, so
	 * callers catch a narrower failure here.
	 */
	public void insertBatchEvents(String tableName, String threadID, ArrayList<LoaderRecordModel> eventsLoaderModelList) throws SQLException
	{
		dynamicFileLoaderService.insertBatchEvents(tableName, threadID, eventsLoaderModelList);
	}

	/**
	 * Takes a Long event id but returns an int, exactly as the service gives it.
	 */
	public int getActiveRunId(Long eventId) {
		return dynamicFileLoaderService.getActiveRunId(eventId);
	}

}
