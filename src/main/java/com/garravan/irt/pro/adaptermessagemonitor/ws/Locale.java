package com.garravan.irt.pro.adaptermessagemonitor.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Language (and country) of the texts an operation returns
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Locale", propOrder = {"language", "country"})
public class Locale {

    protected String language;
    protected String country;
}
