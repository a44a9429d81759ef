package com.vallator.pe.DynamicFileLoader.facade;

import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.DynamicFileLoader.service.AttributesService;
import com.vallator.pe.DynamicFileLoader.service.LoaderColumnsService;
import com.vallator.pe.DynamicFileLoader.service.LoadingEventsService;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Single entry point over the column, event and attribute services for the loader.
 */
@Component
public class EventsFacade {

	@Autowired
	private LoaderColumnsService LoaderColumnsService;

	@Autowired
	private LoadingEventsService LoadingEventService;

	@Autowired
	private AttributesService attributesService;

	/**
	 * Same service type as LoadingEventService; both fields hold an injected LoadingEventsService.
	 */
	@Autowired
	private LoadingEventsService EventLoadingEventsService;

	public List<String> getColumnsByEventId(Long eventId) {

		return LoaderColumnsService.getColumns(eventId);
	}

	public int getMsisdnIndex(Long eventId) {
		return LoadingEventService.getMsisdnIndex(eventId);
	}

	public String getColumnType(String attibuteName) {
		return attributesService.getColumnType(attibuteName);
	}

	/**
	 * The event's column names come back in file index order, so position i matches field i of a
	 * parsed line.
	 */
	public List<String> getColumnsOrderedByFileIndex(Long eventId) {
		return LoaderColumnsService.getColumnsOrderedByFileIndex(eventId);
	}

	public LoadingEventsModel getEvent(Long eventId) {
		return EventLoadingEventsService.getEvent(eventId);
	}

	/**
	 * Events are keyed by Integer even though eventId is a Long.
	 */
	public HashMap<Integer, LoadingEventsModel> getAllEvents() {
		return EventLoadingEventsService.getAllEvents();
	}

	/**
	 * isRead is passed as an int flag; the return value comes straight from the service.
	 */
	public int updateEventIsRead(Long eventId, int isRead) {
		return EventLoadingEventsService.updateEventIsRead(eventId, isRead);
	}

}
