package com.sap.engine.services.ejb.entity70;

import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.ejb.base.ComponentInterface;
import com.sap.engine.services.ejb.base.ComponentInterfaceAdapter;
import com.sap.engine.services.ejb.base.ContainerIdentity;
import com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl.PersistentObjectImpl;
import com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl.SchemaModelImpl;
import com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl.SideOfRelationshipImpl;
import com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl.SinglePersistentFieldImpl;
import com.sap.engine.services.ejb.exceptions.deployment.EJBDeploymentException;
import com.sap.engine.services.ejb3.EjbHost;
import com.sap.engine.services.ejb3.facades.internal.Facades;
import com.sap.engine.services.ejb3.facades.internal.RMIFacade;
import com.sap.engine.services.ejb3.model.entity.FKColumn;
import com.sap.engine.services.ejb3.model.entity.RelationshipRole;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.engine.interfaces.ejb.orMappingDescriptors.SinglePersistentField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.NoSuchEntityException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class EntityBeansTest {
    private static EjbHost ejb;

    @BeforeAll
    static void start() throws Exception {
        ejb = new EjbHost();
    }

    @AfterAll
    static void stop() {
        ejb.stop();
    }

    public interface Account extends EJBObject {
        int deposit(int amount) throws RemoteException;
    }

    public static class AccountBean {
        static final List<Integer> REMOVED = new ArrayList<>();
        private int balance;

        AccountBean(int balance) {
            this.balance = balance;
        }

        public int deposit(int amount) {
            return balance += amount;
        }

        public void ejbRemove() {
            REMOVED.add(balance);
        }
    }

    @Test
    void entityObjectsRunOnTheirEntitiesAndAreUnexportedWhenTheirAssociationIsDestroyed() throws Exception {
        EJBHome home = (EJBHome) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{EJBHome.class}, (p, m, a) -> null);
        EntityContainer container = new EntityContainer(new ContainerIdentity("sap.com/bank", "Account"), AccountBean.class, Account.class, home);
        Account first = (Account) container.create("A-1", new AccountBean(100));
        Account second = (Account) container.create("A-2", new AccountBean(7));

        assertThat(first.deposit(5)).isEqualTo(105);
        assertThat(first.getPrimaryKey()).isEqualTo("A-1");
        assertThat(first.getEJBHome()).isSameAs(home);
        assertThat(first.getHandle().getEJBObject().isIdentical(first)).isTrue();
        assertThat(first.isIdentical(second)).isFalse();
        ComponentInterfaceAdapter adapter = new ComponentInterfaceAdapter((ComponentInterface) first);
        assertThat(adapter.ejb_getInstanceIdentity().getBeanIdentity()).hasToString("sap.com/bank/Account#A-1");

        RMIFacade rmi = ServiceFrame.getService().getProvidedInterface(Facades.class).getRMIFacade();
        assertThatThrownBy(((ComponentInterface) first)::ejb_destroy).isInstanceOf(AccessControlException.class);
        ComponentInterfaceAssociation association = new ComponentInterfaceAssociation();
        association.add((ComponentInterface) first);
        association.destroy();
        assertThatThrownBy(() -> rmi.unexportObject("sap.com/bank", first)).isInstanceOf(NoSuchObjectException.class);

        second.remove();
        assertThat(AccountBean.REMOVED).containsExactly(7);
        assertThatThrownBy(() -> second.deposit(1)).isInstanceOf(NoSuchEntityException.class);
        assertThatThrownBy(() -> new EntityObjectHandler(0, null, container)).isInstanceOf(NullPointerException.class)
                .hasMessage("beanIdentity");
    }

    public static class Customer {
    }

    public abstract static class OrderBean {
        public abstract Customer getCustomer();
    }

    private static PersistentObjectImpl table(int id, String name, Class<?> bean, String... pkFieldColumns) {
        SinglePersistentField[] pk = new SinglePersistentField[pkFieldColumns.length / 2];
        for (int i = 0; i < pk.length; i++) {
            pk[i] = new SinglePersistentFieldImpl(pkFieldColumns[2 * i], pkFieldColumns[2 * i + 1]);
        }
        return new PersistentObjectImpl(id, name, bean, pk);
    }

    @Test
    void relationshipSidesTakeTheirForeignKeyColumnsInTheOrderOfTheReferencedPrimaryKey() throws Exception {
        SchemaModelImpl schema = new SchemaModelImpl();
        schema.addPersistentObject("Order", table(1, "ORDERS", OrderBean.class, "number", "NO"));
        schema.addPersistentObject("Customer", table(2, "CUSTOMERS", Customer.class, "region", "REGION", "id", "ID"));
        RelationshipRole orders = new RelationshipRole("Order", "customer",
                List.of(new FKColumn("CUST_ID", "id"), new FKColumn("CUST_REGION", "region")));
        RelationshipRole customer = new RelationshipRole("Customer", null, List.of());

        SideOfRelationshipImpl orderSide = new SideOfRelationshipImpl(orders, customer, 3, schema);
        assertThat(orderSide.getColumnNames()).containsExactly("CUST_REGION", "CUST_ID");
        assertThat(orderSide.isFKSide()).isTrue();
        assertThat(orderSide.getTypeName()).isEqualTo(Customer.class.getName());
        assertThat(orderSide.getIntPersistentObjectID()).isEqualTo(1);
        assertThat(orderSide.display()).contains("cmr field: customer", "MANY_TO_ONE");

        SideOfRelationshipImpl customerSide = new SideOfRelationshipImpl(customer, orders, 2, schema);
        assertThat(customerSide.isVirtual()).isTrue();
        assertThat(customerSide.getFieldName()).isEqualTo("ejb_virtualOrdercustomer");
        assertThat(customerSide.getColumnNames()).isEmpty();
        assertThat(new SideOfRelationshipImpl(orders, customer, 4, schema).getColumnNames()).isEmpty();

        assertThatThrownBy(() -> new SideOfRelationshipImpl(new RelationshipRole("Order", "customer", List.of(new FKColumn("CUST_ID", "id"))),
                customer, 3, schema)).isInstanceOf(EJBDeploymentException.class).hasMessageContaining("count of the primary key columns");
        assertThatThrownBy(() -> new SideOfRelationshipImpl(new RelationshipRole("Order", "customer",
                List.of(new FKColumn("CUST_ID", "id"), new FKColumn("CUST_ZIP", "zip"))), customer, 3, schema))
                .isInstanceOf(DeploymentException.class).hasMessageContaining("primary key cmp-field region");
        assertThatThrownBy(() -> new SideOfRelationshipImpl(new RelationshipRole("Order", "supplier", List.of()), customer, 3, schema))
                .hasMessageContaining("ejb_2332");
    }
}
