package com.sap.engine.services.ejb3.model.utils;

import com.sap.engine.services.ejb3.model.BeanMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps Java methods to the bean methods of the model.
 */
public final class MethodMappingUtils {
  private MethodMappingUtils() {
  }

  /** The model method naming the method: by name and parameter types, or by name alone if it gives none. */
  public static BeanMethod getModelMethod(Collection<? extends BeanMethod> modelMethods, Method method) {
    List<String> params = new ArrayList<String>();
    for (Class<?> type : method.getParameterTypes()) {
      params.add(type.getName());
    }
    for (BeanMethod modelMethod : modelMethods) {
      if (modelMethod.getMethodName().equals(method.getName())
          && (modelMethod.getMethodParams() == null || modelMethod.getMethodParams().equals(params))) {
        return modelMethod;
      }
    }
    return null;
  }
}
