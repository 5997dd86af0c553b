package com.sap.engine.services.applocking;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.deploy.DeployService;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application locking service: takes its secure mode from the service properties (at its start and when they
 * change while it runs; an unknown mode is refused as a change) and follows the fail-over
 * mode of the applications (those that are locked when their server goes down) through deploy events.
 */
public class AppLockingApplicationFrame implements ApplicationServiceFrame {

	private static final Map<String, String> appsFailoverModeMap = new ConcurrentHashMap<String, String>();
	private static ApplicationServiceContext serviceContext;

	private DeployService deploy;
	private final AppFailoverModeDeployListener deployListener = new AppFailoverModeDeployListener();

	public void start(ApplicationServiceContext context) throws ServiceException {
		deploy = (DeployService) context.getContainerContext().getObjectRegistry().getServiceInterface("deploy");
		if (deploy == null) {
			throw new ServiceException("The applocking service needs the deploy service");
		}
		serviceContext = context;
		AppLockingAccessPermissionProvider.setSecureMode(context.getServiceState().getProperties(), true);
		context.getServiceState().registerRuntimeConfiguration(new RuntimeConfiguration() {
			public void updateProperties(Properties properties) throws ServiceException {
				try {
					AppLockingAccessPermissionProvider.setSecureMode(properties, false);
				} catch (IllegalArgumentException e) {
					throw new ServiceException(e.getMessage());
				}
			}
		});
		deploy.registerDeployListener(deployListener);
	}

	public void stop() {
		deploy.unregisterDeployListener(deployListener);
		serviceContext = null;
		appsFailoverModeMap.clear();
	}

	/** The fail-over mode of each application that is locked when its server goes down. */
	public static Map<String, String> getAppsFailoverModeMap() {
		return appsFailoverModeMap;
	}

	public static ApplicationServiceContext getApplicationServiceContext() throws TechnicalLockException {
		if (serviceContext == null) {
			throw new TechnicalLockException("The applocking service is not started");
		}
		return serviceContext;
	}
}
