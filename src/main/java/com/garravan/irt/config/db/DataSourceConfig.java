/*
 * Creates the connection pool for the development and production profiles. Each profile has its
 * own HikariConfig bean that maps irt.db.type to a JDBC driver class and a URL built from host,
 * port and name, and a plain irt.db.jdbc-url can replace that URL. dataSource wraps whichever
 * HikariConfig the active profile produced in a HikariDataSource. The two variants differ in the
 * H2 file, the schema names and, for production PostgreSQL, optional SSL parameters.
 */
package com.garravan.irt.config.db;

import com.garravan.irt.common.exception.ApplicationException;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Profile({"development", "production"})
@Configuration
public class DataSourceConfig {
    private static final Logger log = LoggerFactory.getLogger(DataSourceConfig.class);

    // This property has no default, so startup fails with an unresolved placeholder when
    // irt.db.type is missing.
    @Value("${irt.db.type}")
    private String dbType;

    @Value("${irt.db.host:NONE}")
    private String dbHost;

    @Value("${irt.db.name:NONE}")
    private String dbName;

    @Value("${irt.db.port:NONE}")
    private String dbPort;

    @Value("${irt.db.username:NONE}")
    private String dbUsername;

    @Value("${irt.db.password:NONE}")
    private String dbPassword;

    @Value("${irt.db.jdbc-url:}")
    private String jdbcUrl;

    // For the SSL settings, NONE means "not set": the production PostgreSQL URL omits each
    // parameter that still has this value.
    @Value("${irt.db.sslmode:NONE}")
    private String sslMode;

    @Value("${irt.db.sslrootcert:NONE}")
    private String sslRootCert;

    @Value("${irt.db.sslfactory:NONE}")
    private String sslFactory;

    @Bean
    @Profile("development")
    @ConfigurationProperties(prefix = "spring.datasource.hikari")
    public HikariConfig developmentHikariConfig() {
        HikariConfig hikariConfig = new HikariConfig();
        String driverClassName = null;
        String url = null;
        String username = dbUsername;
        String password = dbPassword;
        switch (dbType) {
            case "h2":
                driverClassName = "org.h2.Driver";
                url = "jdbc:h2:~/GarravanTool/" + "db-dev";
                username = "sa";
                password = "";
                break;
            case "postgresql":
                driverClassName = "org.postgresql.Driver";
                url = String.format("jdbc:postgresql://%s:%s/%s?currentSchema=irt_dev", dbHost, dbPort, dbName);
                break;
            case "oracle":
                driverClassName = "oracle.jdbc.driver.OracleDriver";
                url = String.format("jdbc:oracle:thin:@%s:%s:%s", dbHost, dbPort, dbName);
                break;
            case "mssql":
                driverClassName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                url = String.format("jdbc:sqlserver://%s:%s;database=%s;encrypt=false", dbHost, dbPort, dbName);
                break;
            case "db2":
                driverClassName = "com.ibm.db2.jcc.DB2Driver";
                url = String.format("jdbc:db2://%s:%s/%s:currentSchema=IRT_DEV;", dbHost, dbPort, dbName);
                break;
            default:
                // An unknown type fails the bean creation and therefore the whole startup.
                throw new ApplicationException(String.format("Unexpected irt.db.type property: %s, available values: %s.", dbType, "h2, postgresql, oracle, mssql, db2"));
        }

        // The override replaces only the URL. The driver class and credentials still come from the
        // branch above, so irt.db.type must still name one of the five supported types.
        if (StringUtils.isNotEmpty(jdbcUrl)) {
            log.info("url is overridden by the provided plain jdbcUrl");
            url = jdbcUrl;
        }

        log.info("Database type: {}, url: {}, user: {}", dbType, url, username);
        hikariConfig.setDriverClassName(driverClassName);
        hikariConfig.setJdbcUrl(url);
        hikariConfig.setUsername(username);
        hikariConfig.setPassword(password);
        // For SQL Server, the driver is told to send string parameters as non-Unicode values.
        if (dbType.equals("mssql")) {
            hikariConfig.addDataSourceProperty("sendStringParametersAsUnicode", "false");
        }
        return hikariConfig;
    }

    @Bean
    @Profile("production")
    @ConfigurationProperties(prefix = "spring.datasource.hikari")
    public HikariConfig productionHikariConfig() {
        HikariConfig hikariConfig = new HikariConfig();
        String driverClassName = null;
        String url = null;
        String username = dbUsername;
        String password = dbPassword;
        switch (dbType) {
            case "h2":
                driverClassName = "org.h2.Driver";
                url = "jdbc:h2:~/GarravanTool/" + "db";
                username = "sa";
                password = "";
                break;
            case "postgresql":
                driverClassName = "org.postgresql.Driver";
                StringBuilder urlBuilder = new StringBuilder(
                    String.format("jdbc:postgresql://%s:%s/%s?currentSchema=irt", dbHost, dbPort, dbName)
                );
                // Each SSL setting is appended only when configured; with sslmode set to require
                // and nothing else, the URL ends in ?currentSchema=irt&sslmode=require.
                if (!"NONE".equals(sslMode)) {
                    urlBuilder.append("&sslmode=").append(sslMode);
                }
                if (!"NONE".equals(sslFactory)) {
                    urlBuilder.append("&sslfactory=").append(sslFactory);
                }
                if (!"NONE".equals(sslRootCert)) {
                    urlBuilder.append("&sslrootcert=").append(sslRootCert);
                }
                url = urlBuilder.toString();
                break;
            case "oracle":
                driverClassName = "oracle.jdbc.driver.OracleDriver";
                url = String.format("jdbc:oracle:thin:@%s:%s:%s", dbHost, dbPort, dbName);
                break;
            case "mssql":
                driverClassName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                // Unlike the development URL, no encrypt parameter is set here, so the driver's
                // own default applies.
                url = String.format("jdbc:sqlserver://%s:%s;database=%s", dbHost, dbPort, dbName);
                break;
            case "db2":
                driverClassName = "com.ibm.db2.jcc.DB2Driver";
                url = String.format("jdbc:db2://%s:%s/%s:currentSchema=IRT;", dbHost, dbPort, dbName);
                break;
            default:
                throw new ApplicationException(String.format("Unexpected irt.db.type property: %s, available values: %s.", dbType, "h2, postgresql, oracle, mssql, db2"));
        }
        if (StringUtils.isNotEmpty(jdbcUrl)) {
            log.info("url is overridden by the provided plain jdbcUrl");
            url = jdbcUrl;
        }
        log.info("Database type: {}, url: {}, user: {}", dbType, url, username);
        hikariConfig.setDriverClassName(driverClassName);
        hikariConfig.setJdbcUrl(url);
        hikariConfig.setUsername(username);
        hikariConfig.setPassword(password);
        if (dbType.equals("mssql")) {
            hikariConfig.addDataSourceProperty("sendStringParametersAsUnicode", "false");
        }
        return hikariConfig;
    }

    // Registered as dataSource for whichever profile is active; the parameter resolves to the
    // single HikariConfig that profile defined.
    @Bean(name = "dataSource")
    public DataSource dataSource(HikariConfig hikariConfig) {
        return new HikariDataSource(hikariConfig);
    }
}
