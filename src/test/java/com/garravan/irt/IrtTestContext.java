package com.garravan.irt;

import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.util.TestPropertyValues;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.test.context.ContextConfiguration;

import standin.monitoring.MonitoringAgentStandIn;
import standin.openai.OpenAiStandIn;

/**
 * The application as the tests start it (one context they share): profile production on an empty H2 database under
 * target/h2, a Hazelcast member of its own, the monitoring agent and OpenAI stand-ins on free ports, and the organization
 * progress events recorded.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
    "irt.db.jdbc-url=jdbc:h2:./target/h2/irt-${random.uuid}",
    "cluster.configuration.port=${random.int[20000,30000]}",
    "cluster.configuration.port-count=1",
    "irt.restartKey=test-restart-key",
    "irt.git-integration.repository-path=target/git-repositories",
    "irt.config.pi-to-cpi-archives=target/pi-to-cpi-archives"
})
@ContextConfiguration(initializers = {IrtTestContext.MonitoringAgent.class, IrtTestContext.OpenAi.class})
@Import(IrtTestContext.ProgressEvents.class)
public @interface IrtTestContext {

    String ADMIN = "admin";
    String ADMIN_PASSWORD = "admin-password";

    class MonitoringAgent implements ApplicationContextInitializer<ConfigurableApplicationContext> {

        static MonitoringAgentStandIn standIn;

        @Override
        public void initialize(ConfigurableApplicationContext applicationContext) {
            try {
                if (standIn == null) {
                    standIn = MonitoringAgentStandIn.start("/instance-monitoring");
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            TestPropertyValues.of("irt.config.instance-monitoring.port=" + standIn.getPort()).applyTo(applicationContext);
        }
    }

    class OpenAi implements ApplicationContextInitializer<ConfigurableApplicationContext> {

        static OpenAiStandIn standIn;

        @Override
        public void initialize(ConfigurableApplicationContext applicationContext) {
            try {
                if (standIn == null) {
                    standIn = OpenAiStandIn.start();
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            TestPropertyValues.of("irt.open-ai.url=" + standIn.getUrl()).applyTo(applicationContext);
        }
    }

    @TestConfiguration
    class ProgressEvents {

        public final List<OrganizationProgressEvent> events = new CopyOnWriteArrayList<>();

        @EventListener
        public void onOrganizationProgressEvent(OrganizationProgressEvent event) {
            events.add(event);
        }
    }
}
