package com.sap.engine.services.ejb3.model.utils;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.ContainerTransaction;
import com.sap.engine.services.ejb3.model.InterfaceType;
import com.sap.engine.services.ejb3.model.MessageBean;
import com.sap.engine.services.ejb3.model.MetadataSourceType;
import com.sap.engine.services.ejb3.model.MsgActivationConfigProperty;
import com.sap.engine.services.ejb3.model.Module;
import com.sap.engine.services.ejb3.model.impl.BeanImpl;
import com.sap.engine.services.ejb3.model.impl.BusinessMethodImpl;
import com.sap.engine.services.ejb3.model.impl.ContainerTransactionImpl;
import com.sap.engine.services.ejb3.model.impl.EJBRefImpl;
import com.sap.engine.services.ejb3.model.impl.EnvEntryImpl;
import com.sap.engine.services.ejb3.model.impl.MessageBeanImpl;
import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.model.impl.MsgActivationConfigImpl;
import com.sap.engine.services.ejb3.model.impl.MsgActivationPropertyImpl;
import com.sap.engine.services.ejb3.model.impl.StatelessSessionBeanImpl;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import static com.sap.engine.services.ejb3.model.TransactionAttribute.NotSupported;
import static com.sap.engine.services.ejb3.model.TransactionAttribute.Required;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class ModelUtilsTest {

    private static ContainerTransaction tx(String method, List<String> params, InterfaceType view, com.sap.engine.services.ejb3.model.TransactionAttribute attribute) {
        return new ContainerTransactionImpl(new BusinessMethodImpl(method, params, view), attribute);
    }

    @Test
    void indexerFindsTheTransactionAttributeOfAMethodExactlyThenByNameThenBeanWide() {
        ContainerTransactionsIndexer index = new ContainerTransactionsIndexer(List.of(
                tx("*", null, InterfaceType.Remote, NotSupported),
                tx("book", null, null, Required),
                tx("book", List.of("int"), InterfaceType.Local, NotSupported),
                tx("cancel", List.of("a.Order$Line"), null, NotSupported)));

        assertThat(index.getTransactionAttribute(InterfaceType.Local, "book", List.of("int"))).isEqualTo(NotSupported);
        assertThat(index.getTransactionAttribute(InterfaceType.Remote, "book", List.of("int"))).isEqualTo(Required);
        assertThat(index.getTransactionAttribute(InterfaceType.None, "book", List.of("int"))).isEqualTo(Required);
        assertThat(index.getTransactionAttribute(InterfaceType.Local, "cancel", List.of("a.Order.Line"))).isEqualTo(NotSupported);
        assertThat(index.getTransactionAttribute(InterfaceType.Remote, "list", List.of())).isEqualTo(NotSupported);
        assertThat(index.getTransactionAttribute(InterfaceType.Local, "list", List.of())).isNull();
        assertThat(index.getTransactionAttribute(InterfaceType.None, "list", List.of())).isNull();
    }

    @Test
    void indexerKeepsTheBeanWideAttributeOfEachInterface() {
        ContainerTransactionsIndexer index = new ContainerTransactionsIndexer(List.of(
                tx("*", null, InterfaceType.Remote, NotSupported),
                tx("*", null, InterfaceType.Local, Required)));

        assertThat(index.getTransactionAttribute(InterfaceType.Remote, "list", List.of())).isEqualTo(NotSupported);
        assertThat(index.getTransactionAttribute(InterfaceType.Local, "list", List.of())).isEqualTo(Required);
    }

    /** A module as deployed (xml), as changed by an administrator (mbean) and as deployed anew. */
    private static ModuleImpl module(MetadataSourceType source) {
        ModuleImpl module = new ModuleImpl("sap.com/shop", "shop.jar");
        module.getModelElementIdentityImpl().setMetadataSource(source);
        return module;
    }

    private static <T extends BeanImpl> T bean(ModuleImpl module, T bean, MetadataSourceType source, String node) {
        bean.getModelElementIdentityImpl().setMetadataSource(source);
        if (node != null) {
            Properties properties = new Properties();
            properties.setProperty("single-server-node", node);
            bean.setBeanProperties(properties);
        }
        module.addBean(bean);
        return bean;
    }

    private static void activation(MessageBeanImpl bean, MetadataSourceType source, String... nameValues) {
        MsgActivationConfigImpl config = new MsgActivationConfigImpl(bean, "activation-config", bean);
        List<MsgActivationConfigProperty> properties = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            MsgActivationPropertyImpl property = new MsgActivationPropertyImpl(config, config, nameValues[i], nameValues[i + 1]);
            property.getModelElementIdentityImpl().setMetadataSource(source);
            properties.add(property);
        }
        config.setActivationConfigProperties(properties);
        bean.setMsgActivationConfig(config);
    }

    @Test
    void updateKeepsTheAdministratorsChangesOfAModuleAndItsBeans() throws Exception {
        ModuleImpl deployed = module(MetadataSourceType.xml);
        bean(deployed, new StatelessSessionBeanImpl(deployed, "Orders", "a.OrdersBean"), MetadataSourceType.xml, "node1");
        activation(bean(deployed, new MessageBeanImpl(deployed, "Audit", "a.AuditBean"), MetadataSourceType.xml, null),
                MetadataSourceType.xml, "destination", "audit");

        ModuleImpl current = module(MetadataSourceType.mbean);
        BeanImpl orders = bean(current, new StatelessSessionBeanImpl(current, "Orders", "a.OrdersBean"), MetadataSourceType.mbean, "node2");
        EJBRefImpl ref = new EJBRefImpl(orders.getJNDIRefsImpl(), "ejb/Stock", "Session");
        ref.setJNDIName("admin/Stock");
        ref.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.mbean);
        orders.getEjbRefsHolder().put("ejb/Stock", ref);
        EnvEntryImpl untouched = new EnvEntryImpl(orders.getJNDIRefsImpl(), "limit", "java.lang.Integer");
        untouched.setEnvEntryValue("5");
        untouched.getModelElementIdentityImpl().setMetadataSource(MetadataSourceType.xml);
        orders.getEnvEntriesHolder().put("limit", untouched);
        MessageBeanImpl audit = bean(current, new MessageBeanImpl(current, "Audit", "a.AuditBean"), MetadataSourceType.mbean, null);
        activation(audit, MetadataSourceType.mbean, "destination", "audit2");

        ModuleImpl updated = module(MetadataSourceType.xml);
        BeanImpl newOrders = bean(updated, new StatelessSessionBeanImpl(updated, "Orders", "a.OrdersBean"), MetadataSourceType.xml, "node1");
        newOrders.getEjbRefsHolder().put("ejb/Stock", new EJBRefImpl(newOrders.getJNDIRefsImpl(), "ejb/Stock", "Session"));
        newOrders.getEnvEntriesHolder().put("limit", new EnvEntryImpl(newOrders.getJNDIRefsImpl(), "limit", "java.lang.Integer"));
        MessageBeanImpl newAudit = bean(updated, new MessageBeanImpl(updated, "Audit", "a.AuditBean"), MetadataSourceType.xml, null);
        activation(newAudit, MetadataSourceType.xml, "destination", "audit", "acknowledgeMode", "Auto-acknowledge");

        Collection<Module> merged = CustomApplicationUpdateUtils.applyCustomChangesToUpdatedModule(List.of(deployed), List.of(current), List.of(updated));

        assertThat(merged).hasSize(1);
        Module module = merged.iterator().next();
        Bean mergedOrders = module.getBeans().stream().filter(b -> b.getBeanName().equals("Orders")).findFirst().orElseThrow();
        assertThat(mergedOrders.getBeanProperties().getProperty("single-server-node")).isEqualTo("node2");
        assertThat(mergedOrders.getEJBRefs().iterator().next().getJNDIName()).isEqualTo("admin/Stock");
        assertThat(mergedOrders.getEnvEntries().iterator().next().hasEnvEntryValue()).isFalse();
        MessageBean mergedAudit = (MessageBean) module.getBeans().stream().filter(b -> b.getBeanName().equals("Audit")).findFirst().orElseThrow();
        assertThat(MessageDrivenBeanUtils.getActivationConfigProperties(mergedAudit))
                .containsEntry("destination", "audit2").containsEntry("acknowledgeMode", "Auto-acknowledge");

        assertThatThrownBy(() -> CustomApplicationUpdateUtils.applyCustomChangesToUpdatedModule(List.of(), List.of(current), List.of(updated)))
                .isInstanceOf(IllegalStateException.class).hasMessageContaining("deploy module");
    }

    @Test
    void updateKeepsTheAdministratorsActivationPropertiesOfABeanDeployedAnewWithoutThem() throws Exception {
        ModuleImpl deployed = module(MetadataSourceType.xml);
        bean(deployed, new MessageBeanImpl(deployed, "Audit", "a.AuditBean"), MetadataSourceType.xml, null);
        ModuleImpl current = module(MetadataSourceType.mbean);
        activation(bean(current, new MessageBeanImpl(current, "Audit", "a.AuditBean"), MetadataSourceType.mbean, null),
                MetadataSourceType.mbean, "destination", "audit2");
        ModuleImpl updated = module(MetadataSourceType.xml);
        bean(updated, new MessageBeanImpl(updated, "Audit", "a.AuditBean"), MetadataSourceType.xml, null);

        Module module = CustomApplicationUpdateUtils.applyCustomChangesToUpdatedModule(List.of(deployed), List.of(current), List.of(updated))
                .iterator().next();

        assertThat(MessageDrivenBeanUtils.getActivationConfigProperties((MessageBean) module.getBeans().iterator().next()))
                .containsEntry("destination", "audit2");
    }
}
