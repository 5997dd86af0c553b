package com.sap.engine.services.ts;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.services.deploy.DeployService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transaction service, as far as the applications' transaction timeouts go: it follows them through deploy
 * events and configuration changes (AppTimeoutCfgAvailableListener).
 */
public class TransactionServiceFrame implements ApplicationServiceFrame {

    /** Per application: its timeout in seconds (negative: to be read again), or a text why there is none. */
    public static final Map<String, Object> appsTxTimeoutMap = new ConcurrentHashMap<String, Object>();
    public static ApplicationServiceContext serviceContext;

    private DeployService deploy;
    private final AppTimeoutCfgAvailableListener timeoutListener = new AppTimeoutCfgAvailableListener();

    public void start(ApplicationServiceContext context) throws ServiceException {
        deploy = (DeployService) context.getContainerContext().getObjectRegistry().getServiceInterface("deploy");
        if (deploy == null) {
            throw new ServiceException("The transaction service needs the deploy service");
        }
        serviceContext = context;
        deploy.registerDeployListener(timeoutListener);
    }

    public void stop() {
        deploy.unregisterDeployListener(timeoutListener);
        appsTxTimeoutMap.clear();
    }
}
