/*
 * Changes the value of one setting in LK_SYSTEM_PROPERTIES, found by its key, through Spring's
 * JdbcTemplate.
 */
package com.vallator.pe.common.facade;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Writes the engines' settings held in LK_SYSTEM_PROPERTIES.
 */
@Component
public class ConigurtionFacade {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * The value comes first and the key second, to match the order of the two placeholders.
	 */
	public void updateConfiguration(String value, String key) {
		jdbcTemplate.update("update LK_SYSTEM_PROPERTIES set ITEM_VALUE = ? where ITEM_KEY = ?", value, key);
	}
}
