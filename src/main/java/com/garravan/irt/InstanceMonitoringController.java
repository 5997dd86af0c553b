/*
 * Exposes a catch-all endpoint that hands every request under /instance-monitoring/ to
 * InstanceMonitoringProxyService and returns that service's response unchanged.
 */
package com.garravan.irt;

import com.garravan.irt.service.InstanceMonitoringProxyService;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InstanceMonitoringController {
    private static final Logger log = LoggerFactory.getLogger(InstanceMonitoringController.class);

    private final InstanceMonitoringProxyService instanceMonitoringProxyService;

    /**
     * There is no method attribute, so GET, POST and every other HTTP method match. The body is
     * optional and is null when the request has none, and the service reads path, headers and
     * query from the servlet request.
     */
    @RequestMapping("/instance-monitoring/**")
    public ResponseEntity<byte[]> proxyAgentRequest(
          @RequestBody(required = false) byte[] body,
          HttpServletRequest request
    ) {
        return instanceMonitoringProxyService.proxyRequest(request, body);
    }

    public InstanceMonitoringController(final InstanceMonitoringProxyService instanceMonitoringProxyService) {
        this.instanceMonitoringProxyService = instanceMonitoringProxyService;
    }
}
