/*
 * Keeps an in-memory map of loading events, keyed by Integer, on top of the shared database cache
 * manager. The map is filled when the superclass calls cacheDatabase, and other code reads it
 * through the public field or the getter.
 */
package com.vallator.pe.DynamicFileLoader.cache;

import com.vallator.pe.DynamicFileLoader.facade.EventsFacade;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.common.cache.DatabaseCacheManager;
import com.vallator.pe.common.facade.SmsFacade;
import com.vallator.pe.common.facade.SmsTypeFacade;
import com.vallator.pe.common.facade.SystemPropertyFacade;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DynamicFileLoaderDBCacheManager extends DatabaseCacheManager {

	@Autowired
	private EventsFacade eventsFacade;

	/**
	 * Starts empty, so readers see no events until cacheDatabase has run at least once.
	 */
	public HashMap<Integer, LoadingEventsModel> admLoadingEvents = new HashMap<>();

	public DynamicFileLoaderDBCacheManager(SystemPropertyFacade systemPropertyFacade, SmsFacade smsFacade,
			SmsTypeFacade smsTypeFacade) {
		// The superclass takes the SMS type facade before the SMS facade, so the arguments are
		// passed in a different order from this constructor's parameters.
		super(systemPropertyFacade, smsTypeFacade, smsFacade);
	}

	@Override
	public void cacheDatabase() {
		// Swaps in a new map reference rather than changing the old one, so a caller still holding
		// the previous map keeps seeing its old contents.
		admLoadingEvents = eventsFacade.getAllEvents();
	}

	public HashMap<Integer, LoadingEventsModel> getAdmLoadingEvents() {
		return admLoadingEvents;
	}

	public void setAdmLoadingEvents(HashMap<Integer, LoadingEventsModel> admLoadingEvents) {
		this.admLoadingEvents = admLoadingEvents;
	}
}
