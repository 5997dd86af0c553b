// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.client.WBEMClient): a client of a CIM object manager. This
// one works on an in-memory repository (namespaces with qualifier declarations, classes and instances) that the
// clients of one CIM domain share. Every operation runs under the repository's lock; stored and returned elements
// are copies. Qualifiers and all properties are always returned (the include/property-list flags are not needed).
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class WBEMClient {
    public enum ReferenceNormalization { RELATIVE, ABSOLUTE }

    /** The data of an object manager; it answers only while active. */
    public static class Repository {
        private final ReentrantLock lock = new ReentrantLock();
        private Map<CIMNamespace, Namespace> namespaces = new LinkedHashMap<>();
        private volatile boolean active = true;

        public void setActive(boolean active) {
            this.active = active;
        }

        /** Takes the repository's lock for the calling thread and returns what a rollback restores. */
        public Object begin() {
            lock.lock();
            Map<CIMNamespace, Namespace> copy = new LinkedHashMap<>();
            namespaces.forEach((name, namespace) -> copy.put(name, namespace.copy()));
            return copy;
        }

        /** Restores the state begin() returned (unless null) and releases the lock. */
        @SuppressWarnings("unchecked")
        public void end(Object rollback) {
            if (rollback != null) {
                namespaces = (Map<CIMNamespace, Namespace>) rollback;
            }
            lock.unlock();
        }
    }

    private static class Namespace {
        final Map<ElementName, CIMQualifierDeclaration> qualifiers = new LinkedHashMap<>();
        final Map<ElementName, CIMClass> classes = new LinkedHashMap<>();
        final Map<CIMReference, CIMInstance> instances = new LinkedHashMap<>();

        Namespace copy() {
            Namespace copy = new Namespace();
            copy.qualifiers.putAll(qualifiers);
            copy.classes.putAll(classes);
            copy.instances.putAll(instances);
            return copy;
        }
    }

    private interface Operation<T> {
        T run() throws CIMException;
    }

    protected final Repository repository;
    private CIMNamespace targetNamespace;

    /** A client of a repository of its own. */
    protected WBEMClient() {
        this(new Repository());
    }

    protected WBEMClient(Repository repository) {
        this.repository = repository;
    }

    private <T> T locked(Operation<T> operation) throws CIMException {
        repository.lock.lock();
        try {
            if (!repository.active) {
                throw new CIMException(CIMException.CIM_ERR_FAILED, "The CIM object manager is not active");
            }
            return operation.run();
        } finally {
            repository.lock.unlock();
        }
    }

    private Namespace namespace() throws CIMException {
        Namespace namespace = targetNamespace == null ? null : repository.namespaces.get(targetNamespace);
        if (namespace == null) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE, "Namespace " + targetNamespace + " does not exist");
        }
        return namespace;
    }

    public void setTargetNamespace(CIMNamespace namespace) {
        targetNamespace = namespace;
    }

    /** The object paths of this client are always relative to its target namespace, whatever is asked. */
    public void setReferenceNormalization(ReferenceNormalization normalization) {
    }

    public CIMElementList<CIMNamespace> enumerateNamespaces() throws CIMException {
        return locked(() -> {
            CIMElementList<CIMNamespace> list = new CIMElementList<>();
            list.addAll(repository.namespaces.keySet());
            return list;
        });
    }

    public void createNamespace(CIMNamespace namespace) throws CIMException {
        locked(() -> {
            if (repository.namespaces.containsKey(namespace)) {
                throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, "Namespace " + namespace + " exists already");
            }
            return repository.namespaces.put(namespace, new Namespace());
        });
    }

    /** Deletes the namespace; unless deep, only when it is empty. */
    public void deleteNamespace(CIMNamespace namespace, boolean deep) throws CIMException {
        locked(() -> {
            Namespace data = repository.namespaces.get(namespace);
            if (data == null) {
                throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE, "Namespace " + namespace + " does not exist");
            }
            if (!deep && !(data.classes.isEmpty() && data.qualifiers.isEmpty())) {
                throw new CIMException(CIMException.CIM_ERR_FAILED, "Namespace " + namespace + " is not empty");
            }
            return repository.namespaces.remove(namespace);
        });
    }

    public void setQualifierDeclaration(CIMQualifierDeclaration declaration) throws CIMException {
        locked(() -> namespace().qualifiers.put(declaration.getElementName(), (CIMQualifierDeclaration) declaration.clone()));
    }

    public CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarations() throws CIMException {
        return locked(() -> {
            CIMElementList<CIMQualifierDeclaration> list = new CIMElementList<>();
            namespace().qualifiers.values().forEach(q -> list.add((CIMQualifierDeclaration) q.clone()));
            return list;
        });
    }

    public void createClass(CIMClass cimClass) throws CIMException {
        locked(() -> {
            Namespace namespace = namespace();
            if (namespace.classes.containsKey(cimClass.getElementName())) {
                throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, "Class " + cimClass + " exists already");
            }
            if (cimClass.getSuperClass() != null && !namespace.classes.containsKey(cimClass.getSuperClass())) {
                throw new CIMException(CIMException.CIM_ERR_INVALID_SUPERCLASS,
                        "Superclass " + cimClass.getSuperClass() + " of " + cimClass + " does not exist");
            }
            return namespace.classes.put(cimClass.getElementName(), (CIMClass) cimClass.clone());
        });
    }

    /** The class as defined (localOnly) or with the qualifiers and properties it inherits. */
    public CIMClass getClass(ElementName name, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
                             String[] propertyList) throws CIMException {
        return locked(() -> localOnly ? (CIMClass) local(namespace(), name).clone() : complete(namespace(), name));
    }

    private static CIMClass local(Namespace namespace, ElementName name) throws CIMException {
        CIMClass cimClass = namespace.classes.get(name);
        if (cimClass == null) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Class " + name + " not found");
        }
        return cimClass;
    }

    private static CIMClass complete(Namespace namespace, ElementName name) throws CIMException {
        CIMClass local = (CIMClass) local(namespace, name).clone();
        if (local.getSuperClass() == null) {
            return local;
        }
        CIMClass inherited = complete(namespace, local.getSuperClass());
        CIMClass result = new CIMClass(name, local.getSuperClass());
        inherited.getQualifiers().forEach(result::setQualifier);
        local.getQualifiers().forEach(result::setQualifier);
        inherited.getBaseProperties().forEach(result::setBaseProperty);
        local.getBaseProperties().forEach(result::setBaseProperty);
        return result;
    }

    private static boolean isA(Namespace namespace, ElementName className, ElementName ancestor) {
        for (ElementName name = className; name != null; ) {
            if (name.equals(ancestor)) {
                return true;
            }
            CIMClass cimClass = namespace.classes.get(name);
            name = cimClass == null ? null : cimClass.getSuperClass();
        }
        return false;
    }

    /** Deletes a class that has neither subclasses nor instances. */
    public void deleteClass(ElementName name) throws CIMException {
        locked(() -> {
            Namespace namespace = namespace();
            local(namespace, name);
            for (CIMClass other : namespace.classes.values()) {
                if (name.equals(other.getSuperClass())) {
                    throw new CIMException(CIMException.CIM_ERR_CLASS_HAS_CHILDREN, "Class " + name + " has subclasses");
                }
            }
            for (CIMInstance instance : namespace.instances.values()) {
                if (instance.getElementName().equals(name)) {
                    throw new CIMException(CIMException.CIM_ERR_CLASS_HAS_INSTANCES, "Class " + name + " has instances");
                }
            }
            return namespace.classes.remove(name);
        });
    }

    /**
     * The subclasses of the class (all classes for null): all descendants when deep, else the direct ones (the
     * top-level classes for null).
     */
    public CIMElementList<CIMClass> enumerateClasses(ElementName className, boolean deep, boolean localOnly,
                                                     boolean includeQualifiers, boolean includeClassOrigin) throws CIMException {
        return locked(() -> {
            Namespace namespace = namespace();
            if (className != null) {
                local(namespace, className);
            }
            CIMElementList<CIMClass> list = new CIMElementList<>();
            for (CIMClass cimClass : namespace.classes.values()) {
                ElementName name = cimClass.getElementName();
                boolean wanted = deep ? !name.equals(className) && (className == null || isA(namespace, name, className))
                        : className == null ? cimClass.getSuperClass() == null : className.equals(cimClass.getSuperClass());
                if (wanted) {
                    list.add(localOnly ? (CIMClass) cimClass.clone() : complete(namespace, name));
                }
            }
            return list;
        });
    }

    /**
     * Stores the instance as an instance of its class: properties the class doesn't have are refused, keys must be
     * set and the object path must be new.
     */
    public CIMReference createInstance(CIMInstance instance) throws CIMException {
        return locked(() -> {
            Namespace namespace = namespace();
            if (!namespace.classes.containsKey(instance.getElementName())) {
                throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS, "Class " + instance.getElementName() + " not found");
            }
            CIMInstance stored = new CIMInstance(complete(namespace, instance.getElementName()));
            for (CIMBaseProperty property : instance.getBaseProperties()) {
                CIMBaseProperty declared = stored.getBaseProperty(property.getElementName());
                if (declared == null) {
                    throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY,
                            "Class " + instance.getElementName() + " has no property " + property.getElementName());
                }
                if (declared.getKind() != property.getKind()) {
                    throw new CIMException(CIMException.CIM_ERR_TYPE_MISMATCH, "Property " + property.getElementName()
                            + " of " + instance.getElementName() + " is a " + declared.getKind());
                }
                CIMBaseProperty value = (CIMBaseProperty) property.clone();
                declared.getQualifiers().forEach(q -> {
                    if (value.getQualifier(q.getElementName()) == null) {
                        value.setQualifier(q);
                    }
                });
                stored.setBaseProperty(value);
            }
            CIMReference path = stored.getObjectPath();
            if (path.getKeys().isEmpty() || path.getKeys().stream().anyMatch(key -> key.getValue() == null)) {
                throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Key properties of " + path + " are not set");
            }
            if (namespace.instances.containsKey(path)) {
                throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, "Instance " + path + " exists already");
            }
            namespace.instances.put(path, stored);
            return path;
        });
    }

    public CIMInstance getInstance(CIMReference path, boolean localOnly, boolean includeQualifiers,
                                   boolean includeClassOrigin, String[] propertyList) throws CIMException {
        return locked(() -> (CIMInstance) instance(namespace(), path).clone());
    }

    private static CIMInstance instance(Namespace namespace, CIMReference path) throws CIMException {
        CIMInstance instance = namespace.instances.get(path);
        if (instance == null) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Instance " + path + " not found");
        }
        return instance;
    }

    public void deleteInstance(CIMReference path) throws CIMException {
        locked(() -> {
            Namespace namespace = namespace();
            instance(namespace, path);
            return namespace.instances.remove(path);
        });
    }

    /** Deletes the instance and the association instances that refer to it. */
    public void deleteInstanceWithReferences(CIMReference path) throws CIMException {
        locked(() -> {
            Namespace namespace = namespace();
            instance(namespace, path);
            for (CIMInstance association : associations(namespace, path, null, null)) {
                namespace.instances.remove(association.getObjectPath());
            }
            return namespace.instances.remove(path);
        });
    }

    /** The object paths of the instances of exactly this class. */
    public CIMElementList<CIMReference> enumerateInstanceNamesNoSubclasses(ElementName className) throws CIMException {
        return locked(() -> {
            Namespace namespace = namespace();
            local(namespace, className);
            CIMElementList<CIMReference> list = new CIMElementList<>();
            for (Map.Entry<CIMReference, CIMInstance> entry : namespace.instances.entrySet()) {
                if (entry.getValue().getElementName().equals(className)) {
                    list.add(entry.getKey());
                }
            }
            return list;
        });
    }

    private static boolean roleMatches(CIMBaseProperty property, String role) {
        return role == null || property.getElementName().equals(new ElementName(role));
    }

    /** The association instances (of the class, if given) with a reference (in the role, if given) to the path. */
    private static List<CIMInstance> associations(Namespace namespace, CIMReference path, ElementName assocClass,
                                                  String role) {
        List<CIMInstance> found = new ArrayList<>();
        for (CIMInstance instance : namespace.instances.values()) {
            if (!instance.isAssociation() || assocClass != null && !isA(namespace, instance.getElementName(), assocClass)) {
                continue;
            }
            for (CIMBaseProperty property : instance.getBaseProperties()) {
                if (property instanceof CIMPropertyReference && roleMatches(property, role)
                        && path.equals(((CIMPropertyReference) property).getValue())) {
                    found.add(instance);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * For an instance path, the association instances referring to it; for a class path (no keys), the association
     * classes with a reference to the class or one of its superclasses.
     */
    public CIMElementList<CIMObjectWithReference> references(CIMReference path, ElementName resultClass, String role,
                                                             boolean includeQualifiers, boolean includeClassOrigin,
                                                             String[] propertyList) throws CIMException {
        return locked(() -> {
            Namespace namespace = namespace();
            CIMElementList<CIMObjectWithReference> list = new CIMElementList<>();
            if (!path.getKeys().isEmpty()) {
                for (CIMInstance association : associations(namespace, path, resultClass, role)) {
                    list.add(new CIMObjectWithReference(association.getObjectPath(), (CIMElement) association.clone()));
                }
                return list;
            }
            for (CIMClass local : namespace.classes.values()) {
                CIMClass cimClass = complete(namespace, local.getElementName());
                if (!cimClass.isAssociation()
                        || resultClass != null && !isA(namespace, cimClass.getElementName(), resultClass)) {
                    continue;
                }
                for (Iterator<CIMBaseProperty> it = cimClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE); it.hasNext(); ) {
                    CIMPropertyReference reference = (CIMPropertyReference) it.next();
                    if (roleMatches(reference, role) && isA(namespace, path.getClassName(), reference.getReferenceClass())) {
                        list.add(new CIMObjectWithReference(new CIMReference(null, null, cimClass.getElementName()), cimClass));
                        break;
                    }
                }
            }
            return list;
        });
    }

    /** The instances at the other ends of the associations referring to the path. */
    public CIMElementList<CIMObjectWithReference> associators(CIMReference path, ElementName assocClass,
                                                              ElementName resultClass, String role, String resultRole,
                                                              boolean includeQualifiers, boolean includeClassOrigin,
                                                              String[] propertyList) throws CIMException {
        return locked(() -> {
            Namespace namespace = namespace();
            CIMElementList<CIMObjectWithReference> list = new CIMElementList<>();
            for (CIMInstance association : associations(namespace, path, assocClass, role)) {
                for (CIMBaseProperty property : association.getBaseProperties()) {
                    CIMReference other = property instanceof CIMPropertyReference ? ((CIMPropertyReference) property).getValue() : null;
                    CIMInstance instance = other == null || other.equals(path) ? null : namespace.instances.get(other);
                    if (instance != null && roleMatches(property, resultRole)
                            && (resultClass == null || isA(namespace, instance.getElementName(), resultClass))) {
                        list.add(new CIMObjectWithReference(other, (CIMElement) instance.clone()));
                    }
                }
            }
            return list;
        });
    }

    public CIMElementList<CIMReference> associatorNames(CIMReference path, ElementName assocClass, ElementName resultClass,
                                                        String role, String resultRole) throws CIMException {
        CIMElementList<CIMReference> list = new CIMElementList<>();
        for (CIMObjectWithReference associator : associators(path, assocClass, resultClass, role, resultRole, false, false, null)) {
            list.add(associator.getReference());
        }
        return list;
    }

    /**
     * Adds the qualifier declarations and classes of the model to the target namespace, element by element.
     *
     * @return the errors of the elements that could not be added
     */
    public List<String> load(CIMDeclaration model) throws CIMException {
        return locked(() -> {
            List<String> errors = new ArrayList<>();
            for (Iterator<CIMDeclaration.CIMGroup> groups = model.iterateGroups(); groups.hasNext(); ) {
                for (Iterator<CIMElement> objects = groups.next().iterateObjects(); objects.hasNext(); ) {
                    CIMElement element = objects.next();
                    try {
                        if (element instanceof CIMQualifierDeclaration) {
                            setQualifierDeclaration((CIMQualifierDeclaration) element);
                        } else if (element instanceof CIMClass) {
                            createClass((CIMClass) element);
                        } else {
                            createInstance((CIMInstance) element);
                        }
                    } catch (CIMException e) {
                        errors.add(element + ": " + e.getMessage());
                    }
                }
            }
            return errors;
        });
    }
}
