package com.garravan.integration.cpi.entity.partner_directory;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A string or binary parameter of a CPI tenant's Partner Directory, keyed by partner id (pid) and parameter id. The
 * value of a binary parameter is Base64 encoded; lists of binary parameters carry no values.
 */
@Getter
@Setter
@ToString(exclude = "value")
public class PartnerDirectoryParameter {

    private String pid;
    private String id;
    private Type type;
    private String value;
    private String contentType;
    private String modifiedBy;
    private Date createdTime;
    private Date modificationDate;

    /**
     * named like the tracked object types of Partner Directory parameters
     */
    public enum Type {
        STRING_PARAMETER,
        BINARY_PARAMETER
    }
}
