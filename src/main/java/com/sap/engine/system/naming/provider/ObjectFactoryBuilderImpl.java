/*
 * Implements a JNDI object factory builder that hands out one dispatching factory and defers the
 * real choice of factory to each getObjectInstance call. That call resolves in order: the factory
 * class named in a Reference, then the schemes of its URL addresses, then the colon-separated
 * java.naming.factory.object list. It falls back to returning the input object unchanged.
 * Factories are looked up through the ResolverManager singleton, and logging goes through that
 * manager's logger, fetched lazily on first use.
 */
package com.sap.engine.system.naming.provider;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirObjectFactory;
import javax.naming.spi.ObjectFactory;
import javax.naming.spi.ObjectFactoryBuilder;

public class ObjectFactoryBuilderImpl implements ObjectFactoryBuilder{

  private ObjectFactory defaultOF =  new DefaultObjectFactory();

  /**
   * This one inner instance serves every createObjectFactory call; as an inner class it calls back
   * into this builder's resolution and logging.
   */
  private ObjectFactory proxyFactory =  new DispatchObjectFactory();

  private LogHelper logger = null;


  public ObjectFactoryBuilderImpl(){
    //nothing to do here
  }

  public ObjectFactory createObjectFactory(Object obj, Hashtable env)
  throws NamingException{

    log("A dummy ObjectFactory/DirObjectFactory implementation will be returned. The real search and loading of a proper object factory will be made in getObjectInstance() call.");
    // Both obj and env are ignored, so the same factory is returned for any input and resolution
    // happens per lookup.
    return proxyFactory;

  }
  

  private Object _getObjectInstance(Object obj,
                                 Name name,
                                 Context nameCtx,
                                 Hashtable environment,
                                 Attributes attr)
  throws Exception{

    Reference ref = null;
    
    Object result = null;

    // Objects that are neither Reference nor Referenceable leave ref null and go straight to the
    // environment property check.
    if (obj instanceof Reference)
      ref = (Reference) obj;
    else if (obj instanceof Referenceable)
      ref = ((Referenceable) obj).getReference();

    ResolverManager mgr = (ResolverManager) ResolverManager.getInstance();
    
    ObjectFactory fac = null;
    
    if (ref != null) {
    
      String factoryName = null;
      
      // first check for a factory class name in the Reference

      factoryName = ref.getFactoryClassName();
      
      // A named factory class is final: if the manager finds nothing, obj is returned without
      // trying URL addresses or the environment list.
      if (factoryName != null) {
      
        try {
        	
          fac = mgr.findObjectFactory(factoryName);
          
        } catch (Exception e) {
        	
          // Any load failure is wrapped so callers only see NamingException, with the original
          // kept as root cause.
          NamingException ne = new NamingException("Exception while trying to load factory with name: " + factoryName);
          
          ne.setRootCause(e);
          
          throw ne;
          
        }
      
        if (fac != null) {
        	
          // The factory receives ref, not obj, so a Referenceable input reaches it already
          // converted.
          if (fac instanceof DirObjectFactory)
            return ((DirObjectFactory) fac).getObjectInstance(ref, name, nameCtx, environment, attr);
          else
            return fac.getObjectInstance(ref, name, nameCtx, environment);
        } else   
          return obj;
      }
      
      

      // now search by URL
      
      RefAddr addr;

      for (int i = 0; i < ref.size(); i++) {
      
        addr = ref.get(i);
        
        // Only string addresses typed "URL" in any letter case count; for example an address of
        // type "url" is tried.
        if ((addr instanceof StringRefAddr) && addr.getType().equalsIgnoreCase("URL")) {

          String url = (String) addr.getContent();
          
          if (url != null) {
          
            String scheme = DefaultInitialContext._getURLScheme(url);
            
            try {
            	
              // The first URL whose scheme yields a factory returns its result, and obj rather
              // than ref is passed. A NamingException from the lookup or from that factory is
              // swallowed and the next address is tried, while other exceptions propagate.
              fac = mgr.findURLContextFactory(scheme, environment);
              //this check is needed so we can skip a factory that will not return a OF for this url
              if (fac != null){
            	  if (fac instanceof DirObjectFactory)
            		  return ((DirObjectFactory) fac).getObjectInstance(obj, name, nameCtx, environment, attr);
            	  else
            		  return fac.getObjectInstance(obj, name, nameCtx, environment);
              }
            } catch (NamingException e) {
              //ignore this exception - this URL doesn't have corresponding url ctx.providers and factories
            }
              
          }
          
        }
        
      }
      
    }

    // check java.naming.factory.object

    String objFacs = (String) environment.get(Context.OBJECT_FACTORIES);

    if (objFacs != null) {
    
      log("Environment property " + Context.OBJECT_FACTORIES + " = " + objFacs + " will be searched for a proper factory");
      
      // For example, "a.B : c.D" yields "a.B" and "c.D" after trimming. A null lookup result skips
      // that name, but any exception aborts the whole call with the full property value in the
      // message.
      StringTokenizer tokenizer = new StringTokenizer(objFacs, ":");
      
      String objFac = null;
      
      ObjectFactory found = null;
      
      Vector factories = new Vector();
      
      while (tokenizer.hasMoreTokens()) {
      
        objFac = tokenizer.nextToken().trim();
        
        try {
          log("Will try to load ObjectFactory with name " + objFac);
          found = mgr.findObjectFactory(objFac);
          
          if (found != null)
            factories.add(found);
        
        } catch (Exception ne) {
          NamingException e = new NamingException("No Object Factory found for "+Context.OBJECT_FACTORIES+"=" + objFacs);
          
          e.setRootCause(ne);
          
          throw e;
        }
        
      }
      
      // The vector is never null here; factories are only consulted when at least one was loaded.
      if ((factories != null) && (factories.size() > 0))
        result = createObjectFromFactories(obj, name, nameCtx, environment, factories, attr);
      
    }

    return (result != null) ? result : obj;
  }


