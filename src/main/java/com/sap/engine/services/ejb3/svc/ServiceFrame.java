package com.sap.engine.services.ejb3.svc;

import com.sap.engine.services.ejb3.model.BeanIdentity;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.security.api.IRole;
import com.sap.security.api.IRoleFactory;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.PrincipalIterator;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.UserAlreadyExistsException;
import com.sap.security.api.srvUser.IServiceUserFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

public abstract class ServiceFrame {

	/** One and only instance of this class */
	private static ServiceFrame instance = null;

	/** Configuration used in startup and other places */
	private StartupConfiguration configuration;
	
	/** Service modules controlled by this ServiceFrame */
	private ServiceModule[] svcModules;
	
	/** Map holding interfaces provided by the ServiceModules */
	private Map<Class<?>, Object> interfaces = new HashMap<Class<?>, Object>();
	
	/** 
	 * Index of service module to which ServiceFrame has tried to pass control
	 * during its startup or shutdown. By default it is not passed to any service module. 
	 */
	private int lastAttemptedModule = -26;
	
	/** State of current instance of this class */
	private ServiceStatus state = ServiceStatus.SERVICE_NOT_INITIALIZED;
	
	/** Name of EJB destroyer role used internally */
	private static final String EJB_DESTROYER_ROLE_NAME = "EJB_DESTROYER"; 
	
	/** Name of EJB destroyer user used internally */
	private final static String EJB_SERVICE_USER_NAME = "ejb_service";
	
	/** Boolean flag indicating whether EJB_DESTROYER service user already exists in user management */
	boolean ejbServiceUserExists = false;
	

	public ServiceFrame(StartupConfiguration _configuration) {
		this.configuration = _configuration;
	}

	/**
	 * Returns one and only instance of this class. If the object is not created, i.e., if
	 * service has not been started yet, throws IllegalStateException
	 * */
	public static ServiceFrame getService() throws IllegalStateException{
		assertNotStopped();
		return instance;
	}

	/**
	 * Creates startup context wrapping resources provided by service container and passing them to service modules controlled by this ServiceFrame
	 * */
	protected abstract StartupContext createStartupContext(); 
	
	/** Returns actual type of startup context supported by service modules controlled by this ServiceFrame */ 
	protected abstract Class<? extends StartupContext> getStartupContextClass();
	
	/**
	 * Performs implementation specific startup after all service modules have been started.
	 * */
	protected abstract void startCustom() throws Exception;
	
	/**
	 * Stops anything started in startCustom() method.
	 * */
	protected abstract void stopCustom();
	
	protected abstract Location getLocation();
	
	/**
	 * Starts service instance
	 * */
	public void start() throws Exception{
		assertStopped();
		
		try{
			
			createEJBServiceUser();
			
			StartupContext startupContext = createStartupContext();
			// create instance
			instance = this;
			
			state = ServiceStatus.SERVICE_STARTING;
			
			createServiceModules(startupContext);
			
			startServiceModules(startupContext);
			
			try{
				startCustom();
			}catch(Exception e){
				stop();
				throw e;
			}
			
			state = ServiceStatus.SERVICE_RUNNING; 
		}finally{
			if(state != ServiceStatus.SERVICE_RUNNING) {
				instance = null;
			}
		}
	}

	/**
	 * Creates service modules controlled by this ServiceFrame
	 * @throws Exception If such occur during service module loading
	 * */
	private void createServiceModules(StartupContext startupContext) throws Exception{
		int modulesCount = this.getServiceConfiguration().getServiceModules().length;
		svcModules = new ServiceModule[modulesCount];
		int i = 0;
		Class moduleClass = null;
		
		try{
			for(i = 0; i < modulesCount; i++){
				moduleClass = Class.forName(configuration.getServiceModules()[i]);
				try{
					Constructor c = moduleClass.getConstructor(this.getStartupContextClass());
					svcModules[i] = (ServiceModule) c.newInstance(startupContext);
				}
				catch(NoSuchMethodException nsme){
					Constructor c = moduleClass.getConstructor();
					svcModules[i] = (ServiceModule) c.newInstance();
				}
			}
			
		}catch(Exception e) {
			instance = null;
			String errMsg = "Service EJB Container won't start because it was" +
					"unable to create service module "+
					configuration.getServiceModules()[i];
			SimpleLogger.traceThrowable(500, getLocation(),
				e, "ASJ.ejb.007002", "{0}", new Object[]{errMsg});
			throw e;
		}
	}

