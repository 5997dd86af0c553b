package com.sap.engine.system.naming.provider;

import com.sap.engine.services.ServiceHost;

import org.junit.jupiter.api.Test;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.spi.DirObjectFactory;
import javax.naming.spi.ObjectFactory;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class ObjectFactoryBuilderImplTest {

    public static class Greeting implements ObjectFactory {
        public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
            return obj instanceof Reference ? "Hello " + ((Reference) obj).get("name").getContent() : null;
        }
    }

    public static class Silent implements ObjectFactory {
        public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
            return null;
        }
    }

    public static class Directory implements DirObjectFactory {
        public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment, Attributes attrs) {
            return "attributes " + attrs.size();
        }

        public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
            return "no attributes";
        }
    }

    private static Reference reference(String type, String value, String factory) {
        return new Reference("java.lang.String", new StringRefAddr(type, value), factory, null);
    }

    @Test
    void resolvesTheObjectFactoryOfAReference() throws Exception {
        ObjectFactory factory = new ObjectFactoryBuilderImpl().createObjectFactory(null, null);
        Hashtable<String, String> env = new Hashtable<>();

        assertThat(factory.getObjectInstance(reference("name", "engine", Greeting.class.getName()), null, null, env))
                .isEqualTo("Hello engine");
        assertThat(((DirObjectFactory) factory).getObjectInstance(reference("name", "x", Directory.class.getName()), null, null,
                env, new BasicAttributes("cn", "x"))).isEqualTo("attributes 1");

        // by the scheme of a URL address, with the factories of the URL packages
        Reference url = reference("URL", "demo://host/queue", null);
        assertThat(factory.getObjectInstance(url, null, null, env)).isSameAs(url);
        env.put(Context.URL_PKG_PREFIXES, "org.example.none:com.sap.engine.system.naming.provider");
        assertThat(factory.getObjectInstance(url, null, null, env)).isEqualTo("resolved demo://host/queue");

        // by the object factories of the environment, the first that answers
        env.put(Context.OBJECT_FACTORIES, Silent.class.getName() + ":" + Greeting.class.getName());
        assertThat(factory.getObjectInstance(reference("name", "list", null), null, null, env)).isEqualTo("Hello list");
        assertThat(factory.getObjectInstance("plain", null, null, env)).isEqualTo("plain");

        assertThatThrownBy(() -> factory.getObjectInstance(reference("name", "x", "org.example.Missing"), null, null, env))
                .isInstanceOf(NamingException.class).hasMessageContaining("org.example.Missing")
                .extracting(e -> ((NamingException) e).getRootCause()).isNotNull();
        env.put(Context.OBJECT_FACTORIES, "org.example.Missing");
        assertThatThrownBy(() -> factory.getObjectInstance("plain", null, null, env)).isInstanceOf(NamingException.class);
    }

    @Test
    void theEngineHostsNamingResolvesABoundReferenceThroughTheBuilder() throws Exception {
        ServiceHost host = new ServiceHost();
        try {
            InitialContext naming = new InitialContext();
            naming.bind("greetings/engine", reference("name", "engine", Greeting.class.getName()));
            assertThat(naming.lookup("greetings/engine")).isEqualTo("Hello engine");
        } finally {
            host.stop();
        }
    }
}