  /**
   * Tries in turn to create an Object from a List of ObjectFactory-ies. Continues
   * until receives non null result from getObjectInstance() or whole List is iterated.
   */
  private Object createObjectFromFactories(Object obj,
                                             Name name,
                                             Context nameCtx,
                                             Hashtable environment,
                                             Vector factories, Attributes attr)
  throws Exception{

    ObjectFactory factory = null;

    Object answer  = null;

    log("Will try the loaded factories to see which one will return non null result.");

    // Factories run in property order; an exception from one stops the loop and reaches the
    // caller.
    for (int i = 0; i < factories.size(); i++) {
    
      factory = (ObjectFactory) factories.get(i);
      
      // attr is null when the lookup came through the four-argument dispatch method.
      if (factory instanceof DirObjectFactory) {
      
        answer = ((DirObjectFactory) factory).getObjectInstance(obj, name, nameCtx, environment, attr);
        
        log("Factory " + factory  + " getObjectInstance() result " + answer);
        
        if (answer != null)
          return answer;
          
      } else {
      
        answer = factory.getObjectInstance(obj, name, nameCtx, environment);
        
        log("Factory " + factory  + " getObjectInstance() result " + answer);
        
        if (answer != null)
          return answer;
          
      }
      
    }

    return null;

  }
  

  
  /**
   * Runs only while no logger is cached; if the manager supplies none, every later log call
   * repeats this lookup.
   */
  private void initLogger(){
	  if (logger == null) {
	      ResolverManager mgr = null;
	      try{
	      	mgr = (ResolverManager)ResolverManager.getInstance();
	      }catch(NamingException ne){
	      	//can not avoid this exception
	      }
	      logger = mgr.getLogger();
	    }
  }
  
  
  private void log(String message) {

    if (logger == null) {
    	initLogger();
    }
    
    if (logger != null){
		// Messages are dropped unless the logger reports logging enabled for this location.
		if (logger.toLogPathInLocation()) {
			logger.logStringInPath(message);
		}
	  }	  

  }

  
  
  /**
   * Uses the same lazy initialisation and enablement check as log, but records the throwable
   * through logCatching.
   */
  private void logThrowable(Throwable ex) {
	  
	    if (logger == null) {
	    	initLogger();
	    }
	    
	    if (logger != null){
			if (logger.toLogPathInLocation()) {
				logger.logCatching(ex);
			}
		  }	  

  }

  
  
  /*
   *  This is a "proxy" or "dummy" factory, which is returned by ObjectFactoryBuilder.
   *  It will wait for getObjectInstance() call and delegate it to ObjectFactoryBuilder
   *  to get the final result.
   */
  class DispatchObjectFactory implements DirObjectFactory{
  	
    /**
     * Plain lookups pass null attributes, so directory factories found later receive null attr.
     */
    public Object getObjectInstance(Object obj, Name name,
    Context nameCtx, Hashtable environment)
    throws Exception{
    	log("Will delegate the call to the ObjectFactoryBuilder to find a proper factory");
      return _getObjectInstance(obj, name, nameCtx, environment, null);
    }

    /**
     * Directory lookups forward their attributes, which a DirObjectFactory found by any of the
     * three steps receives.
     */
    public Object getObjectInstance(Object obj, Name name,
    Context nameCtx, Hashtable<?,?> environment, Attributes attrs)
    throws Exception{
    	log("Will delegate the call to the ObjectFactoryBuilder to find a proper dir factory");
      return _getObjectInstance(obj, name, nameCtx, environment, attrs);
    }
    
  }
  
  
}
