package com.i2.explore.jaguar.server.pdgejbimp;

import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * 
 * This class provides a thread-safe method in retrieving data for use in caching the
    rules, components, value definitions, etc. of the PDG .
 */
public class PDGCacheMap
    {

	/**
	 * Synchronized so two threads asking for the same database at once get one shared cache
	 * instead of two.
	 */
	public static synchronized PDGCacheImp getPDGCache(String dbname)
		throws XDException{
        PDGCacheImp pdgCache = (PDGCacheImp) _pdgCacheTable.get(dbname);

        if(pdgCache == null)
            {
            pdgCache = new PDGCacheImp();
            _pdgCacheTable.put(dbname, pdgCache);
            }
        return pdgCache;
	}
	
    /**
     * One cache per database name, created lazily and never removed.
     */
    private static Hashtable _pdgCacheTable = new Hashtable();
    }
