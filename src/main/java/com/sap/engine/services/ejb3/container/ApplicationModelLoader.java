package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.services.ejb3.container.appdownload.ApplicationDownloader;
import com.sap.engine.services.ejb3.model.MetadataSourceType;
import com.sap.engine.services.ejb3.model.MsgActivationConfigProperty;
import com.sap.engine.services.ejb3.model.TransactionAttribute;
import com.sap.engine.services.ejb3.model.impl.BeanImpl;
import com.sap.engine.services.ejb3.model.impl.BusinessMethodImpl;
import com.sap.engine.services.ejb3.model.impl.ContainerTransactionImpl;
import com.sap.engine.services.ejb3.model.impl.MessageBeanImpl;
import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.model.impl.MsgActivationConfigImpl;
import com.sap.engine.services.ejb3.model.impl.MsgActivationPropertyImpl;
import com.sap.engine.services.ejb3.model.impl.RemoveMethodImpl;
import com.sap.engine.services.ejb3.model.impl.StatefulSessionBeanImpl;
import com.sap.engine.services.ejb3.model.impl.StatelessSessionBeanImpl;
import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;
import com.sap.engine.services.ejb3.model.persistent.PersistentBean;
import com.sap.engine.services.ejb3.model.persistent.PersistentModule;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

import com.sap.tc.logging.Severity;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.Remove;
import javax.ejb.TransactionAttributeType;

/**
 * Loads an application to run: its jars (downloaded from its configuration into the work folder if they are not
 * there), a class loader over them, and the model of its beans from their classes' annotations (remove methods,
 * transaction attributes, activation configuration).
 */
public class ApplicationModelLoader implements Action {
  private final String applicationName;
  private final EJBContainer ejbContainer;
  private LoadedApplication loaded;

  public ApplicationModelLoader(String applicationName) {
    this.applicationName = applicationName;
    this.ejbContainer = ServiceFrame.getService().getProvidedInterface(EJBContainer.class);
  }

  public String getName() {
    return "Loading the EJBs of " + applicationName;
  }

  public List<String> perform() throws ActionException {
    PersistentApplication application = ejbContainer.getPersistentApp(applicationName);
    if (application == null) {
      throw new ActionException("Application " + applicationName + " has no EJBs deployed");
    }
    String workDirectory = ejbContainer.getModule().getDeployCommunicator().getMyWorkDirectory(applicationName);
    List<File> jars = new ArrayList<File>();
    List<URL> urls = new ArrayList<URL>();
    try {
      for (PersistentModule module : application.getModules()) {
        File jar = new File(new File(workDirectory, ContainerInterfaceImpl.APPJARS_DIR), module.getModuleName());
        if (!jar.isFile()) {
          download(workDirectory);
        }
        jars.add(jar);
        urls.add(jar.toURI().toURL());
      }
    } catch (IOException | ConfigurationException e) {
      throw new ActionException("Cannot read the jars of " + applicationName, e);
    }
    URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ContainerModule.class.getClassLoader());
    List<ModuleImpl> modules = new ArrayList<ModuleImpl>();
    try {
      for (PersistentModule module : application.getModules()) {
        ModuleImpl moduleModel = new ModuleImpl(applicationName, module.getModuleName());
        for (PersistentBean bean : module.getBeans()) {
          moduleModel.addBean(bean(moduleModel, bean, loader.loadClass(bean.getBeanClass())));
        }
        modules.add(moduleModel);
      }
    } catch (ClassNotFoundException e) {
      throw new ActionException("A bean class of " + applicationName + " is missing", e);
    }
    loaded = new LoadedApplication(application, loader, jars.toArray(new File[0]), modules);
    return new ArrayList<String>();
  }

  private void download(String workDirectory) throws ConfigurationException, ActionException {
    Configuration appConfig = ejbContainer.getModule().getDeployCommunicator().getAppConfigurationForReadAccess(applicationName);
    try {
      ContainerInterfaceImpl.Actions.allInOne(applicationName, new ApplicationDownloader(applicationName, appConfig, workDirectory));
    } finally {
      appConfig.close();
    }
  }

  private static BeanImpl bean(ModuleImpl module, PersistentBean bean, Class<?> type) throws ActionException {
    BeanImpl model;
    switch (bean.getBeanType()) {
      case stateful:
        StatefulSessionBeanImpl stateful = new StatefulSessionBeanImpl(module, bean.getBeanIdentity().getBeanName(), type.getName());
        for (Method method : type.getMethods()) {
          if (method.isAnnotationPresent(Remove.class)) {
            stateful.getRemoveMethods().add(new RemoveMethodImpl(method.getName(), parameters(method),
                method.getAnnotation(Remove.class).retainIfException()));
          }
        }
        model = stateful;
        break;
      case msg:
        MessageBeanImpl messageBean = new MessageBeanImpl(module, bean.getBeanIdentity().getBeanName(), type.getName());
        MsgActivationConfigImpl config = new MsgActivationConfigImpl(messageBean, "activation-config", messageBean);
        List<MsgActivationConfigProperty> properties = new ArrayList<MsgActivationConfigProperty>();
        for (ActivationConfigProperty property : type.getAnnotation(MessageDriven.class).activationConfig()) {
          MsgActivationPropertyImpl configured = new MsgActivationPropertyImpl(config, config, property.propertyName(), property.propertyValue());
          configured.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.annotation);
          properties.add(configured);
        }
        config.setActivationConfigProperties(properties);
        messageBean.setMsgActivationConfig(config);
        model = messageBean;
        break;
      default:
        model = new StatelessSessionBeanImpl(module, bean.getBeanIdentity().getBeanName(), type.getName());
    }
    model.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.annotation);
    if (type.isAnnotationPresent(javax.ejb.TransactionAttribute.class)) {
      model.getContainerTransactions().add(new ContainerTransactionImpl(new BusinessMethodImpl("*", null, null),
          attribute(type.getAnnotation(javax.ejb.TransactionAttribute.class).value())));
    }
    for (Method method : type.getDeclaredMethods()) {
      if (method.isAnnotationPresent(javax.ejb.TransactionAttribute.class)) {
        model.getContainerTransactions().add(new ContainerTransactionImpl(
            new BusinessMethodImpl(method.getName(), parameters(method), null),
            attribute(method.getAnnotation(javax.ejb.TransactionAttribute.class).value())));
      }
    }
    return model;
  }

  private static List<String> parameters(Method method) {
    List<String> parameters = new ArrayList<String>();
    for (Class<?> type : method.getParameterTypes()) {
      parameters.add(type.getName());
    }
    return parameters;
  }

  private static TransactionAttribute attribute(TransactionAttributeType type) throws ActionException {
    switch (type) {
      case REQUIRED:
        return TransactionAttribute.Required;
      case NOT_SUPPORTED:
        return TransactionAttribute.NotSupported;
      default:
        throw new ActionException("The transaction attribute " + type + " is not supported by the EJB container");
    }
  }

  @Override
  public List<String> rollback() {
    if (loaded != null) {
      try {
        loaded.loader.close();
      } catch (IOException e) {
        ContainerModule.location.traceThrowableT(Severity.INFO, "Cannot close the class loader of " + applicationName, e);
      }
    }
    return new ArrayList<String>();
  }

  LoadedApplication getLoadedApplication() {
    return loaded;
  }
}
