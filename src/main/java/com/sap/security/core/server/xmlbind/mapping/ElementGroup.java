package com.sap.security.core.server.xmlbind.mapping;

import com.sap.security.core.server.xmlbind.exception.XMLBindConfigException;
import com.sap.security.core.server.xmlbind.exception.XMLBindMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Collects a list of element descriptors in a group. There can be several
 * specialized sub classes of the elements in the group so they can be reached
 * by the handling mechanism.
 */
public class ElementGroup {
    /**
     * A group's children can be picked by Java class through findBestMatchingForClassName.
     */
    private String  _getterMethod;
    private String  _setterMethod;
    private String  _parameterClassName;
    private List    _elements             = new ArrayList();
    /**
     * This maps a searched class name to its matched descriptor and is cleared whenever an element
     * is added.
     */
    private HashMap _fieldLookupForClass  = new HashMap();
    private boolean _lock;

    void lock() {
        _lock = true;
    }

    /**
     * Name of the getter method for this collection of elements.
     */
    public void setGetterMethod(String getterMethod) throws IllegalStateException {
        checkImmutable();
        _getterMethod = getterMethod;
    }

    public String getGetterMethod() {
        return _getterMethod;
    }

    /**
     * Name of the setter method for this collection of elements.
     *
     * The setter has a parameter type in local namespace of the current
     * handler context and therefore more specific than the setter methods of
     * the fields contained.
     */
    public void setSetterMethod(String setterMethod) throws IllegalStateException {
        checkImmutable();
        _setterMethod = setterMethod;
    }

    public String getSetterMethod() {
        return _setterMethod;
    }

    /**
     * Defines a parent class which all children have to implement maybe.
     * This can be overwritten by each child so the children may implement
     * different classes or interfaces which all implement this parent class.
     */
    public void setParameterClassName(String parameterClassName)
    throws IllegalStateException {
        checkImmutable();
        _parameterClassName = parameterClassName;
    }

    public String getParameterClassName() {
        return _parameterClassName;
    }

    /**
     * Adds the descriptor for one of the elements of this group.
     */
    public synchronized void addElement(FieldDescriptor element)
    throws IllegalStateException {
        checkImmutable();
        element.lock();
        _elements.add(element);
        // A new element may change which descriptor matches a class, so earlier results are
        // dropped.
        _fieldLookupForClass.clear();
    }

    public Iterator getElementIterator() {
        return _elements.iterator();
    }

    /**
     * Searchs the fitting element descriptor for this class or interface.
     */
    public FieldDescriptor findBestMatchingForClassName(String className,
            ClassLoader classLoader) throws XMLBindConfigException {
        // Classes are loaded with initialization, so their static initializers run. The result is
        // the element whose class equals the searched class or is a supertype of it. If several
        // match, the last one in insertion order wins, and null is returned if none match.
        FieldDescriptor result = (FieldDescriptor) _fieldLookupForClass.get(className);
        // A null result is stored as well, but it reads as a miss, so an unmatched class is
        // resolved again on each call.
        if (result != null) {
            return result;
        }
        Class searchClass;
        try {
            searchClass = Class.forName(className, true, classLoader);
        }
        catch (Exception e) {
            throw new XMLBindConfigException(
                        XMLBindMessage.ID0001_CLASS_INSTANTIATION.create(className), e);
        }

        Iterator childIterator = _elements.iterator();
        while (childIterator.hasNext()) {
            FieldDescriptor testDescriptor = (FieldDescriptor) childIterator.next();
            Class testClass;
            try {
                testClass = Class.forName(testDescriptor.getClassName(), true, classLoader);
            }
            catch (Exception e) {
                throw new XMLBindConfigException(
                        XMLBindMessage.ID0001_CLASS_INSTANTIATION.create(testDescriptor.getClassName()), e);
            }
            if (testClass.isAssignableFrom(searchClass)) {
                result = testDescriptor;
            }
        }
        // This uses the same monitor as addElement, which clears this map.
        synchronized (this) {
            _fieldLookupForClass.put(className, result);
        }
        return result;
    }

    private void checkImmutable() throws IllegalStateException {
        if (_lock) {
            throw new IllegalStateException(
                    "ElementGroup with getter \"" + getGetterMethod() +
                    "\" cannot be changed because its data have already been used by other objects.");
        }
    }
}
