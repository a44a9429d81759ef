/*
 * Scans one event's input directory and loads each file whose name ends with the event's extension
 * and that has been unmodified for at least a minute. Each file is renamed, then unzipped or moved
 * into the unzipped directory, and its non-empty lines are streamed into a bounded queue.
 * FileParserTask instances on parserService turn those lines into models on a second queue, which
 * DBInserterTask instances on inserterService drain into the event's table. The reader waits for
 * the lines queue to empty, raises the lines flag and joins the parsers, then waits for the models
 * queue to empty and raises the models flag. With partition handling, the partition for the active
 * run id plus one is recreated before loading, an old partition is dropped afterwards and the new
 * run id is stored.
 */
package com.vallator.pe.DynamicFileLoader.tasks;

import com.vallator.pe.DynamicFileLoader.cache.PropertiesCache;
import com.vallator.pe.DynamicFileLoader.defines.Defines;
import com.vallator.pe.DynamicFileLoader.facade.DynamicFileLoaderFacade;
import com.vallator.pe.DynamicFileLoader.facade.EventsFacade;
import com.vallator.pe.DynamicFileLoader.model.LoaderRecordModel;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.DynamicFileLoader.util.Utility;
import com.vallator.pe.common.facade.ConigurtionFacade;
import com.vallator.pe.common.logger.PeLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each bean lookup its own instance, so the event and the two flags are not
 * shared between readers.
 */
@Scope("prototype")
@Component
public class FileReaderTask implements Runnable {

	@Autowired
	private PropertiesCache propertiesCache;
	
	@Autowired
	private Utility utility;
	
	@Autowired
	private DynamicFileLoaderFacade dynamicFileLoaderFacade;
	
	@Autowired
	private EventsFacade eventsFacade;
	
	@Autowired
	private ConigurtionFacade conigurtionFacade;
	
	/**
	 * Both executors have the same type, so when several such beans exist Spring falls back to the
	 * field name to choose which bean goes into which field.
	 */
	@Autowired
	ThreadPoolExecutor parserService;
	
	@Autowired
	ThreadPoolExecutor inserterService;
	
	private LoadingEventsModel event = null;
	
	/**
	 * Parsers read this flag to know that no more lines will be queued, and inserters read the
	 * models flag below in the same way. Both flags are replaced with new objects for each file.
	 */
	private AtomicBoolean isLinesFinished = new AtomicBoolean(false);
	private AtomicBoolean isModelsFinished = new AtomicBoolean(false);
	
	@Autowired
	ApplicationContext context;
	

	public FileReaderTask(LoadingEventsModel event) {
		this.event = event;
	}

