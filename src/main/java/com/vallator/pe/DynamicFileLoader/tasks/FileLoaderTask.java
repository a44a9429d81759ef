/*
 * Dispatcher that walks the cached loading events and schedules one reader task for each event
 * that is not already marked read and has columns configured. It takes the event map from the
 * cache manager, marks a chosen event read both through the events facade and in the cached model,
 * then schedules a prototype FileReaderTask for it on the injected executor. An event marked read
 * is skipped on later runs, so it is not scheduled twice while a reader is pending.
 */
package com.vallator.pe.DynamicFileLoader.tasks;

import com.vallator.pe.DynamicFileLoader.cache.DynamicFileLoaderDBCacheManager;
import com.vallator.pe.DynamicFileLoader.facade.EventsFacade;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.common.logger.PeLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class FileLoaderTask implements Runnable {

  @Autowired
  ApplicationContext context;

  @Autowired
  private EventsFacade eventsFacade;

  /**
   * Re-pointed at the cache manager's map on every run.
   */
  private HashMap<Integer, LoadingEventsModel> loadingEvents;
  /**
   * Executor qualified as "loaderService"; the delayed reader tasks run on it.
   */
  private ScheduledThreadPoolExecutor loaderService;
  private DynamicFileLoaderDBCacheManager databaseCacheManager;// cache

  /**
   * Constructor used for injection; the no-argument constructor leaves the executor and cache
   * manager unset.
   */
  @Autowired
  public FileLoaderTask(@Qualifier("loaderService") ScheduledThreadPoolExecutor loaderService,
      DynamicFileLoaderDBCacheManager databaseCacheManager) {
    this.databaseCacheManager = databaseCacheManager;
    this.loaderService = loaderService;
  }

  public FileLoaderTask() {

  }

  public void run() {

    Thread.currentThread().setName("Loader_" + Thread.currentThread().getId());
    PeLogger.business
        .info("********** Loader_" + Thread.currentThread().getId() + " is running. **********");

    // Values are copied into a list so they can be visited by index; the i in the log below is the
    // list position, not the map key.
    ArrayList<LoadingEventsModel> loadingEventsModels = new ArrayList<>();

    loadingEvents = databaseCacheManager.admLoadingEvents;

    loadingEventsModels.addAll(loadingEvents.values());

    // With an empty map the run returns without logging or scheduling.
    if (!loadingEvents.isEmpty()) {
      PeLogger.business.debug("events size = " + loadingEvents.size());

      for (int i = 0; i < loadingEventsModels.size(); i++) {
        if (loadingEventsModels.get(i).getIsRead())
          PeLogger.business
              .debug("event " + loadingEventsModels.get(i).getEventId() + " already in read");
        else {
          LoadingEventsModel eventsModel = loadingEventsModels.get(i);
          PeLogger.business.debug("event" + i + ": " + eventsModel);

          try {
            // Events with a null or empty column list are left unread, so each later run looks at
            // them again.
            if (loadingEventsModels.get(i).getColumns() == null
                || loadingEventsModels.get(i).getColumns().isEmpty()) {
              PeLogger.business
                  .debug("event" + eventsModel.getEventId() + " || no columns configured for this event...");
            } else {
              // The event is marked read before scheduling; if getBean then fails, the flag is set
              // back so a later run tries again.
              eventsFacade.updateEventIsRead(eventsModel.getEventId(), 1);
              // The cached event is marked too: the next run reads the cache, not the table.
              eventsModel.setIsRead(true);
              // Each event gets its own prototype reader for one scan, after the event's sleep time
              // in seconds; the reader sets the flag back to 0 and a later run schedules the next
              // scan.
              loaderService.schedule(context
                  .getBean(FileReaderTask.class, eventsModel), eventsModel.getSleepTime(), TimeUnit.SECONDS);
            }

          } catch (BeansException ex) {
            // Only a BeansException from getBean is caught here; an exception from
            // updateEventIsRead or schedule leaves run().
            PeLogger.business.error("error while creating reader for event: " + eventsModel.getEventId());
            PeLogger.logException(ex);
            eventsFacade.updateEventIsRead(eventsModel.getEventId(), 0);
            eventsModel.setIsRead(false);
          }

        }

      }

    }

  }

  public DynamicFileLoaderDBCacheManager getDatabaseCacheManager() {
    return databaseCacheManager;
  }

  public void setDatabaseCacheManager(DynamicFileLoaderDBCacheManager databaseCacheManager) {
    this.databaseCacheManager = databaseCacheManager;
  }

}