	/**
	 * Attempts to start service modules controlled by this service frame.
	 * The modules are started one after another, each one completely (or until it throws an exception) before the next.
	 * If one service module fails to start, this method stops the service, including the modules
	 * attempted so far, and rethrows the exception.
	 * */
	private void startServiceModules(StartupContext startupContext) throws Exception{
		try{
			for(int i = 0; i < svcModules.length; i++){
				lastAttemptedModule = i;
				svcModules[i].start(startupContext);
				
				cacheServiceModuleInterface(svcModules[i]);
			}
			
		}catch(Exception e) {
			String errMsg = "Service EJB Container won't start because it was unable to initialize service module "+
							svcModules[lastAttemptedModule].getName();
			SimpleLogger.traceThrowable(500, getLocation(),
					e, "ASJ.ejb.007003", "{0}", new Object[]{errMsg});
			stop();
			throw e;
		}	
	}
	
	@SuppressWarnings("unchecked")
	private void cacheServiceModuleInterface(ServiceModule sm) throws Exception{
		Map provided = sm.getProvidedInterfaces();
		cacheServiceModuleInterfaceHelper(sm.getName(), provided);
	}
	
	/**
	 * Takes interfaces provided by service module that started.
	 * Checks the map with the interfaces and caches them.
	 * */
	@SuppressWarnings("unchecked")
	private void cacheServiceModuleInterfaceHelper(String moduleName, Map provided) throws Exception{
		if(provided.containsKey(null)) {
			String errMsg = "Service EJB Container won't start because type for "+
				"an interface provided by service module "
				+moduleName+" is null";
			getLocation().debugT(errMsg);
			throw new IllegalStateException(errMsg);
		}
		
		if(provided.containsValue(null)) {
			String errMsg = "Service EJB Container won't start be souse " +
						"implementation for an interface provided by service module "
				+moduleName+" is null";
			getLocation().debugT(errMsg);
			throw new IllegalStateException(errMsg);
		}
		
		//an interface may be provided by one service module only
		if(!disjoint(provided.keySet(), interfaces.keySet())) {
			String errMsg = "Service EJB Container won't start because an interface provided by service module "
				+moduleName+" has already been provided by another service module.";
			getLocation().debugT(errMsg);
			throw new IllegalStateException(errMsg);
		}
		
		interfaces.putAll(provided);
	}

	
	/**
	 * Returns <code>true</code> iff the given collections have no elements in
	 * common. By definition, two collections are disjoint if they share no common
	 * elements, and the empty collection is disjoint from any collection (even
	 * itself).
	 * @param c1 a collection
	 * @param c2 another collection
	 * @return <code>true</code> iff the intersection of the collections is empty
	 */
	private boolean disjoint(Collection c1, Collection c2) {
		if (((c1 instanceof Set)  && !(c2 instanceof Set)) ||
				(c1.size() > c2.size())) {
		Collection tmp = c1;
		c1 = c2;
		c2 = tmp;
		}
		Iterator i = c1.iterator();
		while (i.hasNext()) {
		if (c2.contains(i.next())) { return false; }
		}
		return true;
			}

	/**
	 * Stops service instance.
	 * To be certain of its state retrieve actual status using getServiceStatus() on this instance
	 * */
	public void stop(){
		assertNotStopped();
		state = ServiceStatus.SERVICE_STOPPING;
		stopCustom();
		// stop the attempted service modules in reverse order
		for(int i = lastAttemptedModule; i >=0; i--) {
			try{
				svcModules[i].stop();
			}
			catch(Exception e){
				SimpleLogger.traceThrowable(500, getLocation(),
						e, "ASJ.ejb.007004", 
						"Unable to stop service module {0}. Continueing stopping other service modules",
						new Object[]{svcModules[i].getName()});
			}
		}
		interfaces.clear();
		svcModules = null;
		instance = null;
	}
	
	/**
	 * Returns actual status of this service.
	 * If service is not created, i.e., trying to get using this method
	 * exception indicating this state will be thrown.
	 * @throws IllegalStateException If service is not created. 
	 * At the moment there is no test if instance is created but not running.
	 * */
	public synchronized ServiceStatus getServiceStatus(){
		assertNotStopped();
		return state;
	}
	
