/*
 * Builds the Hazelcast Config bean from hazelcast-config.xml on the classpath, names the instance
 * garravan-irt, and then overrides network settings from properties. A public address is applied
 * only when GARRAVAN_IRT_PUBLIC_ADDRESS is set. TCP/IP discovery replaces multicast only when the
 * discovery type is TCP_IP.
 */
package com.garravan.irt.config;

import com.hazelcast.config.ClasspathXmlConfig;
import com.hazelcast.config.Config;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.config.TcpIpConfig;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HazelcastConfiguration {

    private static final Logger log = LoggerFactory.getLogger(HazelcastConfiguration.class);

    private final String publicAddress;
    private final String clusterConfigDiscoveryType;
    private final String clusterConfigMembers;
    private final int clusterConfigPortCount;
    private final int clusterConfigPort;

    public HazelcastConfiguration(@Value("${GARRAVAN_IRT_PUBLIC_ADDRESS:NONE}") String publicAddress,
                                  @Value("${cluster.configuration.discovery-type:TCP_IP}") String clusterConfigDiscoveryType,
                                  @Value("${cluster.configuration.members:localhost}") String clusterConfigMembers,
                                  @Value("${cluster.configuration.port-count:20}") int clusterConfigPortCount,
                                  @Value("${cluster.configuration.port:5701}") int clusterConfigPort) {
        this.publicAddress = publicAddress;
        this.clusterConfigDiscoveryType = clusterConfigDiscoveryType;
        this.clusterConfigMembers = clusterConfigMembers;
        this.clusterConfigPortCount = clusterConfigPortCount;
        this.clusterConfigPort = clusterConfigPort;
    }

    @Bean
    public Config config() {
        log.info("Creating Hazelcast Config bean.");
        // The XML is loaded before any override, so the property-driven values below win over
        // whatever the XML sets for the same fields.
        Config config = new ClasspathXmlConfig("hazelcast-config.xml");
        config.setInstanceName("garravan-irt");
        try {
            NetworkConfig networkConfig = config.getNetworkConfig();
            log.info("Configuring network for Hazelcast.");
            networkConfig.setReuseAddress(true);
            // NONE is the placeholder default, so an unset variable leaves the public address from
            // the XML untouched.
            if (!"NONE".equals(publicAddress)) {
                log.info("Public address environment variable was found. Setting public address: {}", publicAddress);
                networkConfig.setPublicAddress(publicAddress);
            }
            log.info("Port count: {}", clusterConfigPortCount);
            // With the defaults, port 5701 and a count of 20 give candidate ports 5701 to 5720
            // when port auto-increment is on.
            networkConfig.setPortCount(clusterConfigPortCount);
            log.info("Port: {}", clusterConfigPort);
            networkConfig.setPort(clusterConfigPort);
            switch (clusterConfigDiscoveryType) {
                case "TCP_IP":
                    log.info("TCP/IP discovery enabled.");
                    networkConfig.getJoin().getMulticastConfig().setEnabled(false);
                    TcpIpConfig tcpIpConfig = networkConfig.getJoin().getTcpIpConfig();
                    tcpIpConfig.setEnabled(true);
                    // Members are separated by semicolons. For example "host-a;host-b:5702" adds
                    // two entries, and StringUtils.split drops the empty pieces left by doubled
                    // separators.
                    for (String member : StringUtils.split(clusterConfigMembers, ';')) {
                        log.info("Adding member {}.", member);
                        tcpIpConfig.addMember(member);
                    }
                    break;
                // Any other value only logs, and the join settings from the XML stay as loaded.
                default:
                    log.info("Multicast discovery enabled.");
                    break;
            }
            log.info("Network for Hazelcast has been configured.");
        } catch (Exception ex) {
            log.error("Error occurred while configuring Hazelcast cluster: " + ex.getMessage(), ex);
        }
        log.info("Hazelcast Config bean has been created.");
        return config;
    }
}
