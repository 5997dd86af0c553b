package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Asks to try a channel mapping template on the XML of a PI channel, for an iFlow version (or test values).
 */
@Getter
@Setter
@ToString
public class RunXsltTemplateRequest {

    private String sourcePiChannelXml;
    private String xsltTemplate;
    private String iflowTrackedObjectId;
    private ProfileType profileType;
}
