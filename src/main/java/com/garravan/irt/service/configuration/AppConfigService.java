package com.garravan.irt.service.configuration;

import com.garravan.irt.config.LogonMode;
import com.garravan.irt.rest.dto.AppConfigDto;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AppConfigService {

    private final LogonMode logonMode;

    public AppConfigService(@Value("${irt.logon-mode:LOCAL_USERS}") LogonMode logonMode) {
        this.logonMode = logonMode;
    }

    public AppConfigDto getFeaturesState() {
        return new AppConfigDto(logonMode);
    }
}
