/*
 * Spring component that answers questions about loading events by delegating to three injected
 * services. Column names come from LoaderColumnsService; event records, the msisdn index and the
 * read flag come from LoadingEventsService; and column types looked up by attribute name come from
 * AttributesService. It keeps no state beyond those services, and each method returns the service
 * result unchanged.
 */
package com.vallator.pe.DynamicFileLoader.facade;

import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.DynamicFileLoader.service.AttributesService;
import com.vallator.pe.DynamicFileLoader.service.LoaderColumnsService;
import com.vallator.pe.DynamicFileLoader.service.LoadingEventsService;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventsFacade {

	@Autowired
	private LoaderColumnsService loaderColumnsService;

	@Autowired
	private LoadingEventsService loadingEventsService;

	@Autowired
	private AttributesService attributesService;

	/**
	 * Calls the service's plain getColumns, so unlike getColumnsOrderedByFileIndex it promises no
	 * order.
	 */
	public List<String> getColumnsByEventId(Long eventId) {

		return loaderColumnsService.getColumns(eventId);
	}

	public int getMsisdnIndex(Long eventId) {
		return loadingEventsService.getMsisdnIndex(eventId);
	}

	public String getColumnType(String attibuteName) {
		return attributesService.getColumnType(attibuteName);
	}

	/**
	 * The event's column names come back in file index order, so position i matches field i of a
	 * parsed line.
	 */
	public List<String> getColumnsOrderedByFileIndex(Long eventId) {
		return loaderColumnsService.getColumnsOrderedByFileIndex(eventId);
	}

	public LoadingEventsModel getEvent(Long eventId) {
		return loadingEventsService.getEvent(eventId);
	}

	/**
	 * The map keys are Integer while event ids elsewhere are Long, so a lookup must use an Integer
	 * key; a Long key such as 5L never matches the key 5.
	 */
	public HashMap<Integer, LoadingEventsModel> getAllEvents() {
		return loadingEventsService.getAllEvents();
	}

	/**
	 * The read flag goes in as an int, while LoadingEventsModel holds it as a Boolean; the int
	 * result is the service's own.
	 */
	public int updateEventIsRead(Long eventId, int isRead) {
		return loadingEventsService.updateEventIsRead(eventId, isRead);
	}

}