	private StartupConfiguration getServiceConfiguration(){
		return configuration;
	}
	
	
	/**
	 * Returns object implementing interface ic if it is provided 
	 * by ServiceModules controlled by this ServiceFrame.
	 * @returns Object implementing interface ic if it is provided 
	 * by ServiceModules controlled by this ServiceFrame.
	 * @throws InterfaceNotProvidedException If specified interface is not provided by ServiceModules controlled by this ServiceFrame 
	 * */
	public <T>T getProvidedInterface(Class<T> ic) throws InterfaceNotProvidedException {
		assertNotStopped();
		Object o = interfaces.get(ic);
		if(o != null) {
			return ((T)o);
		}
		throw new InterfaceNotProvidedException("Interface "+ ic.getName()+
				" is not provided by any service module. Probably the responsible " +
				"service module has not been started yet");
	}

	/** 
	 * Throws exception if this ServiceFrame is stopped.
	 * */
	protected static void assertNotStopped(){
		if(instance == null) {
			throw new IllegalStateException("Service EJB Container is stopped");
		}
	}
	
	protected static void assertStopped(){
		if(instance != null) {
			throw new IllegalStateException("Service EJB Container is running");
		}
	}

	/**
	 * Method destroys bean object or throws an exception when it occurs during destroy.
	 *	@param ci Bean object that is to be removed.
	 *  @param location The location to log any thrown exceptions by the bean.
	 *  @throws Exception If destroying the bean fails.
	 * */ 
	public void ejb_destroy_with_exception(ComponentInterface ci, Location location) throws Exception{
		BeanIdentity beanIdentity = null;
		try{	
				InstanceIdentity instanceIdentity = ci.ejb_getInstanceIdentity();
				beanIdentity = instanceIdentity.getBeanIdentity();
				ejb_destroy_internal(ci);
		}
		catch(Exception rex){
			Exception exc = new Exception(rex);
			location.traceThrowableT(500, "Method ejb_destroy() failed. Bean: "+beanIdentity, exc);
			throw exc;
		}
	}
	
	public void ejb_destroy(ComponentInterface ci, Location location){
		BeanIdentity beanIdentity = null;
		try{
			InstanceIdentity instanceIdentity = ci.ejb_getInstanceIdentity();
			beanIdentity = instanceIdentity.getBeanIdentity();
			ejb_destroy_internal(ci);
		}
		catch(Exception rex){
			Exception exc = new Exception(rex);
			location.traceThrowableT(500, "Method ejb_destroy() failed. Bean: "+beanIdentity, exc);
		}
	}


