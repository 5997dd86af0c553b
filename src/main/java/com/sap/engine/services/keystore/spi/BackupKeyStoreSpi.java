package com.sap.engine.services.keystore.spi;

import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerWrapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The KeyStore type Backup: store() writes every view with its properties and entries to the stream; load()
 * from a stream writes them back, creating the views that are missing.
 */
public class BackupKeyStoreSpi extends EBSDKSKeyStoreSpiImpl {

    private static final String FORMAT = "SAP keystore backup 1";

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException {
        if (stream == null) {
            return;
        }
        DataInputStream in = new DataInputStream(stream);
        String format;
        try {
            format = in.readUTF();
        } catch (IOException e) {
            format = null;
        }
        if (!FORMAT.equals(format)) {
            throw new IOException("Not a keystore backup");
        }
        try {
            KeystoreManagerWrapper manager = manager();
            for (int views = in.readInt(); views > 0; views--) {
                String view = in.readUTF();
                Properties properties = new Properties();
                for (int count = in.readInt(); count > 0; count--) {
                    properties.setProperty(in.readUTF(), in.readUTF());
                }
                if (!manager.existKeystoreView(view)) {
                    manager.createKeystoreView(view, properties);
                }
                for (int count = in.readInt(); count > 0; count--) {
                    String alias = in.readUTF();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    manager.writeEntry(view, alias, KeyStoreEntry.decode(data));
                }
            }
        } catch (KeyStoreException e) {
            throw new IOException("Keystore backup cannot be restored: " + e.getMessage(), e);
        }
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        out.writeUTF(FORMAT);
        try {
            KeystoreManagerWrapper manager = manager();
            String[] views = manager.getKeystoreViewAliases();
            out.writeInt(views.length);
            for (String view : views) {
                out.writeUTF(view);
                Properties properties = manager.getKeystoreViewProperties(view);
                out.writeInt(properties.size());
                for (String key : properties.stringPropertyNames()) {
                    out.writeUTF(key);
                    out.writeUTF(properties.getProperty(key));
                }
                String[] aliases = manager.aliases(view);
                out.writeInt(aliases.length);
                for (String alias : aliases) {
                    byte[] data = ((KeyStoreEntry) manager.readEntry(view, alias)).encode();
                    out.writeUTF(alias);
                    out.writeInt(data.length);
                    out.write(data);
                }
            }
            out.flush();
        } catch (KeyStoreException e) {
            throw new IOException("Keystore backup cannot be written: " + e.getMessage(), e);
        }
    }
}
