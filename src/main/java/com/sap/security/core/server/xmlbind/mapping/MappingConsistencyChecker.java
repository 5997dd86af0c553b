/*
 * Validates a Mapping by walking every element descriptor and failing with XMLBindConfigException
 * at the first problem found. For each element it checks that required names are non-empty, that
 * any extended type exists in the mapping and that its class is a supertype of the element's
 * class, and that the mapped class loads and can be instantiated or produced by the factory. It
 * then checks that attributes, content and child elements carry types, handlers and getter/setter
 * methods that fit the element's class. Mapping, class loader and factory are fixed at
 * construction, and check() drives the private helpers. Loading classes runs their static
 * initializers, and handlers, some mapped classes and factory products are actually instantiated.
 */
package com.sap.security.core.server.xmlbind.mapping;

import com.sap.security.core.server.xmlbind.ExternalObjectHandler;
import com.sap.security.core.server.xmlbind.ExternalStringHandler;
import com.sap.security.core.server.xmlbind.exception.XMLBindConfigException;
import com.sap.security.core.server.xmlbind.exception.XMLBindMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
This class checks the integrity of a mapping, and if the needed classes exist
*/

public class MappingConsistencyChecker {
    /**
    The mapping used to access the data
    */
    private Mapping _mapping;
    /**
    The class loader used to get the necessary classes for the mapping
    */
    private ClassLoader _classLoader;
    /**
    The factory object used to create the mapped objects
    */
    private Object _factory;
    
    /**
    Constructor creating the consistency checker
    @param mapping The mapping to be used
    @param classLoader The class loader used to get the classes
    @param factory The factory object used to create the mapped objects
    */
    public MappingConsistencyChecker(Mapping mapping, ClassLoader classLoader, Object factory) {
        _mapping = mapping;
        _classLoader = classLoader;
        // A null loader falls back to the loader that loaded this checker, so getClassForName
        // always has one to use.
        if (_classLoader == null) {
            _classLoader = getClass().getClassLoader();
        }
        // The factory may be null; it is only consulted for elements that name a create method,
        // and then a null factory is reported as a factory error.
        _factory = factory;
    }
    
