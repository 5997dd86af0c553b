/*
 * Lets a POST request restart the application context when its body matches the configured
 * irt.restartKey value.
 */
package com.garravan.irt;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RestartController {
    private static final Logger log = LoggerFactory.getLogger(RestartController.class);

    private final String originRestartKey;

    public RestartController(@Value("${irt.restartKey:}") String restartKey) {
        this.originRestartKey = restartKey;
    }

    @PostMapping("/restart")
    public void restart(@RequestBody String restartKey) {
        log.info("Requested application context restart...");
        // StringUtils.equals compares exactly and handles null on either side. Any mismatch aborts
        // before IrtApplication.restart is reached, and the exception goes to Spring's error
        // handling.
        if (!StringUtils.equals(originRestartKey, restartKey)) {
            throw new IllegalArgumentException("Access denied");
        }
        log.info("Restarting application context...");
        IrtApplication.restart();
    }
}
