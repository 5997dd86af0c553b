package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class LogMessageCollection {

    @XmlElement(name = "LogMessage")
    private List<LogMessage> logMessage = new ArrayList<>();

    @XmlElement(name = "LogMessageParty")
    private List<LogMessageCommunicationParty> logMessageParty = new ArrayList<>();

    @XmlElement(name = "LogMessageBusinessSystem")
    private List<LogMessageCommunicationComponent> logMessageBusinessSystem = new ArrayList<>();

    @XmlElement(name = "LogMessageBusinessComponent")
    private List<LogMessageCommunicationComponent> logMessageBusinessComponent = new ArrayList<>();

    @XmlElement(name = "LogMessageIntegrationProcess")
    private List<LogMessageCommunicationComponent> logMessageIntegrationProcess = new ArrayList<>();

    @XmlElement(name = "LogMessageCommunicationChannel")
    private List<LogMessageCommunicationChannel> logMessageCommunicationChannel = new ArrayList<>();

    @XmlElement(name = "LogMessageInterfaceDetermination")
    private List<LogMessageMessageHeader> logMessageInterfaceDetermination = new ArrayList<>();

    @XmlElement(name = "LogMessageDirectConnection")
    private List<LogMessageMessageHeader> logMessageDirectConnection = new ArrayList<>();

    @XmlElement(name = "LogMessageIntegratedConfiguration")
    private List<LogMessageMessageHeader> logMessageIntegratedConfiguration = new ArrayList<>();

    @XmlElement(name = "LogMessageConfigurationScenario")
    private List<LogMessageConfigurationScenario> logMessageConfigurationScenario = new ArrayList<>();

    @XmlElement(name = "LogMessageChangeList")
    private List<LogMessageChangeList> logMessageChangeList = new ArrayList<>();
}
