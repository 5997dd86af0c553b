package com.garravan.irt.pro.integration.recording.ws;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * Selects messages the PROD component stored for a web application; unset filters select all
 */
@Data
@XmlRootElement(name = "GetStoredMessagesIn")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetStoredMessagesIn {

    @XmlElement(name = "WebApplicationId")
    private String webApplicationId;

    @XmlElement(name = "MessageId")
    private List<String> messageIds;

    @XmlElement(name = "StoredFrom")
    private Date storedFrom;

    @XmlElement(name = "StoredTo")
    private Date storedTo;

    @XmlElement(name = "OnlyUnread")
    private boolean onlyUnread;

    @XmlElement(name = "WithPayload")
    private boolean withPayload;

    @XmlElement(name = "Offset")
    private Integer offset;

    @XmlElement(name = "MaxResults")
    private Integer maxResults;
}
