/*
 * Spring service that returns the column names configured for an event, either in the order the
 * columns DAO gives them or ordered by each column's index in the input file.
 */
package com.vallator.pe.DynamicFileLoader.service;

import com.vallator.pe.DynamicFileLoader.dao.LoaderColumnsDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoaderColumnsService {

  @Autowired
  private LoaderColumnsDao loaderColumnsDao;

  public List<String> getColumns(Long eventId) {
    return loaderColumnsDao.getColumn(eventId);
  }

  public List<String> getColumnsOrderedByFileIndex(Long eventId) {
    return loaderColumnsDao.getColumnsOrderedByFileIndex(eventId);
  }

}