    /**
    Checks the consistency of the mapping
    @exception XMLBindConfigException Thrown if an inconsistency in the mapping
                                      occurs
    */
    public void check() throws XMLBindConfigException {
        // Elements are checked one after another; the first failing check aborts the whole run, so
        // later elements are not examined.
        for (Iterator elementIterator = _mapping.getElementDescriptorIterator(); elementIterator.hasNext();) {
            ElementDescriptor currentElement = (ElementDescriptor) elementIterator.next();
            // The element's own local name is the value being tested, so "<Unknown>" stands in for
            // it in the error message.
            checkFieldFilled(
                currentElement.getLocalName(),
                "LocalName",
                "<Unknown>",
                "");
            checkFieldFilled(
                currentElement.getNamespacePrefix(),
                "NamespacePrefix",
                currentElement.getLocalName(),
                "");
            checkFieldFilled(
                currentElement.getNamespaceURI(),
                "NamespaceURI",
                currentElement.getLocalName(),
                "");
            // A type namespace URI is required only when a type local name is set; without a type
            // name it may be left empty.
            if (currentElement.getTypeLocalName() != null) {
                checkFieldFilled(
                    currentElement.getTypeNamespaceURI(),
                    "TypeNamespaceURI",
                    currentElement.getLocalName(),
                    "");
            }
            // For an extended type, both the namespace URI and the base type's presence in the
            // mapping are required; the lookup is by type name, not element name.
            if (currentElement.getExtendsTypeLocalName() != null) {
                checkFieldFilled(
                    currentElement.getExtendsTypeNamespaceURI(),
                    "ExtendsTypeNamespaceURI",
                    currentElement.getLocalName(),
                    "");
                ElementDescriptor parentElement =
                    _mapping.findElementDescriptorByType(
                        currentElement.getExtendsTypeNamespaceURI(),
                        currentElement.getExtendsTypeLocalName());
                if (parentElement == null) {
                    throw new XMLBindConfigException(
                        XMLBindMessage.ID0000_BROKEN_INHERITANCE.create(
                            currentElement.getNamespaceURI(),
                            currentElement.getLocalName(),
                            currentElement.getExtendsTypeNamespaceURI(),
                            currentElement.getExtendsTypeLocalName()),
                        null);
                }
            }
            // thisClass stays null when the element is an any element or any type, because the
            // class checks below are skipped in that case.
            Class thisClass = null;
            if (!currentElement.isAnyElement() && !currentElement.isAnyType()) {
            	checkFieldFilled(
                		currentElement.getClassName(),
                        "ClassName",
                        currentElement.getLocalName(),
                        "");
                // Only the Class object is needed here, so no instance is created, though loading
                // still runs static initializers.
                thisClass =
                    (Class) getClassForName(currentElement.getClassName(), false);
                // The Java class hierarchy must mirror the XML extension: if element B extends the
                // type of element A, A's class must be a superclass or interface of B's class,
                // otherwise ID0009 is raised.
                if (currentElement.getExtendsTypeLocalName() != null) {
                    ElementDescriptor extendedElement =
                        _mapping.findElementDescriptorByType(
                            currentElement.getExtendsTypeNamespaceURI(),
                            currentElement.getExtendsTypeLocalName());
                    if (extendedElement == null) {
                        throw new XMLBindConfigException(
                            XMLBindMessage.ID0000_BROKEN_INHERITANCE.create(
                                currentElement.getNamespaceURI(),
                                currentElement.getLocalName(),
                                currentElement.getExtendsTypeNamespaceURI(),
                                currentElement.getExtendsTypeLocalName()),
                            null);
                    }
                    // The base element's class name is loaded as it stands; an empty or unknown
                    // name surfaces as a class instantiation error.
                    Class extendedClass =
                        (Class) getClassForName(
                            extendedElement.getClassName(),
                            false);
                    if (!extendedClass.isAssignableFrom(thisClass)) {
                        throw new XMLBindConfigException(
                            XMLBindMessage.ID0009_WRONG_INHERITANCE.create(
                                currentElement.getLocalName(),
                                extendedElement.getLocalName(),
                                thisClass.getName(),
                                extendedClass.getName()),
                            null);
                    }
                }
                // With a create method the factory supplies the object, so the mapped class itself
                // is not instantiated directly.
                if (currentElement.getCreateMethodInFactory() != null) {
                    try {
                        if (_factory == null) {
                            // Thrown inside the try so a missing factory is reported through the
                            // same factory error as every other failure in this block.
                            throw new Exception("<Factory object is null>");
                        }
                        // A null parameter-type array makes getMethod look up a public method with
                        // no parameters, inherited ones included; the method is actually invoked
                        // once, creating a throwaway object.
                        Object newObject =
                            _factory
                                .getClass()
                                .getMethod(currentElement.getCreateMethodInFactory(), null)
                                .invoke(_factory, null);
                        if (newObject == null) {
                            throw new Exception("<Factory returned a null-object>");
                        }
                        // The produced object must be an instance of the mapped class or a
                        // subtype; for example a factory returning a java.util.ArrayList for a
                        // target class java.util.List passes.
                        if (!thisClass.isAssignableFrom(newObject.getClass())) {
                            throw new Exception(
                                "<Returned object of class \""
                                    + newObject.getClass().getName()
                                    + "\" not assignable to target class \""
                                    + thisClass.getName()
                                    + "\">.");
                        }
                    } catch (Throwable e) {
                        // An InvocationTargetException only wraps what the factory method itself
                        // threw, so it is unwrapped to attach the real cause.
                        Throwable t = e;
                        if (t instanceof InvocationTargetException) {
                            t = ((InvocationTargetException) t).getTargetException();
                        }
                        // The message names the factory class, or "<null>" when there is none, the
                        // create method and the target class; the cause carries the detail text
                        // built above.
                        throw new XMLBindConfigException(
                            XMLBindMessage.ID0010_FACTORY_ERROR.create(
                                _factory != null ? _factory.getClass().getName() : "<null>",
                                currentElement.getCreateMethodInFactory(),
                                thisClass.getName()),
                            t);
                    }
                } else {
                    // Elements with an object handler, primitive elements and abstract elements
                    // are not instantiated, since their class need not have a usable no-argument
                    // constructor.
                    if (currentElement.getObjectHandlerClassName() != null || currentElement.isPrimitiveElement() || currentElement.isAbstract()) {
                        // no further check needed
                    } else {
                        // Instantiating proves the class has an accessible no-argument
                        // constructor; the created object is discarded.
                        getClassForName(currentElement.getClassName(), true);
                    }
                }                
            }
            // Primitive elements must use a supported simple type or name a string handler.
            if (currentElement.isPrimitiveElement()) {
                checkPrimitiveType(currentElement.getClassName(), currentElement.getStringHandlerClassName());
            }
            // The object handler is instantiated and must implement ExternalObjectHandler; a class
            // that loads but implements the wrong interface raises ID0011.
            if (currentElement.getObjectHandlerClassName() != null) {
                Object handlerObject = getClassForName(currentElement.getObjectHandlerClassName(), true) ;
                if (!(handlerObject instanceof ExternalObjectHandler)) {
                    throw new XMLBindConfigException(XMLBindMessage.ID0011_HANDLER_WRONG_INTERFACE.create(currentElement.getObjectHandlerClassName(), "ObjectHandlerClassName", ExternalObjectHandler.class.getName()) ,null);
                }
            }
            // Every attribute needs its names, a loadable class, a getter returning a fitting type
            // and a void setter on the element's class.
            for (Iterator attributeIterator = currentElement.getAttributeIterator(); attributeIterator.hasNext();) {
                FieldDescriptor attributeDescriptor = (FieldDescriptor) attributeIterator.next();
                // The attribute's own name is the value under test, so "<Unknown>" labels it in
                // the error.
                checkFieldFilled(
                    attributeDescriptor.getLocalName(),
                    "LocalName",
                    currentElement.getLocalName(),
                    "<Unknown>");
                checkFieldFilled(
                    attributeDescriptor.getNamespacePrefix(),
                    "NamespacePrefix",
                    currentElement.getLocalName(),
                    attributeDescriptor.getLocalName());
                checkFieldFilled(
                    attributeDescriptor.getNamespaceURI(),
                    "NamespaceURI",
                    currentElement.getLocalName(),
                    attributeDescriptor.getLocalName());
                checkFieldFilled(
                    attributeDescriptor.getClassName(),
                    "ClassName",
                    currentElement.getLocalName(),
                    attributeDescriptor.getLocalName());
                // checkPrimitiveType only compares names or loads the handler, so this load is
                // what proves the attribute class itself exists.
                getClassForName(attributeDescriptor.getClassName(), false);
                checkPrimitiveType(attributeDescriptor.getClassName(), attributeDescriptor.getStringHandlerClassName());
                checkFieldFilled(
                    attributeDescriptor.getGetterMethod(),
                    "GetterMethod",
                    currentElement.getLocalName(),
                    attributeDescriptor.getLocalName());
                // The getter must exist on the element's class and return a type assignable to the
                // attribute class.
                getterMethodCheck(
                    thisClass,
                    attributeDescriptor.getGetterMethod(),
                    attributeDescriptor.getClassName());
                checkFieldFilled(
                    attributeDescriptor.getSetterMethod(),
                    "SetterMethod",
                    currentElement.getLocalName(),
                    attributeDescriptor.getLocalName());
                checkFieldFilled(
                    attributeDescriptor.getParameterClassName(),
                    "ParameterClassName",
                    currentElement.getLocalName(),
                    attributeDescriptor.getLocalName());
                getClassForName(attributeDescriptor.getParameterClassName(), false);
                // The setter must take exactly the parameter class, return void, and accept the
                // attribute class as an argument.
                setterMethodCheck(
                    thisClass,
                    attributeDescriptor.getSetterMethod(),
                    attributeDescriptor.getClassName(),
                    attributeDescriptor.getParameterClassName());
            }
            // Element content is checked like an attribute, with "<Content>" as its label in
            // messages.
            FieldDescriptor contentDescriptor = currentElement.getContent();
            if (contentDescriptor != null) {
                checkFieldFilled(
                    contentDescriptor.getClassName(),
                    "ClassName",
                    currentElement.getLocalName(),
                    "");
                getClassForName(contentDescriptor.getClassName(), false);
                checkPrimitiveType(contentDescriptor.getClassName(), contentDescriptor.getStringHandlerClassName());
                checkFieldFilled(
                    contentDescriptor.getGetterMethod(),
                    "GetterMethod",
                    currentElement.getLocalName(),
                    "<Content>");
                getterMethodCheck(
                    thisClass,
                    contentDescriptor.getGetterMethod(),
                    contentDescriptor.getClassName());
                checkFieldFilled(
                    contentDescriptor.getSetterMethod(),
                    "SetterMethod",
                    currentElement.getLocalName(),
                    "<Content>");
                checkFieldFilled(
                    contentDescriptor.getParameterClassName(),
                    "ParameterClassName",
                    currentElement.getLocalName(),
                    "<Content>");
                getClassForName(contentDescriptor.getParameterClassName(), false);
                setterMethodCheck(
                    thisClass,
                    contentDescriptor.getSetterMethod(),
                    contentDescriptor.getClassName(),
                    contentDescriptor.getParameterClassName());
            }
            // Remembers the first any-element child; a second one, whether a direct child or
            // inside a group, raises ID0042 naming both.
            FieldDescriptor isAnyElementDescriptor = null;
            for (Iterator childIterator = currentElement.getChildIterator(); childIterator.hasNext();) {
                Object currentChildObject = childIterator.next();
                // Children are either field descriptors or element groups; anything that is not a
                // FieldDescriptor is cast to ElementGroup.
                if (currentChildObject instanceof FieldDescriptor) {
                    FieldDescriptor childDescriptor = (FieldDescriptor) currentChildObject;
                    childElementCheck(thisClass, childDescriptor, currentElement);
                    if (childDescriptor.isAnyElement()) {
                        if (isAnyElementDescriptor == null) {
                            isAnyElementDescriptor = childDescriptor;
                        } else {
                            throw new XMLBindConfigException(
                                XMLBindMessage.ID0042_DUPLICATE_IS_ANY_ELEMENT.create(
                                    currentElement.getNamespaceURI(),
                                    currentElement.getLocalName(),
                                    isAnyElementDescriptor.getLocalName(),
                                    childDescriptor.getLocalName()),
                                null);
                        }
                    }
                } else { // currentChildObject instanceof ElementGroup
                    // A group needs only a getter, checked against java.util.Iterator; each member
                    // is then validated like a direct child against the same element class.
                    ElementGroup group = (ElementGroup) currentChildObject;
                    checkFieldFilled(
                        group.getGetterMethod(),
                        "GetterMethod",
                        currentElement.getLocalName(),
                        "<ElementGroup>");
                    // The expected type is given by name, so a getter returning
                    // java.util.ListIterator passes because it is assignable to Iterator, while
                    // one returning Object fails.
                    getterMethodCheck(
                        thisClass,
                        group.getGetterMethod(),
                        "java.util.Iterator");
                    for (Iterator groupChildIterator = group.getElementIterator(); groupChildIterator.hasNext();) {
                        FieldDescriptor groupChild = (FieldDescriptor) groupChildIterator.next();
                        childElementCheck(thisClass, groupChild, currentElement);
                        if (groupChild.isAnyElement()) {
                            if (isAnyElementDescriptor == null) {
                                isAnyElementDescriptor = groupChild;
                            } else {
                                throw new XMLBindConfigException(
                                    XMLBindMessage.ID0042_DUPLICATE_IS_ANY_ELEMENT.create(
                                        currentElement.getNamespaceURI(),
                                        currentElement.getLocalName(),
                                        isAnyElementDescriptor.getLocalName(),
                                        groupChild.getLocalName()),
                                    null);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
    Checks if a field in the mapping is filled with a value
    @param field Content of the field
    @param fieldName Name of the field
    @param currentElement Name of the current ElementDescriptor
    @param currentField Name of the current FieldDescriptor
    @exception XMLBindConfigException Thrown if the field was not filled correctly
    */
    private void checkFieldFilled(String field, String fieldName, String currentElement, String currentField)
    throws XMLBindConfigException {
        // Both null and the empty string count as missing; a value of only spaces passes this
        // check.
        if (field == null || field.equals("")) {
            throw new XMLBindConfigException(
                XMLBindMessage.ID0012_MISSING_MAPPING_DATA.create(
                    fieldName,
                    currentElement,
                    currentField),
                null);
        }
    }

    /**
    Tries to instantiate the class of the given name
    @param className Name of the class
    @param getInstance Should an instance of the class be created
    @return Object containing an instance if getInstance is true, otherwise only the corresponding class object
    @exception XMLBindConfigException Thrown if an instance of the class cannot be created
    */
    private Object getClassForName(String className, boolean getInstance)
    throws XMLBindConfigException {
        try {
            Class clazz;
            // Class.forName cannot load primitive type names, so "int" and "boolean" are mapped
            // directly; other primitive names such as "long" go to Class.forName and fail.
            if ("int".equals(className)) {
                clazz = int.class;
            } else if ("boolean".equals(className)) {
                clazz = boolean.class;
            } else {
                // Passing true initializes the class, running its static initializers during the
                // check.
                clazz = Class.forName(className, true, _classLoader);
            }
            if (getInstance) {
                // newInstance needs an accessible no-argument constructor; any Exception from
                // loading or construction is wrapped as ID0001 with the class name, while an Error
                // passes through unchanged.
                return clazz.newInstance();
            } else {
                return clazz;
            }
        } catch (Exception e) {
            throw new XMLBindConfigException(
                XMLBindMessage.ID0001_CLASS_INSTANTIATION.create(className),
                e);
        }
    }
    
    /**
    Checks whether a primitive type is allowed
    @param className Java name of primitive type
    @param stringHandlerClassName Name of the string handler class, or null if none is used
    */
    private void checkPrimitiveType(String className, String stringHandlerClassName) throws XMLBindConfigException {
        // Without a string handler only int, java.lang.String, boolean and java.util.Date are
        // accepted; "java.lang.Integer" without a handler raises ID0013, yet with a handler any
        // class name is accepted here.
        if (stringHandlerClassName == null) {
            if (
                !"int".equals(className) &&
                !"java.lang.String".equals(className) &&
                !"boolean".equals(className) &&
                !"java.util.Date".equals(className)
            ) {
                throw new XMLBindConfigException(
                    XMLBindMessage.ID0013_UNSUPPORTED_TYPE.create(className),
                    null);                
            }
        } else {
            // The handler is instantiated, so it needs a no-argument constructor, and it must
            // implement ExternalStringHandler.
            Object handlerObject = getClassForName(stringHandlerClassName, true);
            if (!(handlerObject instanceof ExternalStringHandler)) {
                throw new XMLBindConfigException(XMLBindMessage.ID0011_HANDLER_WRONG_INTERFACE.create(stringHandlerClassName, "StringHandlerClassName", ExternalStringHandler.class.getName()) ,null);
            }
        }
    }
    
    /**
    Checks whether the getter method exists in the given class and has the expected return type.
    @param thisClass Class containing the getter method.
    @param getterMethodName Name of the getter method.
    @param parameterClassName Java name of the expected return type.
    @exception XMLBindConfigException Thrown if a check failed.
    */
    private void getterMethodCheck(Class thisClass, String getterMethodName, String parameterClassName) throws XMLBindConfigException {
        try {
            // getMethod finds only public methods, inherited ones included, and a null parameter
            // array selects the no-argument overload.
            Method getterMethod = thisClass.getMethod(getterMethodName, null);
            Class parameterClass = (Class) getClassForName(parameterClassName, false);
            Class returnType = getterMethod.getReturnType();
            // The expected type must accept the return type: expecting java.lang.Object with a
            // getter returning String passes, the reverse fails; int matches only int, not
            // java.lang.Integer.
            if (!parameterClass.isAssignableFrom(returnType)) {
                throw new Exception("<Return type \"" + returnType.getName() + "\" not assignable to expected type \"" + parameterClass.getName() + "\">.");
            }
        } catch (Exception e) {
            // A missing method, an unloadable expected type and a type mismatch all collapse into
            // ID0014, with the original exception as cause.
            throw new XMLBindConfigException(XMLBindMessage.ID0014_GETTER_METHOD.create(getterMethodName, thisClass.getName()), e);
        }
    }
    
    /**
    Checks whether the setter method exists in the given class and the provided classes match the input parameter.
    @param thisClass Class containing the setter method.
    @param setterMethodName Name of the setter method.
    @param className Java name of the "own" class.
    @param parameterClassName Java name of the expected input parameter.
    @exception XMLBindConfigException Thrown if a check failed.
    */
    private void setterMethodCheck(Class thisClass, String setterMethodName, String className, String parameterClassName) throws XMLBindConfigException {
        try {
            // The parameter class is loaded first because getMethod matches declared parameter
            // types exactly rather than by assignability.
            Class parameterClass = (Class) getClassForName(parameterClassName, false);
            // Exact matching means a setter declared with an Object parameter is not found when
            // the parameter class name is java.lang.String.
            Method setterMethod = thisClass.getMethod(setterMethodName, parameterClass);
            Class returnType = setterMethod.getReturnType();
            if (returnType != void.class) {
                throw new Exception("<Setter method has return type \"" + returnType.getName() + "\" but should be void>");
            }
            // The field's own class must be assignable to the setter's parameter: class
            // java.util.Date with parameter java.lang.Object passes, while class Object with
            // parameter Date fails.
            Class clazz = (Class) getClassForName(className, false);
            if (!parameterClass.isAssignableFrom(clazz)) {
                throw new Exception("<Setter method has parameter type \"" + parameterClass.getName() + "\", but the object class \"" + clazz.getName() + "\" is not assignable to this type");
            }
        } catch (Exception e) {
            // Every failure in this method is reported as ID0015 naming class, setter and
            // parameter type, with the underlying exception attached.
            throw new XMLBindConfigException(XMLBindMessage.ID0015_SETTER_METHOD.create(thisClass.getName(), setterMethodName, parameterClassName), e);
        }
    }
    
    /**
    Checks whether a child element has an entry in the mapping.
    @param thisClass Class containing the setter method.
    @param childDescriptor Descriptor describing the child element.
    @param parentElement Descriptor of the parent element.
    @exception XMLBindConfigException Thrown if a check failed.
    */
    private void childElementCheck(Class thisClass, FieldDescriptor childDescriptor, ElementDescriptor parentElement) throws XMLBindConfigException {
        // A child descriptor must carry its own local name, prefix and namespace URI before it can
        // be resolved.
        checkFieldFilled(
            childDescriptor.getLocalName(),
            "LocalName",
            parentElement.getLocalName(),
            "<Unknown>");
        checkFieldFilled(
            childDescriptor.getNamespacePrefix(),
            "NamespacePrefix",
            parentElement.getLocalName(),
            childDescriptor.getLocalName());
        checkFieldFilled(
            childDescriptor.getNamespaceURI(),
            "NamespaceURI",
            parentElement.getLocalName(),
            childDescriptor.getLocalName());
        
        // The child must refer, by namespace URI and local name, to an element declared in the
        // mapping; this lookup uses element names, unlike the inheritance lookup by type.
        ElementDescriptor elementDescriptorByName = _mapping.findElementDescriptorByName(childDescriptor.getNamespaceURI(), childDescriptor.getLocalName());
        if (elementDescriptorByName == null) {
            throw new XMLBindConfigException(XMLBindMessage.ID0016_CHILD_ELEMENT_WITHOUT_ENTRY.create(parentElement.getNamespaceURI(), parentElement.getLocalName(), childDescriptor.getNamespaceURI(), childDescriptor.getLocalName()), null);
        }
        
        checkFieldFilled(
            childDescriptor.getClassName(),
            "ClassName",
            parentElement.getLocalName(),
            childDescriptor.getLocalName());
        getClassForName(childDescriptor.getClassName(), false);
        checkFieldFilled(
            childDescriptor.getSetterMethod(),
            "SetterMethod",
            parentElement.getLocalName(),
            childDescriptor.getLocalName());
        checkFieldFilled(
            childDescriptor.getParameterClassName(),
            "ParameterClassName",
            parentElement.getLocalName(),
            childDescriptor.getLocalName());
        getClassForName(childDescriptor.getParameterClassName(), false);
        // The setter is looked up on the parent's class, since the parent object receives the
        // child value.
        setterMethodCheck(
            thisClass,
            childDescriptor.getSetterMethod(),
            childDescriptor.getClassName(),
            childDescriptor.getParameterClassName());
        
        // The any-element flag on the child reference must equal the flag on the element it refers
        // to; a mismatch either way raises ID0041.
        if (childDescriptor.isAnyElement() != elementDescriptorByName.isAnyElement()) {
            throw new XMLBindConfigException(
                            XMLBindMessage.ID0041_INCONSISTENT_IS_ANY_ELEMENT.create(
                                parentElement.getNamespaceURI() ,
                                parentElement.getLocalName() ,
                                childDescriptor.getNamespaceURI(),
                                childDescriptor.getLocalName()),
                            null);
        }
    }
}
