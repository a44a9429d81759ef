/*
 * Spring service that looks up the column type stored for an attribute name by handing the name
 * straight to the attributes DAO.
 */
package com.vallator.pe.DynamicFileLoader.service;

import com.vallator.pe.DynamicFileLoader.dao.AttributesDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttributesService {
    
    @Autowired
    private AttributesDao attributesDao;

    public String getColumnType(String attibuteName) {
        return attributesDao.getColumnType(attibuteName);
    }

}
