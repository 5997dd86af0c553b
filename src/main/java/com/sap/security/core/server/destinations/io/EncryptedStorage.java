package com.sap.security.core.server.destinations.io;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Keeps the properties of each destination as one encrypted entry, below
 * <code>destinations_encrypted/&lt;storage.context&gt;</code> in the engine configuration.
 */
public class EncryptedStorage extends ConfigurationManagerStorage {

    private static final String ENTRY = "properties";

    private CIMOMCryptoHandler cryptoHandler;

    @Override
    public void init(ApplicationServiceContext ctx, Properties props) {
        super.init(ctx, props);
        cryptoHandler = new CIMOMCryptoHandler(ctx);
    }

    @Override
    String root() {
        return "destinations_encrypted";
    }

    @Override
    void write(Configuration destination, Properties properties) throws ConfigurationException, IOException {
        StringWriter text = new StringWriter();
        properties.store(text, null);
        destination.modifyConfigEntry(ENTRY, cryptoHandler.encrypt(text.toString()), true);
    }

    @Override
    Properties read(Configuration destination) throws ConfigurationException, IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(cryptoHandler.decrypt((String) destination.getConfigEntry(ENTRY))));
        return properties;
    }
}
