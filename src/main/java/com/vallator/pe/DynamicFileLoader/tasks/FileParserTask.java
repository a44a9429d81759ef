/*
 * Middle stage of a pipeline: it takes raw text lines from one shared queue, turns each into a
 * record of typed attributes using the event's configuration, and puts the record on a second
 * shared queue for the inserters. It is prototype-scoped and built per run with the event, both
 * queues, the lines-finished flag and the current run id. It keeps polling until another thread
 * sets that flag.
 */
package com.vallator.pe.DynamicFileLoader.tasks;

import com.vallator.pe.DynamicFileLoader.cache.PropertiesCache;
import com.vallator.pe.DynamicFileLoader.defines.Defines;
import com.vallator.pe.DynamicFileLoader.model.LoaderRecordModel;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventColumns;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.DynamicFileLoader.util.Utility;
import com.vallator.pe.common.logger.PeLogger;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class FileParserTask implements Runnable {

  @Autowired
  private PropertiesCache propertiesCache;
  @Autowired
  private Utility utility;

  /**
   * The constructor replaces this default event; only the no-argument constructor keeps it.
   */
  private LoadingEventsModel event = new LoadingEventsModel();
  private ArrayBlockingQueue<String> lines;
  private ArrayBlockingQueue<LoaderRecordModel> models;
  private int currentRunId;
  private AtomicBoolean isLinesFinished = new AtomicBoolean(false);

  public FileParserTask(LoadingEventsModel event, ArrayBlockingQueue<String> lines,
      ArrayBlockingQueue<LoaderRecordModel> models, AtomicBoolean isLinesFinished,
      int currentRunId) {
    this.event = event;
    this.lines = lines;
    this.models = models;
    this.isLinesFinished = isLinesFinished;
    this.currentRunId = currentRunId;
  }

  public FileParserTask() {
  }

  @Override
  public void run() {

    PeLogger.business
        .info("********** Parser_" + event.getEventId() + " is running. **********");

    String line = "";
    LoaderRecordModel eventsLoaderModel = null;

    try {
      Thread.currentThread().setName("Parser_" + event.getEventId());
      while (!isLinesFinished.get()) {
        // A poll that times out after linesBufferPollTimeoutParameter ms returns null, which leads
        // to a sleep of convertorSleepTime ms before the flag is checked again.
        line = lines.poll(propertiesCache.linesBufferPollTimeoutParameter, TimeUnit.MILLISECONDS);
        if (line != null) {
          // A line that can't be converted is logged and skipped; the parser goes on with the next.
          try {
            eventsLoaderModel = convertLineToModel(line);
          } catch (Exception e) {
            PeLogger.logException(" Could not Convert Customer Line:" + line
                + " due to the following error:", e);
            continue;
          }

          // The put blocks while the bounded models queue is full, so parsing cannot run ahead of
          // the inserters by more than the queue's capacity.
          if (eventsLoaderModel != null)
            models.put(eventsLoaderModel);
        } else
          Thread.sleep(propertiesCache.convertorSleepTime);
      }

      PeLogger.business.debug("lines are finished ... Parser_" + event.getEventId()
          + " will shutown now");

    } catch (Throwable e) {
      // Any throwable, including an interrupt during put or sleep, ends the parser after logging;
      // the line logged is the last one polled.
      PeLogger.business.error(" Could not Convert Customer Line:" + line
          + " due to the following error:");
      PeLogger.logThrowable(e);
    }
  }

  /**
   * Split uses limit -1 so trailing empty fields are kept and file indexes stay aligned: "a;b;;"
   * with separator ";" gives four fields, the last two empty. The separator is a regular
   * expression, as String.split treats it.
   */
  private LoaderRecordModel convertLineToModel(String line) throws Exception {

    LoaderRecordModel recordModel = new LoaderRecordModel();

    try {
      String[] attributesArray;
      attributesArray = line.split(event.getSeparator(), -1);

      // A null or negative msisdn index means the record gets neither an msisdn nor a last-digit
      // attribute.
      if (event.getMsisdnIndex() != null && event.getMsisdnIndex() >= 0) {
        recordModel.setMsisdn(attributesArray[event.getMsisdnIndex()]);
        // Last character of the msisdn field, e.g. "201001234567" gives '7'; an empty field throws
        // StringIndexOutOfBoundsException, which run() handles like any other failed line.
        recordModel.setLastMsisdnDigit(recordModel.getMsisdn().charAt(recordModel.getMsisdn()
            .length() - 1));

        // The digit is stored as a number through its string form, so '7' becomes 7.0; a non-digit
        // last character throws NumberFormatException.
        if (event.getLastMsisdnColumn() != null)
          recordModel.getAttributes().put(event.getLastMsisdnColumn(),
              Double.valueOf(String.valueOf(recordModel.getLastMsisdnDigit())));
      }

      // Each configured column reads the field at its file index and stores it under its column
      // name: NUMBER as a Double, DATE through utility.parseDate with the column's formatter,
      // anything else as the raw string. A file index past the field count throws
      // ArrayIndexOutOfBoundsException, so that line is skipped by run().
      for (int i = 0; i < event.getColumns().size(); i++) {

        if (event.getColumns().get(i).getTypeId() == Defines.COLUMN_TYPES.NUMBER) {

          // empty numeric values default to 0
          if (attributesArray[event.getColumns().get(i).getFileIndex()].trim().length() > 0)
            recordModel.getAttributes().put(
                event.getColumns().get(i).getColumnName(),
                Double.valueOf(attributesArray[event.getColumns().get(i).getFileIndex()]));
          else
            recordModel.getAttributes().put(event.getColumns().get(i).getColumnName(), 0.0);
        } else if (event.getColumns().get(i).getTypeId() == Defines.COLUMN_TYPES.DATE) {

          // The field goes to the parser untrimmed with the column's formatter; a ParseException
          // is logged and rethrown below.
          Date date =
              utility.parseDate(attributesArray[event.getColumns().get(i).getFileIndex()], event
                  .getColumns().get(i).getDateFormatter());

          recordModel.getAttributes().put(event.getColumns().get(i).getColumnName(), date);
        } else
          recordModel.getAttributes().put(event.getColumns().get(i).getColumnName(),
              attributesArray[event.getColumns().get(i).getFileIndex()]);
      }

      // With partition handling on, the run id is added as a double under the run-id column, e.g.
      // run 42 becomes 42.0.
      if (event.getIsPartitionHandling())
        recordModel.getAttributes().put(event.getRunIdColumn(), (double) currentRunId);

      return recordModel;
    } catch (NumberFormatException | ParseException ex) {
      PeLogger.logException(ex);
      // The exception is rethrown after logging; run() skips the line.
      throw ex;
    }
  }
}
