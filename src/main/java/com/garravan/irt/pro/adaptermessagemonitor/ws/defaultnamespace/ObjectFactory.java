package com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace;

import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfAdapterFrameworkData;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the types without namespace of the message monitoring and the list element of search results
 */
@XmlRegistry
public class ObjectFactory {

    public MessageSearchReturnValue createMessageSearchReturnValue() {
        return new MessageSearchReturnValue();
    }

    public AdminActionResultMap createAdminActionResultMap() {
        return new AdminActionResultMap();
    }

    @XmlElementDecl(namespace = "", name = "list", scope = MessageSearchReturnValue.class)
    public JAXBElement<ArrayOfAdapterFrameworkData> createMessageSearchReturnValueList(ArrayOfAdapterFrameworkData value) {
        return new JAXBElement<>(new QName("", "list"), ArrayOfAdapterFrameworkData.class, MessageSearchReturnValue.class, value);
    }
}
