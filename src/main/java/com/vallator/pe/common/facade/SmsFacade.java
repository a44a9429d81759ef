package com.vallator.pe.common.facade;

import org.springframework.stereotype.Component;

/**
 * Handed to DatabaseCacheManager by the engines; this loader calls none of its members.
 */
@Component
public class SmsFacade {
}
