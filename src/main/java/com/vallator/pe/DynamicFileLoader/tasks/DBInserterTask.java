/*
 * Consumer thread that takes parsed records from a shared bounded queue in chunks and inserts each
 * chunk as one batch into its table through the facade. It is prototype-scoped, so each inserter
 * has its own chunk buffer, while the queue and the finished flag are shared with whatever fills
 * the queue. The loop ends only once the flag is set and the queue is empty, so the producing side
 * must set the flag after its last put.
 */
package com.vallator.pe.DynamicFileLoader.tasks;

import com.vallator.pe.DynamicFileLoader.cache.PropertiesCache;
import com.vallator.pe.DynamicFileLoader.facade.DynamicFileLoaderFacade;
import com.vallator.pe.DynamicFileLoader.model.LoaderRecordModel;
import com.vallator.pe.DynamicFileLoader.util.Utility;
import com.vallator.pe.common.logger.PeLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class DBInserterTask implements Runnable {

  /**
   * Chunk being collected; after a successful insert it is replaced by a new list.
   */
  private ArrayList<LoaderRecordModel> localModels;
  private ArrayBlockingQueue<LoaderRecordModel> models;
  private String tableName = "";
  @Autowired
  private PropertiesCache propertiesCache;
  @Autowired
  private DynamicFileLoaderFacade dynamicFileLoaderFacade;
  @Autowired
  private Utility utility;
  private AtomicBoolean isModelsFinished = new AtomicBoolean(false);

  /**
   * Leaves the queue and buffer unset; the three-argument constructor supplies them.
   */
  public DBInserterTask() {
  }

  /**
   * The queue and flag are stored by reference, so puts and a flag change made by another thread
   * are seen here.
   */
  public DBInserterTask(ArrayBlockingQueue<LoaderRecordModel> convertedModelsQueue,
      String tableName, AtomicBoolean isModelsFinished) throws Exception {
    localModels = new ArrayList<>();
    models = convertedModelsQueue;
    this.tableName = tableName;
    this.isModelsFinished = isModelsFinished;
  }

  @Override
  public void run() {

    try {

      Thread.currentThread().setName("Inserter_" + Thread.currentThread().getId());

      PeLogger.business.info("************************** Inserter_" + Thread.currentThread().getId()
          + " is running. *********************");

      // Loops until the shared flag is set and the queue is drained, so records still queued when
      // the flag flips are inserted too.
      while (!isModelsFinished.get() || !models.isEmpty()) {
        try {

          // Each pass collects up to enqueuerChunkSize records, each poll waiting at most
          // modelsBufferPollTimeoutParameter ms, and the first timed-out poll ends the chunk
          // early. With chunk size 1000 and 300 records queued, 300 are taken, the next poll times
          // out, and those 300 are inserted.
          for (int i = 0; i < propertiesCache.enqueuerChunkSize; i++) {
            LoaderRecordModel model = models.poll(propertiesCache.modelsBufferPollTimeoutParameter,
                TimeUnit.MILLISECONDS);

            if (model == null) {
              break;
            }

            localModels.add(model);
          }

          if (localModels.size() > 0) {
            Long startDate = System.currentTimeMillis();
            PeLogger.business.debug("pre-insert..");
            dynamicFileLoaderFacade.insertBatchEvents(tableName, Thread.currentThread().getName(),
                localModels);
            PeLogger.business.debug("time to insert " + localModels.size() + " of models total "
                + models.size() + " in time " + (System.currentTimeMillis() - startDate) + " ms");
            localModels = new ArrayList<>();
          } else {
            PeLogger.business.debug("-- no Models Found --");
            // Nothing arrived within one poll timeout, so the thread waits dbEnqueuerSleepTime ms
            // before checking the flag and queue again.
            Thread.sleep(propertiesCache.dbEnqueuerSleepTime);
          }

        } catch (InterruptedException | SQLException e) {

          // Interrupts and SQL errors are logged and the loop goes on; after an SQLException the
          // chunk is not replaced, so the next pass adds up to another full chunk to it before
          // inserting again.
          PeLogger.logException(" Error Occured ", e);

        }
      }

      PeLogger.business.debug("models are finiesh ... Inserter_" + Thread.currentThread().getId()
          + "will shutown now");

    } catch (Exception ex) {
      // Any other exception or error ends this inserter after logging.
      PeLogger.logException(ex);
    } catch (Throwable ex) {
      PeLogger.logThrowable(ex);
    }
  }

  public ArrayList<LoaderRecordModel> getLocalModels() {
    return localModels;
  }

  public void setLocalModels(ArrayList<LoaderRecordModel> localModels) {
    this.localModels = localModels;
  }

}