	private void ejb_destroy_internal(ComponentInterface ci) throws Exception {
		if(ci == null){
			return;
		}
		PrivilegedExceptionAction<Object> codeToBeExecutedWithPriviligedUser = new PrivilegedExceptionAction<Object>() {
			@Override
			public Object run() throws RemoteException {
				ci.ejb_destroy();
				return null;
			}
		};
		executePriviligedCall(codeToBeExecutedWithPriviligedUser);
	}
	
	
	/**
	 * Creates the technical user needed to execute the special method calls ejb_destroy internally. 
	 * The newly created user is added to the EJB_DESTROYER role as member.
	 * */
	private void createEJBServiceUser() throws Exception{
		try{
			createEJBServiceUserInternal();	
		}catch(UMException umeExc){
			Exception serviceExc = new Exception("Unexpected exception occurred while creating user " +
					EJB_SERVICE_USER_NAME+" and assigning role "+EJB_DESTROYER_ROLE_NAME, umeExc);
			getLocation().traceThrowableT(500, "Can't create EJB Service technical user. Reason: ", serviceExc);
		}
	}
	
	
	/**
	 * Creates technical user, called internally by createEJBServiceUser()
	 * */
	private void createEJBServiceUserInternal() throws UMException{
		IServiceUserFactory userFactory = UMFactory.getServiceUserFactory();
		IRoleFactory rf = UMFactory.getRoleFactory();
		IRole adminRole = rf.getRoleByUniqueName(EJB_DESTROYER_ROLE_NAME);
		String ejbDestroyerRoleUniqueID = adminRole.getUniqueID();
		
		IUser ejbServiceUser = null;
		//if the user exists, just assign the role
		try {
			//user exists - assign him role
			ejbServiceUser = userFactory.getServiceUser(EJB_SERVICE_USER_NAME);	
			boolean isMember = ejbServiceUser.isMemberOfRole(ejbDestroyerRoleUniqueID, true);
			if (!isMember) {
				//add user to role
				rf.addUserToRole(ejbServiceUser.getUniqueID(), ejbDestroyerRoleUniqueID);
			}
			
		}catch(NoSuchUserException noSuchUserExc){
			//user still does no exist - create it and assign the role
			try {
				userFactory.createServiceUser(EJB_SERVICE_USER_NAME);
				ejbServiceUser = userFactory.getServiceUser(EJB_SERVICE_USER_NAME);	
				rf.addUserToRole(ejbServiceUser.getUniqueID(), ejbDestroyerRoleUniqueID);
			} catch (UserAlreadyExistsException uaex) {
				//the user has been created meanwhile
				ejbServiceUser = userFactory.getServiceUser(EJB_SERVICE_USER_NAME);	
				boolean isMember = ejbServiceUser.isMemberOfRole(ejbDestroyerRoleUniqueID, true);
				if (!isMember) {
					//add user to role
					rf.addUserToRole(ejbServiceUser.getUniqueID(), ejbDestroyerRoleUniqueID);
				}
			}
		}
		ejbServiceUserExists = true;
	}
	
	
	/**
	 * This method is used internally for all privilaged method executions with interface methods (like ejb_destroy() method).
	 * It wraps a call to the user management and executes the given PriviligedExceptionAction with a Subject of a technical user.
	 * This user is the ejb_service user or, if it could not be created, the first user found in the EJB_DESTROYER role.
	 * @param codeToBeExecutedWithAdminUser The code to execute with the technical user.
	 * @return The result of the executed code.
	 */
	public Object executePriviligedCall(PrivilegedExceptionAction<Object> codeToBeExecutedWithAdminUser)throws PrivilegedActionException{
		try{
			return executePriviligedCallInternal(codeToBeExecutedWithAdminUser);
		}catch(Exception exc){
			PrivilegedActionException actionExc = new PrivilegedActionException(exc);
			getLocation().traceThrowableT(500, "The specified code to be run with priviliged " +
					"user in "+EJB_DESTROYER_ROLE_NAME+" role failed. Reason: " , actionExc);
			throw actionExc;
		}

	}
	
	/**
	 * Will be called internally by executePriviligedCall().
	 * @param codeToBeExecutedWithAdminUser The code to execute with the technical user.
	 * @return The result of the executed code.
	 * @throws UMException
	 * @throws PrivilegedActionException
	 */
	private Object executePriviligedCallInternal(final PrivilegedExceptionAction<Object> codeToBeExecutedWithAdminUser) throws UMException, PrivilegedActionException{

		// logon uid of the ejb destroyer user
		String ejbDestroyerUserLogonUid = ejbServiceUserExists ? EJB_SERVICE_USER_NAME : null;
		if(ejbDestroyerUserLogonUid == null){
			//if the user could not be created by ourself - get it the standard way
			ejbDestroyerUserLogonUid = getEjbDestroyerUserLogonUid();
		}

		IUser iUser =  UMFactory.getUserFactory().getUserByLogonID(ejbDestroyerUserLogonUid);		
		
		Subject runAsSubject = new Subject();
		((Set) runAsSubject.getPrincipals()).add(iUser);
				
		return Subject.doAs(runAsSubject, codeToBeExecutedWithAdminUser);
	}
	
	/**
	 * Returns the logon uid of the first user, that has been found
	 * in the EJB_DESTROYER role
	 * @return String
	 * @throws UMException
	 */
	private String getEjbDestroyerUserLogonUid() throws UMException{
		boolean getChildMembers = true;
		IRole destroyerRole = UMFactory.getRoleFactory().getRoleByUniqueName(EJB_DESTROYER_ROLE_NAME);
		Iterator it = destroyerRole.getUserMembers(getChildMembers);
		PrincipalIterator iterator = new PrincipalIterator(it, 2);

		//iterate over members and get the first account
		while (iterator.hasNext()) {
			IUser iUser = (IUser)iterator.next();
			IUserAccount[] accounts = iUser.getUserAccounts();
			
			if (accounts!=null && accounts.length>0) {
				
				return accounts[0].getLogonUid();
			}
		}

		throw new UMException("Error while accessing a user in role "+EJB_DESTROYER_ROLE_NAME);
	}
}
