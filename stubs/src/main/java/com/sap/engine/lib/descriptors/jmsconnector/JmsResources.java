// Stand-in for the SAP descriptor library of the JMS connector: the XML binding of jms-resources.xml, the
// JMS connection factories and destinations an application deploys:
//   <jms-resources><application-name/>
//     <connection-factory><name/><type/> (<factory-class/> | <context-factory/><provider-url/><lookup-name/>)
//       <property name="" value=""/>* </connection-factory>*
//     <destination><name/><connection-factory/><user/><password/><description/></destination>*
//   </jms-resources>
package com.sap.engine.lib.descriptors.jmsconnector;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Data
@XmlRootElement(name = "jms-resources")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"applicationName", "connectionFactory", "destination"})
public class JmsResources {
    @XmlElement(name = "application-name")
    private String applicationName;
    @XmlElement(name = "connection-factory")
    private List<ConnectionFactory> connectionFactory = new ArrayList<>();
    private List<Destination> destination = new ArrayList<>();

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "connectionFactoryType", propOrder = {"name", "type", "factoryClass", "contextFactory", "providerUrl",
            "lookupName", "property"})
    public static class ConnectionFactory {
        private String name;
        private String type;
        @XmlElement(name = "factory-class")
        private String factoryClass;
        @XmlElement(name = "context-factory")
        private String contextFactory;
        @XmlElement(name = "provider-url")
        private String providerUrl;
        @XmlElement(name = "lookup-name")
        private String lookupName;
        private List<Property> property = new ArrayList<>();
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Property {
        @XmlAttribute
        private String name;
        @XmlAttribute
        private String value;
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "destinationType", propOrder = {"name", "connectionFactory", "user", "password", "description"})
    public static class Destination {
        private String name;
        @XmlElement(name = "connection-factory")
        private String connectionFactory;
        private String user;
        private String password;
        private String description;
    }
}
