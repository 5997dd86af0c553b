package com.garravan.irt.config.db;

import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.AlertMapper;
import com.garravan.irt.dao.ApiManagementAlertMetadataMapper;
import com.garravan.irt.dao.BlobStoreEntryMapper;
import com.garravan.irt.dao.CpiIntegrationObjectDataMapper;
import com.garravan.irt.dao.ExternalIntegrationMapper;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.dao.LandscapeMapper;
import com.garravan.irt.dao.LicenseMapper;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.MessageRunMapper;
import com.garravan.irt.dao.MigrationTemplateMapper;
import com.garravan.irt.dao.NamingConventionRulesMapper;
import com.garravan.irt.dao.ObjectVersionChangedByGarravanMapper;
import com.garravan.irt.dao.OrganizationMapper;
import com.garravan.irt.dao.ProIntegrationObjectDataMapper;
import com.garravan.irt.dao.PropertyMapper;
import com.garravan.irt.dao.RecordingRequestMapper;
import com.garravan.irt.dao.TagMapper;
import com.garravan.irt.dao.TestCaseMapper;
import com.garravan.irt.dao.TestRunMapper;
import com.garravan.irt.dao.TestRunResultMapper;
import com.garravan.irt.dao.TicketMapper;
import com.garravan.irt.dao.TrackedObjectNameMappingMapper;
import com.garravan.irt.dao.TrackedObjectsMapper;
import com.garravan.irt.dao.TransportConfigurationMapper;
import com.garravan.irt.dao.TransportMapper;
import com.garravan.irt.dao.config.MyBatisMappersParentConfig;

import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The mappers of com.garravan.irt.dao, each twice: as scanned, on the primary (reusing) session template, and as
 * {@code batch<Name>} on the batch session template for the DAOs' batch mode.
 */
@Configuration
@MapperScan(basePackages = "com.garravan.irt.dao", annotationClass = Mapper.class)
public class MyBatisMappersConfig extends MyBatisMappersParentConfig {

    /**
     * Makes the scanned mappers primary, so that a mapper injected by type alone is the normal one.
     */
    @Bean
    public static BeanFactoryPostProcessor primaryScannedMappers() {
        return beanFactory -> {
            for (String beanName : beanFactory.getBeanDefinitionNames()) {
                BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanName);
                if (MapperFactoryBean.class.getName().equals(beanDefinition.getBeanClassName())) {
                    beanDefinition.setPrimary(true);
                }
            }
        };
    }

    @Bean("batchAgentMapper")
    public MapperFactoryBean<AgentMapper> batchAgentMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(AgentMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchAlertMapper")
    public MapperFactoryBean<AlertMapper> batchAlertMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(AlertMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchApiManagementAlertMetadataMapper")
    public MapperFactoryBean<ApiManagementAlertMetadataMapper> batchApiManagementAlertMetadataMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(ApiManagementAlertMetadataMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTestCaseMapper")
    public MapperFactoryBean<TestCaseMapper> batchTestCaseMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TestCaseMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTestRunMapper")
    public MapperFactoryBean<TestRunMapper> batchTestRunMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TestRunMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTestRunResultMapper")
    public MapperFactoryBean<TestRunResultMapper> batchTestRunResultMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TestRunResultMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTicketMapper")
    public MapperFactoryBean<TicketMapper> batchTicketMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TicketMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTrackedObjectNameMappingMapper")
    public MapperFactoryBean<TrackedObjectNameMappingMapper> batchTrackedObjectNameMappingMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TrackedObjectNameMappingMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTransportConfigurationMapper")
    public MapperFactoryBean<TransportConfigurationMapper> batchTransportConfigurationMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TransportConfigurationMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchPropertyMapper")
    public MapperFactoryBean<PropertyMapper> batchPropertyMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(PropertyMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchLicenseMapper")
    public MapperFactoryBean<LicenseMapper> batchLicenseMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(LicenseMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTrackedObjectsMapper")
    public MapperFactoryBean<TrackedObjectsMapper> batchTrackedObjectsMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TrackedObjectsMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchLandscapeMapper")
    public MapperFactoryBean<LandscapeMapper> batchLandscapeMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(LandscapeMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchObjectVersionChangedByGarravanMapper")
    public MapperFactoryBean<ObjectVersionChangedByGarravanMapper> batchObjectVersionChangedByGarravanMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(ObjectVersionChangedByGarravanMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchOrganizationMapper")
    public MapperFactoryBean<OrganizationMapper> batchOrganizationMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(OrganizationMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchBlobStoreEntryMapper")
    public MapperFactoryBean<BlobStoreEntryMapper> batchBlobStoreEntryMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(BlobStoreEntryMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchMigrationTemplateMapper")
    public MapperFactoryBean<MigrationTemplateMapper> batchMigrationTemplateMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(MigrationTemplateMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchIntegrationObjectMapper")
    public MapperFactoryBean<IntegrationObjectMapper> batchIntegrationObjectMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(IntegrationObjectMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchCpiIntegrationObjectDataMapper")
    public MapperFactoryBean<CpiIntegrationObjectDataMapper> batchCpiIntegrationObjectDataMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(CpiIntegrationObjectDataMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchProIntegrationObjectDataMapper")
    public MapperFactoryBean<ProIntegrationObjectDataMapper> batchProIntegrationObjectDataMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(ProIntegrationObjectDataMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchMessageMapper")
    public MapperFactoryBean<MessageMapper> batchMessageMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(MessageMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchMessageRunMapper")
    public MapperFactoryBean<MessageRunMapper> batchMessageRunMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(MessageRunMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchRecordingRequestMapper")
    public MapperFactoryBean<RecordingRequestMapper> batchRecordingRequestMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(RecordingRequestMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTagMapper")
    public MapperFactoryBean<TagMapper> batchTagMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TagMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchTransportMapper")
    public MapperFactoryBean<TransportMapper> batchTransportMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(TransportMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchExternalIntegrationMapper")
    public MapperFactoryBean<ExternalIntegrationMapper> batchExternalIntegrationMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(ExternalIntegrationMapper.class, batchSqlSessionTemplate);
    }

    @Bean("batchNamingConventionRulesMapper")
    public MapperFactoryBean<NamingConventionRulesMapper> batchNamingConventionRulesMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        return batchMapper(NamingConventionRulesMapper.class, batchSqlSessionTemplate);
    }

    protected static <T> MapperFactoryBean<T> batchMapper(Class<T> mapperInterface, SqlSessionTemplate batchSqlSessionTemplate) {
        MapperFactoryBean<T> mapperFactoryBean = new MapperFactoryBean<>(mapperInterface);
        mapperFactoryBean.setSqlSessionTemplate(batchSqlSessionTemplate);
        return mapperFactoryBean;
    }
}
