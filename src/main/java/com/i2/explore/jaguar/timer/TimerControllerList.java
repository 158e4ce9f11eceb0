/*
 * Eagerly creates one shared instance holding a Hashtable keyed by database name; callers reach
 * the table through getStatesTable, and removeEntryForTimerControllerListTable drops one
 * database's entry.
 */
package com.i2.explore.jaguar.timer;

import java.util.Hashtable;

public class TimerControllerList {

    public static TimerControllerList getTimerControllerListInstance(){
        return _timerControllerListINSTANCE;
    }
    
    public Hashtable getStatesTable(){
        return _timerStates;
    } 
    
    public void removeEntryForTimerControllerListTable(String dbName){
        _timerStates.remove(dbName);
    }
    
    private static final TimerControllerList _timerControllerListINSTANCE =  new TimerControllerList();
      
    private Hashtable _timerStates = new Hashtable();
  
}
