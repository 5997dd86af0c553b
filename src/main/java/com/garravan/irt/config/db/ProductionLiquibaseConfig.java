/*
 * Builds the Liquibase runner for the production profile. It picks a default schema from
 * irt.db.type and combines it with the injected DataSource and with the change log, parameters and
 * contexts bound from the spring.liquibase properties.
 */
package com.garravan.irt.config.db;

import com.garravan.irt.common.exception.ApplicationException;

import javax.sql.DataSource;

import liquibase.integration.spring.SpringLiquibase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.liquibase.LiquibaseProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile("production")
@EnableConfigurationProperties(LiquibaseProperties.class)
public class ProductionLiquibaseConfig {

    private static final Logger log = LoggerFactory.getLogger(ProductionLiquibaseConfig.class);

    @Value("${irt.db.type}")
    private String dbType;

    private final LiquibaseProperties properties;
    private final DataSource dataSource;


    public ProductionLiquibaseConfig(LiquibaseProperties properties, DataSource dataSource) {
        this.dataSource = dataSource;
        this.properties = properties;
    }

    @Bean("liquibase")
    public SpringLiquibase liquibase() {
        try {
            log.info("Configuring database using liquibase.");
            SpringLiquibase springLiquibase = new SpringLiquibase();
            String defaultSchema = null;
            // PostgreSQL and SQL Server use lower-case irt, and Oracle and DB2 use upper-case IRT,
            // which matches the currentSchema of the production PostgreSQL and DB2 URLs. H2 gets
            // null, so Liquibase uses the connection's default schema.
            switch (dbType) {
                case "h2":
                    defaultSchema = null;
                    break;
                case "postgresql":
                case "mssql":
                    defaultSchema = "irt";
                    break;
                case "oracle":
                case "db2":
                    defaultSchema = "IRT";
                    break;
                default:
                    throw new ApplicationException(String.format("Unexpected irt.db.type property: %s, available values: %s.", dbType, "h2, postgresql, oracle, mssql, db2"));
            }
            springLiquibase.setDefaultSchema(defaultSchema);
            springLiquibase.setDataSource(dataSource);
            springLiquibase.setChangeLog(properties.getChangeLog());
            springLiquibase.setChangeLogParameters(properties.getParameters());
            springLiquibase.setContexts(properties.getContexts());
            // Migrations run when Spring initializes the returned bean, not inside this method.
            return springLiquibase;
        } catch (Exception ex) {
            log.error("Error occurred while applying database migrations: " + ex.getMessage(), ex);
            throw new RuntimeException("Error occurred while applying database migrations: " + ex.getMessage(), ex);
        }
    }
}
