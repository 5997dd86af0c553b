/*
 * Carries customizations whose metadata source is mbean over an application update. For each old
 * module that has an equal updated module, it builds a fresh module from the old module's simple
 * data. It then adds rebuilt beans holding the old bean's mbean-sourced EJB refs, local refs,
 * annotated refs, env entries, activation config and "single-server-node" property. Each rebuilt
 * module is merged with its updated module by ModuleMerger. The deploy module and bean serve only
 * as lookups and as the baseline for the bean property decision. Updated message beans passed in
 * are modified, because their activation configuration is rebuilt in place.
 */
package com.sap.engine.services.ejb3.model.utils;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.BeanType;
import com.sap.engine.services.ejb3.model.MessageBean;
import com.sap.engine.services.ejb3.model.MetadataSourceType;
import com.sap.engine.services.ejb3.model.MissingOptionalDataException;
import com.sap.engine.services.ejb3.model.ModelElement;
import com.sap.engine.services.ejb3.model.Module;
import com.sap.engine.services.ejb3.model.MsgActivationConfig;
import com.sap.engine.services.ejb3.model.MsgActivationConfigProperty;
import com.sap.engine.services.ejb3.model.builders.mergers.ModuleMerger;
import com.sap.engine.services.ejb3.model.impl.AnnotatedEJBRefImpl;
import com.sap.engine.services.ejb3.model.impl.BeanImpl;
import com.sap.engine.services.ejb3.model.impl.EJBLocalRefImpl;
import com.sap.engine.services.ejb3.model.impl.EJBRefImpl;
import com.sap.engine.services.ejb3.model.impl.EnvEntryImpl;
import com.sap.engine.services.ejb3.model.impl.MessageBeanImpl;
import com.sap.engine.services.ejb3.model.impl.ModelElementIdentityImpl;
import com.sap.engine.services.ejb3.model.impl.ModelElementImpl;
import com.sap.engine.services.ejb3.model.impl.ModelException;
import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.model.impl.MsgActivationConfigImpl;
import com.sap.engine.services.ejb3.model.impl.MsgActivationPropertyImpl;
import com.sap.engine.services.ejb3.model.impl.StatefulSessionBeanImpl;
import com.sap.engine.services.ejb3.model.impl.StatelessSessionBeanImpl;
import com.sap.tc.logging.LoggingUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Only static methods and no fields, so calls share no state beyond the model objects passed in.
 */
public class CustomApplicationUpdateUtils {

	/**
	 * Apply custom changes from old modules to updated modules.
	 * 
	 * @param deployModules -
	 *            deployed modules
	 * @param oldModules -
	 *            current modules in EJB container
	 * @param updatedModules -
	 *            changes to apply
	 * @return raw merged EJB modules
	 * @throws ModelException
	 */
	public static Collection<Module> applyCustomChangesToUpdatedModule(List<Module> deployModules,
			List<Module> oldModules, Collection<Module> updatedModules) throws ModelException {

		// A HashSet keeps an element already present, so merged modules added first are not
		// replaced by equal updated modules added at the end.
		Collection<Module> result = new HashSet<Module>();

		for (Module oldModule : oldModules) {

			// Modules with no metadata source, or a source other than mbean, have no
			// customizations to carry and are left to the plain addAll below.
			if (oldModule.getMetadataSource() == null || !oldModule.getMetadataSource().equals(MetadataSourceType.mbean)) {
				continue;
			}

			// Matching uses equals on the model elements, so an old module the update no longer
			// contains is dropped rather than merged.
			Module updatedModule = (Module) findElementEqualTo(updatedModules, oldModule);

			if (updatedModule == null) {
				continue;
			}

			// Every customized module still present after the update must also be among the deploy
			// modules; otherwise the whole call fails and nothing is returned.
			Module deployModule = (Module) findElementEqualTo(deployModules, oldModule);

			if (deployModule == null) {
				throw new IllegalStateException("Cannot find deploy module: " + oldModule.getModuleName());
			}

			// Only simple data is cloned; the beans are rebuilt one by one into this module by
			// processModuleCustomChange.
			ModuleImpl newCustomModule = (ModuleImpl) oldModule.cloneSimpleData();

			processModuleCustomChange(deployModule, oldModule, updatedModule, newCustomModule);
			// The module's source is marked mbean after its beans are added, so the merger sees it
			// as the customization side.
			newCustomModule.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.mbean);

			// skip the metadata complete check
			boolean skipMetadataCompleteFlag = true;
			// The custom module is passed as the first argument and the updated module as the
			// second, and the merged module comes from getMergedModule after process().
			ModuleMerger merger = new ModuleMerger(newCustomModule, (ModuleImpl) updatedModule,
					skipMetadataCompleteFlag);
			merger.process();

			result.add(merger.getMergedModule());
		}

