package com.vallator.pe.common.cache;

import com.vallator.pe.common.facade.SmsFacade;
import com.vallator.pe.common.facade.SmsTypeFacade;
import com.vallator.pe.common.facade.SystemPropertyFacade;

/**
 * Holds an engine's database tables in memory; CommonEventsManager fills it at start and on every
 * refresh.
 */
public abstract class DatabaseCacheManager {

	/**
	 * The facades are taken for the engines that cache their tables; this loader uses none of them.
	 */
	public DatabaseCacheManager(SystemPropertyFacade systemPropertyFacade, SmsTypeFacade smsTypeFacade,
			SmsFacade smsFacade) {
	}

	/**
	 * Called once before the engine starts, then on the one-thread scheduler, so the scheduled
	 * runs never overlap.
	 */
	public abstract void cacheDatabase();
}
