/*
 * Spring service that passes partition drops and creations, batch inserts of parsed records into a
 * named table, and active run-id lookups for an event straight to the loader DAO. It adds no
 * checks or logic of its own, so each method returns or throws exactly what the DAO does.
 */
package com.vallator.pe.DynamicFileLoader.service;

import com.vallator.pe.DynamicFileLoader.dao.DynamicFileLoaderDao;
import com.vallator.pe.DynamicFileLoader.model.LoaderRecordModel;

import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicFileLoaderService {

  @Autowired
  private DynamicFileLoaderDao dynamicFileLoaderDao;

  public void dropParition(String tableName, int partitionIndex) throws Exception {
    dynamicFileLoaderDao.dropParition(tableName, partitionIndex);
  }

  public void createPartition(String tableName, int runId) throws Exception {
    dynamicFileLoaderDao.createPartition(tableName, runId);
  }

  /**
   * The thread name travels with the table and batch down to the DAO; an SQLException from the
   * insert reaches the caller unchanged.
   */
  public void insertBatchEvents(String tableName, String threadID,
      ArrayList<LoaderRecordModel> eventsLoaderModelList) throws SQLException {
    dynamicFileLoaderDao.insertBatchEvents(tableName, threadID, eventsLoaderModelList);
  }
  
  public int getActiveRunId(Long eventId){
    return dynamicFileLoaderDao.getActiveRunId(eventId);
  }

}