	@Override
	public void run() {
		try {

			Thread.currentThread().setName("Reader_"+event.getEventId());
			processFiles(event.getFilePath());

		} catch (Exception ex) {
			String errorMessage = "Exception has occurred while running Customer File Reader. EX="+ex.getMessage();
			PeLogger.logException(ex);			
			utility.archiveError(Defines.DWH_ENGINE_ALARM_SOURCE, errorMessage, Defines.DWH_ENGINE_SEVERITY);
		} catch (Throwable ex) {
			PeLogger.logThrowable(ex);
		}
	}
	
	
	public void processFiles(String workingDirectoryLocation) {
		
		try {
			
			
			File workingDirectory = new File(workingDirectoryLocation);
			 
			// mkdir creates only the last path element, so if a parent is missing the directory
			// stays absent and listFiles returns null.
			if (!workingDirectory.exists())
				workingDirectory.mkdir();
			
 
			File[] files = workingDirectory.listFiles();

			if(files != null){
				
				PeLogger.business.debug(files.length+" files found in "+workingDirectory.getName());
				 
				for (int i=0;i<files.length;i++) {
					
					PeLogger.business.debug("start working on "+files[i].getName());
					 
					// The comparison ignores case, so with the extension ".gz" a file named "A.GZ"
					// is accepted.
					if (!files[i].getName().toLowerCase().endsWith(event.getExtension().toLowerCase())) {
						PeLogger.business.debug(files[i].getName()+" doesn't end with "+event.getExtension());
						continue;
					}else{
						
						try{
							//skip files modified within the last 60 seconds, they may still be written
							Date nowDate = new Date();
							// Example: a file last modified 45000 ms ago is skipped on this scan
							// and picked up on a later one.
							if((nowDate.getTime() - files[i].lastModified()) < 60000 ){
								PeLogger.business.debug(files[i].getName()+" last modified time < 60s .. the system will continue without working on it");
								continue;
							}
							
							
						}catch(Exception ex){
							PeLogger.business.error(ex.getMessage());
							PeLogger.logException(ex);
						}
						
						
						 
						File file = null;
						long start = System.currentTimeMillis();
						
						//rename the file so it is not read again
						
						String fileName = files[i].getName();
						// The added suffix stops the name from ending with the extension, so
						// "a.gz" becomes "a.gz.104" and later scans skip it. The path is built by
						// string concatenation, so getFilePath must end with a separator.
						String renamedFileName = fileName+".104";
						File renamedFile = new File(event.getFilePath()+renamedFileName);
						// If the rename fails, file stays null and nothing further happens for
						// this entry.
						if(files[i].renameTo(renamedFile)){
						
							
							// A zipped event whose extension is neither gz nor zip leaves file
							// null, and the renamed file stays in the input directory.
							if(event.getIsZipped()){
								
								if (event.getExtension().toLowerCase().equals(Defines.FILE_EXTENTION.GZ)) {
									
									PeLogger.business.info("event " + event.getEventId()+ " is zipped file.. starting unzip..");
									
									file = utility.decompressGzFile(renamedFile, event.getUnzippedFileDirectory(),event);
									utility.deleteFile(renamedFile);
									
								}else if (event.getExtension().toLowerCase().equals(Defines.FILE_EXTENTION.ZIP)) {
									
									file = utility.unzipFile(renamedFile, event.getUnzippedFileDirectory(),event);
									utility.deleteFile(renamedFile);
									
								} else
									PeLogger.business.info("file extention is not either zip or gz");
								
								
							}else{
								
								utility.moveFile(renamedFile,event.getUnzippedFileDirectory(),event.getFilePath());
								// The moved file is expected to keep its renamed name inside the
								// unzipped directory.
								file = new File(event.getUnzippedFileDirectory()+renamedFileName);
							}
							
							
						}
						
						long end = System.currentTimeMillis()-start;
						if(null != file){
							PeLogger.business.info("Finished unzipping file "+file.getName() +" in "+end +" ms"); 
							
							int activeRunId =0;
							if(event.getIsPartitionHandling()){
								
								PeLogger.business.info("-- start handling partition --");
								PeLogger.business.info("-- getting active run id -- ");
								// Example: with active run id 7, partition 8 is dropped and
								// recreated, so a rerun starts from an empty partition, and the
								// parsers receive 8 as the run id.
								activeRunId = this.dynamicFileLoaderFacade.getActiveRunId(event.getEventId());
								PeLogger.business.info("active run id --> "+ activeRunId);
								PeLogger.business.info("drop active run id + 1 ("+(activeRunId +1 )+")");
								this.dynamicFileLoaderFacade.dropParition(event.getTableName(), activeRunId+1);
								PeLogger.business.info("run id "+(activeRunId+1)+"dropped successfully ..");
								PeLogger.business.info("create active run id + 1 ("+(activeRunId +1 )+")");
								this.dynamicFileLoaderFacade.createPartition(event.getTableName(), activeRunId+1);
								PeLogger.business.info("run id "+(activeRunId+1)+"created successfully ..");
								
							}
							
							
							// Both queues are bounded, so put blocks when a queue is full and the
							// reader runs no faster than the parsers.
							ArrayBlockingQueue<String> lines = new ArrayBlockingQueue<String>(this.propertiesCache.linesBufferSize);
							
							ArrayBlockingQueue<LoaderRecordModel> models = new ArrayBlockingQueue<LoaderRecordModel>(this.propertiesCache.modelsBufferSize);
							
							// Each file gets new flags for the tasks started for it; resetting shared
							// ones would keep the previous file's tasks running on its empty queues.
							this.isLinesFinished = new AtomicBoolean(false);
							this.isModelsFinished = new AtomicBoolean(false);
							
							
							List<Future<?>> parsers = new ArrayList<>();
							for(int parserIndex=0 ; parserIndex < this.propertiesCache.parserThreadsNumber;parserIndex++){
								PeLogger.business.debug("parserThreadsNumber: "+ this.propertiesCache.parserThreadsNumber);
								// Each parser gets its own bean built from the shared queues and
								// the lines flag for this file. The futures are kept so that the
								// parsers can be joined later.
								parsers.add(parserService.submit(context.getBean(FileParserTask.class, event,lines,models,isLinesFinished,activeRunId+1)));
							}
							
							for(int inserterIndex=0 ; inserterIndex < this.propertiesCache.inserterThreadsNumber;inserterIndex++){
								PeLogger.business.debug("inserterThreadsNumber: "+ this.propertiesCache.inserterThreadsNumber);
								// Inserters are started with execute and no future is kept, so
								// nothing joins them.
								inserterService.execute(context.getBean(DBInserterTask.class, models,event.getTableName(),this.isModelsFinished));
							}							
 
							// FileReader decodes with the platform's default charset.
							try (BufferedReader br = new BufferedReader(new FileReader(file))) {
								String line =  null;
							
								//skip header first
								if(event.getHasHeader()){
									PeLogger.business.debug("event " + event.getEventId()+ " --> has header .. skipped header..");
									// The header line is read and discarded.
									line = br.readLine();
								
								}
								//read the remainder of the file
								while ((line = br.readLine()) != null) {
									// Empty lines are never put on the queue.
									if(null != line && !line.equals(""))
										lines.put(line);
								}
							}
							//archive the file
							utility.moveFile(file, event.getArchivingDirectory(),event.getUnzippedFileDirectory());
							// By this point every line has been queued, but not necessarily
							// parsed.
							PeLogger.business.debug(files[i].getName()+" moved to "+ event.getArchivingDirectory());
							
							//waiting until the parser tasks finish
								while(lines.size()>0 ){
									Thread.sleep(this.propertiesCache.readerWaitingSleepTime);
									
								}
								
								this.isLinesFinished.set(true);
								// A parser may still be converting the last line it took, so the
								// models queue is checked only once every parser has ended.
								for (Future<?> parser : parsers)
									parser.get();
								PeLogger.business.debug("finished parsing lines...");
								
								// An empty model queue does not prove the last batch has been
								// written, only that inserters have taken every model.
								while(models.size()>0 ){ 
									Thread.sleep(this.propertiesCache.readerWaitingSleepTime);
								}
									this.isModelsFinished.set(true);
									PeLogger.business.debug("finished inserting moedels...");
							
							if(event.getIsPartitionHandling()){
								
								PeLogger.business.info("-- start handling partition --");
								PeLogger.business.info("drop activeRunId ("+activeRunId+") + 1 - event retuntion count ("+event.getRetuntionCount()+")");
								// Example: with active run id 7 and a retention count of 3,
								// partition 4 is dropped and 8 is stored as the new run id.
								this.dynamicFileLoaderFacade.dropParition(event.getTableName(), activeRunId-event.getRetuntionCount());
								PeLogger.business.info("drop activeRunId -->"+(activeRunId-event.getRetuntionCount()));
								//update run id for next export
								Integer newRunId = activeRunId+1;
								PeLogger.business.info("updating run id to (runId+1) -->"+ newRunId+ " for event: "+this.event.getPartitionKey());
								this.conigurtionFacade.updateConfiguration(String.valueOf((activeRunId+1)), event.getPartitionKey());
								PeLogger.business.debug("Run id updated ...");
								
							}
							
							
							PeLogger.business.info("Finished reading file "+file.getName() +" in "+(System.currentTimeMillis()-start) +" ms"); 
							
							
						}
						
						
						
					}
					
					
				}
			}

		} catch (IOException e) {
			PeLogger.logException(e);
		}catch(Exception e){
			PeLogger.logException(e);
		}catch(Throwable e){
			PeLogger.logThrowable(e);
		}finally{
			// The finally block sets the event's read flag to 0 once per call, after all files are
			// handled or after a failure.
			this.eventsFacade.updateEventIsRead(event.getEventId(),0);
		}

	}
	
	 
	

}
