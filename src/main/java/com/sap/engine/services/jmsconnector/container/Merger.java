package com.sap.engine.services.jmsconnector.container;

import com.sap.engine.services.jmsconnector.admin.descriptor.ApplicationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.IResourceDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.LightXMLDescriptor;

import java.util.List;
import java.util.function.Function;

/**
 * Merges the resources the administration added, updated and removed into an application's working resources.
 */
public final class Merger {

  private Merger() {
  }

  /** The resource of the same name in the list, or null. */
  public static <T extends IResourceDescriptor> T getResource(IResourceDescriptor resource, List<T> resources) {
    for (T candidate : resources) {
      if (candidate.getName().equals(resource.getName())) {
        return candidate;
      }
    }
    return null;
  }

  /** Adds the added resources not there yet, replaces (or adds) the updated ones, drops the removed ones. */
  public static void mergeOnStart(ApplicationDescriptor descriptor) {
    merge(descriptor, LightXMLDescriptor::getConnectionFactories);
    merge(descriptor, LightXMLDescriptor::getDestinations);
  }

  private static <T extends IResourceDescriptor> void merge(ApplicationDescriptor descriptor,
                                                            Function<LightXMLDescriptor, List<T>> part) {
    List<T> working = part.apply(descriptor);
    if (descriptor.getAddedResources() != null) {
      for (T added : part.apply(descriptor.getAddedResources())) {
        if (getResource(added, working) == null) {
          working.add(added);
        }
      }
    }
    if (descriptor.getUpdatedResources() != null) {
      for (T updated : part.apply(descriptor.getUpdatedResources())) {
        T old = getResource(updated, working);
        if (old == null) {
          working.add(updated);
        } else {
          working.set(working.indexOf(old), updated);
        }
      }
    }
    if (descriptor.getRemovedResources() != null) {
      for (T removed : part.apply(descriptor.getRemovedResources())) {
        working.remove(getResource(removed, working));
      }
    }
  }
}
