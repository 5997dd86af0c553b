package com.garravan.irt.pro.config;

import com.garravan.irt.pro.ejbclient.ChangeListMgmtBeanClient;
import com.garravan.irt.pro.ejbclient.ObjectAccessBeanClient;
import com.garravan.irt.pro.ejbclient.TransportServiceBeanClient;
import com.garravan.irt.pro.simplequery.ProSimpleQueryClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The clients of the remote EJBs of PI/PO systems; only where the PI libraries they need are on the classpath
 */
@Configuration
@ConditionalOnClass(name = {"com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtHome", "com.sap.aii.utilxi.misc.api.ResourceException", "com.sap.guid.IGUID"})
public class EjbClientsConfig {

    @Bean
    public ObjectAccessBeanClient objectAccessBeanClient() {
        return new ObjectAccessBeanClient();
    }

    @Bean
    public ChangeListMgmtBeanClient changeListMgmtBeanClient() {
        return new ChangeListMgmtBeanClient();
    }

    /**
     * @param maxTransportsLookupPeriodInMonths how far back transports are looked up at most
     */
    @Bean
    public TransportServiceBeanClient transportServiceBeanClient(
        ObjectAccessBeanClient objectAccessBeanClient,
        ProSimpleQueryClient proSimpleQueryClient,
        @Value("${irt.pro.transports.max-lookup-period-in-months:12}") int maxTransportsLookupPeriodInMonths
    ) {
        return new TransportServiceBeanClient(objectAccessBeanClient, proSimpleQueryClient, maxTransportsLookupPeriodInMonths);
    }
}