		// finally add standard updated modules merged modules will override updated
		result.addAll(updatedModules);

		return result;
	}

	/**
	 * Linear scan that casts each element to ModelElementImpl and returns the first one equal to
	 * the given element; returns null for an empty collection or when no element matches.
	 */
	private static ModelElementImpl findElementEqualTo(Collection collection, ModelElement element) {
		for (Object current : collection) {
			ModelElementImpl currentElement = (ModelElementImpl) current;

			if (currentElement.equals(element)) {
				return currentElement;
			}
		}

		return null;
	}

	/**
	 * Beans are matched the same way as modules: only mbean-sourced old beans that still exist in
	 * the update are rebuilt, and each must also exist in the deploy module.
	 */
	private static void processModuleCustomChange(Module deployModule, Module oldModule, Module updatedModule,
			ModuleImpl result) throws ModelException {

		Set<Bean> deployBeans = deployModule.getBeans();
		Set<Bean> oldBeans = oldModule.getBeans();
		Set<Bean> updatedBeans = updatedModule.getBeans();

		for (Bean currentAppCustomBean : oldBeans) {

			if (currentAppCustomBean.getMetadataSource() == null
					|| !currentAppCustomBean.getMetadataSource().equals(MetadataSourceType.mbean)) {
				continue;
			}
			BeanImpl updatedBean = (BeanImpl) findElementEqualTo(updatedBeans, currentAppCustomBean);

			if (updatedBean == null) {
				continue;
			}

			BeanImpl deployBean = (BeanImpl) findElementEqualTo(deployBeans, currentAppCustomBean);

			if (deployBean == null) {
				throw new IllegalStateException("Cannot find deploy Bean: " + currentAppCustomBean.getBeanName());
			}

			// The bean type is compared by enum name; stateless, stateful and message beans get a
			// new empty bean of the same class attached to the result module.
			BeanImpl newAppCustomBean = null;
			String beanType = currentAppCustomBean.getBeanType().name();
			if (beanType.equals(BeanType.stateless.name())) {
				newAppCustomBean = new StatelessSessionBeanImpl(result, currentAppCustomBean.getBeanName(),
						currentAppCustomBean.getBeanClass());
			} else if (beanType.equals(BeanType.stateful.name())) {
				newAppCustomBean = new StatefulSessionBeanImpl(result, currentAppCustomBean.getBeanName(),
						currentAppCustomBean.getBeanClass());
			} else if (beanType.equals(BeanType.msg.name())) {
				newAppCustomBean = new MessageBeanImpl(result, currentAppCustomBean.getBeanName(),
						currentAppCustomBean.getBeanClass());
			} else if(!beanType.equals(BeanType.entity.name())){
				throw new ModelException(LoggingUtilities.createExceptionMessage("ASJ.ejb.004084", "Illegal bean type '{0}'",
							new Object[] { beanType }));

			}

			if (newAppCustomBean == null) {
				continue;
			}

			newAppCustomBean.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.mbean);

			// Fills the new bean before it is added, so the module never holds a half-built bean
			// reference set.
			processBean(deployBean, currentAppCustomBean, updatedBean, newAppCustomBean);

			result.addBean(newAppCustomBean);
		}
	}

	/**
	 * Each step copies one kind of customization from the old bean, using the updated bean only to
	 * check that the element still exists, except the last two steps, which also read the deploy
	 * bean.
	 */
	private static void processBean(Bean deployBean, Bean currentAppCustomModelBean, Bean makeupdateBean,
			BeanImpl newAppCustomModelBean) {
		processEJBRefs(currentAppCustomModelBean.getEJBRefs(), makeupdateBean.getEJBRefs(), newAppCustomModelBean);
		processEJBLocalRefs(currentAppCustomModelBean.getEJBLocalRefs(), makeupdateBean.getEJBLocalRefs(),
				newAppCustomModelBean);
		processAnnotatedEJBRefs(currentAppCustomModelBean.getAnnotatedEJBRefs(),
				makeupdateBean.getAnnotatedEJBRefs(), newAppCustomModelBean);
		processEnvEntries(currentAppCustomModelBean.getEnvEntries(), makeupdateBean.getEnvEntries(),
				newAppCustomModelBean);
		processActivationConfigurationProperties(deployBean, currentAppCustomModelBean, makeupdateBean,
				newAppCustomModelBean);
		
		processBeanProperties(deployBean, currentAppCustomModelBean, makeupdateBean, newAppCustomModelBean);
	}

	/**
	 * Resolves only the "single-server-node" property; all other bean properties are left to the
	 * merge with the updated module.
	 */
	private static void processBeanProperties(Bean deployModelBean,
			Bean appCustomeModelBean, Bean makeUpdateBean, BeanImpl newAppCustomModelBean) {
		Properties deployBeanProperties = null, appCustomeModelBeanProperties = null, 
				makeUpdateBeanProperties = null;
		// hasBeanProperties is checked first, so the caught exception should not occur and the
		// value simply stays null.
		if(deployModelBean.hasBeanProperties()) {
			try{
				deployBeanProperties = deployModelBean.getBeanProperties();
			} catch(MissingOptionalDataException e){}
		}	
		if(appCustomeModelBean.hasBeanProperties()) {
			try{
				appCustomeModelBeanProperties = appCustomeModelBean.getBeanProperties();
				
			} catch(MissingOptionalDataException e){}
		}	
		if(makeUpdateBean.hasBeanProperties()) {
			try{
				makeUpdateBeanProperties = makeUpdateBean.getBeanProperties();
				
			} catch(MissingOptionalDataException e){}
		}
		Properties newAppCustomModelBeanProperties = new Properties();
		String deployBeanPropertyValue = deployBeanProperties == null ? null : deployBeanProperties.getProperty("single-server-node");
		String appCustomeModelBeanPropertyValue = appCustomeModelBeanProperties == null ? null : appCustomeModelBeanProperties.getProperty("single-server-node");
		String makeUpdateBeanPropertyValue = makeUpdateBeanProperties == null ? null : makeUpdateBeanProperties.getProperty("single-server-node");
		
		// When the update does not define the property, nothing is set and the merger takes it
		// from the updated bean alone.
		if(makeUpdateBeanPropertyValue != null) {
			if(appCustomeModelBeanPropertyValue != null) {
				// The custom value wins when it differs from the deployed baseline, meaning it was
				// changed by mbean; for example deploy "A", custom "B", update "C" gives "B",
				// while deploy "B", custom "B", update "C" gives "C".
				if(deployBeanPropertyValue == null || !deployBeanPropertyValue.equals(appCustomeModelBeanPropertyValue)) {
					newAppCustomModelBeanProperties.put("single-server-node", appCustomeModelBeanPropertyValue);
				} else {
					newAppCustomModelBeanProperties.put("single-server-node", makeUpdateBeanPropertyValue);
				}
				
			} else {
				// With no custom value the updated value is used as is.
				newAppCustomModelBeanProperties.put("single-server-node", makeUpdateBeanPropertyValue);				
			}
			newAppCustomModelBean.setBeanProperties(newAppCustomModelBeanProperties);
		}
		
	}

	private static void processActivationConfigurationProperties(Bean deployBean, Bean appCustomModelBean,
			Bean makeUpdateBean, BeanImpl newAppCustomModelBean) {
		// Activation configuration only exists for message beans; session beans pass through
		// unchanged.
		if (appCustomModelBean instanceof MessageBean && newAppCustomModelBean instanceof MessageBean) {
			Collection<MsgActivationConfigProperty> currentActivationConfigProperties = null;
			Collection<MsgActivationConfigProperty> removedProps = null;
			try {

				MsgActivationConfig currentMsgActivationConfigs = null;
				if (((MessageBean) appCustomModelBean).hasActivationConfiguration()) {
					currentMsgActivationConfigs = ((MessageBean) appCustomModelBean).getActivationConfiguration();
				}

				if (currentMsgActivationConfigs != null) {
					currentActivationConfigProperties = currentMsgActivationConfigs.getActivationConfigProperties();
					removedProps = currentMsgActivationConfigs.getRemovedActivationConfigProperties();
				}
			} catch (MissingOptionalDataException ex) {
				// ignore since we check for existence
			}

			// The updated bean's activation properties are read and then written back as a new
			// property list on that same bean, each property tagged with the source type
			// MessageDrivenBeanUtils finds for its name.
			Properties updatedMsgActivationConfigs = MessageDrivenBeanUtils
					.getActivationConfigProperties((MessageBean) makeUpdateBean);
			createMsgActivationConfigProps(updatedMsgActivationConfigs, (MessageBeanImpl) makeUpdateBean);

			// Only the old bean's properties and its removed-property list are copied to the new
			// bean; the updated values reach the result later through the merge.
			processMsgActiveCfgs(currentActivationConfigProperties, removedProps,
					(MessageBeanImpl) newAppCustomModelBean);
		}
	}

	/**
	 * Keeps only mbean-sourced old properties, keyed by property name, so of two old properties
	 * with the same name the later one in iteration order survives.
	 */
	private static void processMsgActiveCfgs(Collection<MsgActivationConfigProperty> oldProps,
			Collection<MsgActivationConfigProperty> removedProps, MessageBeanImpl newAppCustomModelBean) {

		Map<String, MsgActivationConfigProperty> mergedProps = new HashMap<String, MsgActivationConfigProperty>();
		if (oldProps != null) {
			for (MsgActivationConfigProperty oldProp : oldProps) {
				if (oldProp.getMetadataSource() == null
						|| !oldProp.getMetadataSource().equals(MetadataSourceType.mbean)) {
					continue;
				}

				mergedProps.put(oldProp.getActivationConfigPropertyName(), oldProp);

			}

		}

		ArrayList<MsgActivationConfigProperty> props = new ArrayList<MsgActivationConfigProperty>();
		MsgActivationConfigImpl activationCfg = null;
		// A configuration is created only when there is something to carry; otherwise
		// activationCfg stays null, the loop below does not run, and null is set on the bean.
		if (mergedProps.values().size() != 0 || (removedProps != null && removedProps.size() != 0)) {
			activationCfg = new MsgActivationConfigImpl(newAppCustomModelBean, "", newAppCustomModelBean);
		}

		for (Iterator<MsgActivationConfigProperty> it = mergedProps.values().iterator(); it.hasNext();) {

			MsgActivationConfigProperty msgProp = it.next();

			// Each kept property is recreated under the new configuration with its name, value and
			// original metadata source.
			MsgActivationConfigProperty clonedMsgProp = new MsgActivationPropertyImpl(activationCfg,
					activationCfg, msgProp.getActivationConfigPropertyName(), msgProp
							.getActivationConfigPropertyValue());
			((ModelElementIdentityImpl) clonedMsgProp.getModelElementIdentity()).setMetadataSource(msgProp
					.getMetadataSource());

			props.add(clonedMsgProp);
		}

		// removed should be added if some properties are removed ...
		if (removedProps != null && removedProps.size() > 0) {
			// The removed-property collection is handed over as received, not copied element by
			// element.
			activationCfg.setRemovedActivationConfigProperties(removedProps);
		}

		if (mergedProps.size() > 0) {
			activationCfg.setActivationConfigProperties(props);
		}

		// Always called, so the new bean ends with either the rebuilt configuration or null.
		newAppCustomModelBean.setMsgActivationConfig(activationCfg);

	}

	/**
	 * Rebuilds each mbean-sourced EJB ref that still exists in the update, carrying its name, ref
	 * type and JNDI name; a ref without a ref type is skipped.
	 */
	private static void processEJBRefs(Set<EJBRefImpl> oldEJBRefs, Set<EJBRefImpl> updatedEJBRefs,
			BeanImpl result) {
		for (EJBRefImpl oldEJBRef : oldEJBRefs) {

			if (oldEJBRef.getMetadataSource() == null
					|| !oldEJBRef.getMetadataSource().equals(MetadataSourceType.mbean)) {
				continue;
			}

			EJBRefImpl updatedEJBRef = (EJBRefImpl) findElementEqualTo(updatedEJBRefs, oldEJBRef);

			if (updatedEJBRef == null) {
				continue;
			}

			EJBRefImpl customEJBRef = null;

			// create the reference with its refType
			if (oldEJBRef.hasRefType()) {
				try {
					customEJBRef = new EJBRefImpl(result.getJNDIRefsImpl(), oldEJBRef.getRefName(),
							oldEJBRef.getRefType());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			if (customEJBRef == null) {
				continue;
			}

			if (oldEJBRef.hasJNDIName()) {
				try {
					customEJBRef.setJNDIName(oldEJBRef.getJNDIName());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			customEJBRef.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.mbean);

			// The holder is keyed by ref name, so a second old ref with the same name replaces the
			// first.
			result.getEjbRefsHolder().put(customEJBRef.getRefName(), customEJBRef);
		}
	}

	/**
	 * Same rules as processEJBRefs, applied to local EJB refs and stored in the local refs holder
	 * by ref name.
	 */
	private static void processEJBLocalRefs(Set<EJBLocalRefImpl> oldEJBRefs, Set<EJBLocalRefImpl> updatedEJBRefs,
			BeanImpl result) {
		for (EJBLocalRefImpl oldEJBRef : oldEJBRefs) {

			if (oldEJBRef.getMetadataSource() == null
					|| !oldEJBRef.getMetadataSource().equals(MetadataSourceType.mbean)) {
				continue;
			}

			EJBLocalRefImpl updatedEJBRef = (EJBLocalRefImpl) findElementEqualTo(updatedEJBRefs, oldEJBRef);

			if (updatedEJBRef == null) {
				continue;
			}

			EJBLocalRefImpl customEJBRef = null;

			// create the reference with its refType
			if (oldEJBRef.hasRefType()) {
				try {
					customEJBRef = new EJBLocalRefImpl(result.getJNDIRefsImpl(), oldEJBRef.getRefName(),
							oldEJBRef.getRefType());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			if (customEJBRef == null) {
				continue;
			}

			if (oldEJBRef.hasJNDIName()) {
				try {
					customEJBRef.setJNDIName(oldEJBRef.getJNDIName());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			customEJBRef.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.mbean);

			result.getEjbLocalRefsHolder().put(customEJBRef.getRefName(), customEJBRef);
		}
	}

	/**
	 * Same rules as processEJBRefs, except that the mapped name is copied instead of a JNDI name
	 * and refs are added to a holder rather than put by name.
	 */
	private static void processAnnotatedEJBRefs(Set<AnnotatedEJBRefImpl> oldEJBRefs,
			Set<AnnotatedEJBRefImpl> updatedEJBRefs, BeanImpl result) {
		for (AnnotatedEJBRefImpl oldEJBRef : oldEJBRefs) {

			if (oldEJBRef.getMetadataSource() == null
					|| !oldEJBRef.getMetadataSource().equals(MetadataSourceType.mbean)) {
				continue;
			}

			AnnotatedEJBRefImpl updatedEJBRef = (AnnotatedEJBRefImpl) findElementEqualTo(updatedEJBRefs,
					oldEJBRef);

			if (updatedEJBRef == null) {
				continue;
			}

			AnnotatedEJBRefImpl customEJBRef = null;

			// create the reference with its refType
			if (oldEJBRef.hasRefType()) {
				try {
					customEJBRef = new AnnotatedEJBRefImpl(result.getJNDIRefsImpl(), oldEJBRef.getRefName(),
							oldEJBRef.getRefType());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			if (customEJBRef == null) {
				continue;
			}

			if (oldEJBRef.hasMappedName()) {
				try {
					customEJBRef.setMappedName(oldEJBRef.getMappedName());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			customEJBRef.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.mbean);

			result.getAnnotatedEJBRefsHolder().add(customEJBRef);
		}
	}

	/**
	 * Same rules as processEJBRefs for env entries, copying the entry value; entries without a ref
	 * type are skipped.
	 */
	private static void processEnvEntries(Set<EnvEntryImpl> oldEnvEntries, Set<EnvEntryImpl> updatedEnvEntries,
			BeanImpl result) {
		for (EnvEntryImpl oldEnvEntry : oldEnvEntries) {

			if (oldEnvEntry.getMetadataSource() == null
					|| !oldEnvEntry.getMetadataSource().equals(MetadataSourceType.mbean)) {
				continue;
			}

			EnvEntryImpl updatedEnvEntry = (EnvEntryImpl) findElementEqualTo(updatedEnvEntries, oldEnvEntry);

			if (updatedEnvEntry == null) {
				continue;
			}

			EnvEntryImpl customEnvEntry = null;

			// create the entry with its refType
			if (oldEnvEntry.hasRefType()) {
				try {
					customEnvEntry = new EnvEntryImpl(result.getJNDIRefsImpl(), oldEnvEntry.getRefName(),
							oldEnvEntry.getRefType());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			if (customEnvEntry == null) {
				continue;
			}

			if (oldEnvEntry.hasEnvEntryValue()) {
				try {
					customEnvEntry.setEnvEntryValue(oldEnvEntry.getEnvEntryValue());
				} catch (MissingOptionalDataException ex) {
					// ignore since we check for existence
				}
			}

			customEnvEntry.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.mbean);

			result.getEnvEntriesHolder().put(customEnvEntry.getRefName(), customEnvEntry);
		}
	}

	/**
	 * Replaces the bean's activation config property list with one property per entry of the given
	 * Properties, creating an empty configuration first when the bean has none.
	 */
	private static void createMsgActivationConfigProps(Properties mergedActivationConfigurationProps,
			MessageBeanImpl makeUpdateBean) {

		// ok handle msg spec activation configuration

		MsgActivationConfigImpl makeUpdateActivationConfig = null;
		try {
			makeUpdateActivationConfig = (MsgActivationConfigImpl) makeUpdateBean.getActivationConfiguration();
		} catch (MissingOptionalDataException e) {
			// create an empty configuration
			makeUpdateActivationConfig = new MsgActivationConfigImpl(makeUpdateBean, "", makeUpdateBean);
		}

		// Properties iterate in hash order, so the new property list has no guaranteed order.
		Iterator<Map.Entry<Object, Object>> mergedActivationConfigurationPropsKeys = mergedActivationConfigurationProps
				.entrySet().iterator();
		ArrayList<MsgActivationConfigProperty> props = new ArrayList<MsgActivationConfigProperty>();
		while (mergedActivationConfigurationPropsKeys.hasNext()) {

			Map.Entry<Object, Object> entry = mergedActivationConfigurationPropsKeys.next();
			String propName = (String) entry.getKey();
			String propValue = (String) entry.getValue();

			MsgActivationConfigProperty configProperty = new MsgActivationPropertyImpl(
					makeUpdateActivationConfig, makeUpdateActivationConfig, propName, propValue);

			// Each property keeps the metadata source found for its name by
			// findOriginalMetaDataSourceType rather than a fixed source.
			MetadataSourceType originalSourceType = MessageDrivenBeanUtils.findOriginalMetaDataSourceType(
					makeUpdateBean, propName);

			((ModelElementIdentityImpl) configProperty.getModelElementIdentity())
					.setMetadataSource(originalSourceType);

			props.add(configProperty);

		}

		makeUpdateActivationConfig.setActivationConfigProperties(props);
		// Setting the configuration is needed when it was newly created above; for an existing one
		// it only reassigns it.
		makeUpdateBean.setMsgActivationConfig(makeUpdateActivationConfig);
	}

}
