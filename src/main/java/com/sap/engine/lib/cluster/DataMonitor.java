package com.sap.engine.lib.cluster;

import java.lang.reflect.Field;

/**
 * Reads values of the engine's internals by reflection, for the system information record: fields of kernel
 * classes, of the kernel's managers (com.sap.engine.core.Framework.getManager) and of applications' classes
 * (loaded by the application's loader from the kernel's ClassLoaderManager). Each call fails when the part is
 * not there.
 */
public final class DataMonitor {

	private DataMonitor() {
	}

	/** The fields of the object, or the static fields of the class when object is null, of a kernel class. */
	public static Object[] getObjectsFromCore(String className, Object object, String... fieldNames) throws Exception {
		return getFields(Class.forName(className, true, DataMonitor.class.getClassLoader()), object, fieldNames);
	}

	/** Likewise for a class of the application. */
	public static Object[] getObjects(String applicationName, String className, Object object, String... fieldNames)
			throws Exception {
		Object loaderManager = getManager("ClassLoaderManager");
		ClassLoader loader = (ClassLoader) loaderManager.getClass().getMethod("getClassLoader", String.class)
				.invoke(loaderManager, applicationName);
		if (loader == null) {
			throw new ClassNotFoundException("No class loader of application " + applicationName);
		}
		return getFields(Class.forName(className, true, loader), object, fieldNames);
	}

	/** The kernel manager of the name. */
	public static Object getManager(String name) throws Exception {
		Object manager = Class.forName("com.sap.engine.core.Framework", true, DataMonitor.class.getClassLoader())
				.getMethod("getManager", String.class).invoke(null, name);
		if (manager == null) {
			throw new IllegalStateException("No kernel manager " + name);
		}
		return manager;
	}

	/** The value of the object's field (declared in its class or a superclass). */
	public static Object getObject(Object object, String fieldName) throws Exception {
		return getFields(object.getClass(), object, fieldName)[0];
	}

	private static Object[] getFields(Class<?> type, Object object, String... fieldNames) throws Exception {
		Object[] values = new Object[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
			values[i] = field(type, fieldNames[i]).get(object);
		}
		return values;
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(type.getName() + "." + name);
	}
}
