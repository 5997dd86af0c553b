package com.sap.engine.services.ejb3.model.builders.mergers;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.MissingOptionalDataException;
import com.sap.engine.services.ejb3.model.MsgActivationConfigProperty;
import com.sap.engine.services.ejb3.model.impl.AnnotatedEJBRefImpl;
import com.sap.engine.services.ejb3.model.impl.BeanImpl;
import com.sap.engine.services.ejb3.model.impl.MessageBeanImpl;
import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.model.impl.MsgActivationConfigImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Merges a module's custom (administrator's) settings into the module as deployed anew: for each bean of both,
 * the custom references, environment entries, activation properties (removed ones taken out) and bean
 * properties win over the deployed ones. The deployed module is the merged one.
 */
public class ModuleMerger {
  private final ModuleImpl customModule;
  private final ModuleImpl updatedModule;
  /** The model keeps no metadata-complete flag, so there is nothing to skip either way. */
  private final boolean skipMetadataComplete;

  public ModuleMerger(ModuleImpl customModule, ModuleImpl updatedModule, boolean skipMetadataComplete) {
    this.customModule = customModule;
    this.updatedModule = updatedModule;
    this.skipMetadataComplete = skipMetadataComplete;
  }

  public void process() {
    for (Bean custom : customModule.getBeans()) {
      for (Bean updated : updatedModule.getBeans()) {
        if (updated.equals(custom)) {
          merge((BeanImpl) custom, (BeanImpl) updated);
        }
      }
    }
  }

  public ModuleImpl getMergedModule() {
    return updatedModule;
  }

  private static void merge(BeanImpl custom, BeanImpl updated) {
    updated.getEjbRefsHolder().putAll(custom.getEjbRefsHolder());
    updated.getEjbLocalRefsHolder().putAll(custom.getEjbLocalRefsHolder());
    updated.getAnnotatedEJBRefsHolder().removeAll(custom.getAnnotatedEJBRefsHolder());
    updated.getAnnotatedEJBRefsHolder().addAll(custom.getAnnotatedEJBRefsHolder());
    updated.getEnvEntriesHolder().putAll(custom.getEnvEntriesHolder());
    if (custom.hasBeanProperties()) {
      Properties merged = new Properties();
      try {
        if (updated.hasBeanProperties()) {
          merged.putAll(updated.getBeanProperties());
        }
        merged.putAll(custom.getBeanProperties());
      } catch (MissingOptionalDataException e) {
        throw new IllegalStateException(e);
      }
      updated.setBeanProperties(merged);
    }
    if (custom instanceof MessageBeanImpl && ((MessageBeanImpl) custom).hasActivationConfiguration()
        && updated instanceof MessageBeanImpl && ((MessageBeanImpl) updated).hasActivationConfiguration()) {
      try {
        MsgActivationConfigImpl customConfig = (MsgActivationConfigImpl) ((MessageBeanImpl) custom).getActivationConfiguration();
        MsgActivationConfigImpl updatedConfig = (MsgActivationConfigImpl) ((MessageBeanImpl) updated).getActivationConfiguration();
        Set<String> replaced = new HashSet<String>();
        for (MsgActivationConfigProperty property : customConfig.getActivationConfigProperties()) {
          replaced.add(property.getActivationConfigPropertyName());
        }
        for (MsgActivationConfigProperty property : customConfig.getRemovedActivationConfigProperties()) {
          replaced.add(property.getActivationConfigPropertyName());
        }
        Collection<MsgActivationConfigProperty> merged = new ArrayList<MsgActivationConfigProperty>();
        for (MsgActivationConfigProperty property : updatedConfig.getActivationConfigProperties()) {
          if (!replaced.contains(property.getActivationConfigPropertyName())) {
            merged.add(property);
          }
        }
        merged.addAll(customConfig.getActivationConfigProperties());
        updatedConfig.setActivationConfigProperties(merged);
      } catch (MissingOptionalDataException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Override
  public String toString() {
    return "ModuleMerger[" + customModule + " into " + updatedModule + (skipMetadataComplete ? ", metadata-complete skipped" : "") + "]";
  }
}
