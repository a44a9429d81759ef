package com.vallator.pe.common.cache;

/**
 * Settings of the common lifecycle; subclasses bind them by name with their own keys.
 */
public class CommonProperties {
	/**
	 * Seconds between two refreshes of the database cache.
	 */
	public int cacheRefreshTime;

	/**
	 * This is also the first delay of the refresh. Zero or less makes scheduling the refresh
	 * throw.
	 */
	public int getCacheRefreshTime() {
		return cacheRefreshTime;
	}

	public void setCacheRefreshTime(int cacheRefreshTime) {
		this.cacheRefreshTime = cacheRefreshTime;
	}
}
