package com.vallator.pe.common.cache;

import org.springframework.stereotype.Component;

/**
 * Handed to CommonEventsManager by the engines; this loader calls none of its members.
 */
@Component
public class DatabasePropertiesCacheManager {
}
