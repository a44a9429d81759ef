/*
 * Spring component that reads loading events through the events DAO: single events, an event's
 * msisdn index, read-flag updates, and a map of all active events with their columns attached.
 */
package com.vallator.pe.DynamicFileLoader.service;

import com.vallator.pe.DynamicFileLoader.dao.LoadingEventsDao;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LoadingEventsService {

    @Autowired
    private LoadingEventsDao loadingEventsDao;

    public LoadingEventsModel getEvent(Long eventId) {
        return loadingEventsDao.getEvent(eventId);
    }

    /**
     * Columns are loaded for every fetched event, including inactive ones, but only active events
     * enter the map. Keys are positions in the DAO's list, not event IDs: for the list [A
     * inactive, B active] the map holds only 1 → B.
     */
    public HashMap<Integer, LoadingEventsModel> getAllEvents() {
        
        HashMap<Integer, LoadingEventsModel> eventsMap = new HashMap<>();
        
        List<LoadingEventsModel> admLoadingEventsList = loadingEventsDao.getAllEvents();
        
        for(int i = 0; i < admLoadingEventsList.size(); i++){
            
            admLoadingEventsList.get(i).setColumns(loadingEventsDao.getColumns(admLoadingEventsList.get(i)
                    .getEventId()));
            
            if(admLoadingEventsList.get(i).getIsActive())
                eventsMap.put(i, admLoadingEventsList.get(i));
        }
        
        return eventsMap;
        
    }
    
    public int getMsisdnIndex(Long eventId){
        return loadingEventsDao.getMsisdnIndex(eventId);
    }
    
    public int updateEventIsRead(Long eventId, int isRead) {
        return loadingEventsDao.updateEventIsRead(eventId, isRead);
    }
    
}
