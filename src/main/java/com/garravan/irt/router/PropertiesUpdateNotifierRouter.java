package com.garravan.irt.router;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

/**
 * Takes the notices that the properties of an organization were added or updated (body: the organization
 * id) that {@code POST /api/properties} sends.
 */
@Component
public class PropertiesUpdateNotifierRouter extends RouteBuilder {

    public static final String PROPERTIES_UPDATE_NOTIFIER_ROUTE = "direct:propertiesUpdateNotifier";

    @Override
    public void configure() {
        from(PROPERTIES_UPDATE_NOTIFIER_ROUTE)
            .routeId("propertiesUpdateNotifierRoute")
            .log(LoggingLevel.INFO, log, "Properties of organization ${body} were updated");
    }
}
