package com.sap.engine.services.keystore.interfaces;

import com.sap.engine.services.keystore.impl.util.ViewUtility;
import com.sap.engine.services.keystore.spi.EBSDKSKeyStoreSpiImpl;

import iaik.security.provider.IAIK;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;

/**
 * JCA provider that registers the engine keystore implementations.
 */
public class KeyStoreProvider extends Provider implements KeyStoreConstants {
	private static final String KEYSTORE_INFO = "SAP J2EE Engine KeyStore provider version 7.0 ";

	private static KeyStoreProvider defaultProvider;

	public KeyStoreProvider() {
		this("KeyStore");
	}

	// TODO - provider/algorithm??
	protected KeyStoreProvider(String name) {
		super(name, 4.0, KEYSTORE_INFO);
		put("KeyStore.EBSDKS", "com.sap.engine.services.keystore.spi.EBSDKSKeyStoreSpiImpl");

		// here register unsecure impl of keystore
		put("KeyStore.SAP_Unsecure_Store", "com.sap.engine.services.keystore.spi.UnsecureKeyStoreSpi");
		put("KeyStore.Backup", "com.sap.engine.services.keystore.spi.BackupKeyStoreSpi");
	}

	/**
	 * Removes the installed/registered keystore instance from the JVM.
	 */
	public synchronized void shutdown() {
		remove("KeyStore.EBSDKS");
		remove("KeyStore.SAP_Unsecure_Store");
		remove("KeyStore.Backup");
		Security.removeProvider("KeyStore");
		defaultProvider = null;
	}

	/**
	 * Registers this provider at the end of the JVM provider list.
	 */
	// TODO - think if all the job in the constructor should happen if
	// just singleton gives power ?
	public int install() {
		return install(Security.getProviders().length + 1);
	}

	private int install(int position) {
		return Security.insertProviderAt(this, position);
	}

	/**
	 * A static method, which works as singleton.
	 * 
	 * @return the provider instance.
	 */
	public static synchronized KeyStoreProvider getProvider() {

		if (defaultProvider == null) {
			defaultProvider = new KeyStoreProvider();
			defaultProvider.install();
		}

		return defaultProvider;
	}

	/**
	 * The final user method to be called.
	 * 
	 * The default implementation is made for allowing more than one view.
	 * 
	 * 
	 * @return the keystore instance for the given view.
	 * @throws KeyStoreException
	 *             if problem.
	 */
	public synchronized static KeyStore getKeyStore(String keystoreViewAlias) throws KeyStoreException {

		if (keystoreViewAlias == null) {
			throw new KeyStoreException("A keystore view with null alias does not exists!");
		}

		getProvider().install();

		install_IAIK_providers();

		KeyStore ks = KeyStore.getInstance("EBSDKS");

		String selectAliasToken = null;

		try {

			// transform view alias to selectAliasToken syntax
			selectAliasToken = ViewUtility.encodeViewSpecification(keystoreViewAlias);

			ks.load(null, selectAliasToken.toCharArray());
		} catch (Exception e) {
			throw new KeyStoreException("Cannot get new KeyStore instance for view {" + selectAliasToken + "})", e);
		}

		return ks;
	}

	/**
	 * The final user method to be called.
	 * 
	 * The default implementation is made for allowing more than one view.
	 * 
	 * 
	 * @return the keystore instance for the given view.
	 * @throws KeyStoreException
	 *             if problem.
	 */
	public static KeyStore getKeyStore(String keystoreViewAlias, Properties properties) throws KeyStoreException {

		synchronized (EBSDKSKeyStoreSpiImpl.class) {

			if (keystoreViewAlias == null) {
				throw new KeyStoreException("A keystore view with null alias does not exists!");
			}

			getProvider().install();

			install_IAIK_providers();

			EBSDKSKeyStoreSpiImpl.setInitialContextProperties(properties);

			KeyStore ks = KeyStore.getInstance("EBSDKS");

			String selectAliasToken = null;

			try {

				// transform view alias to selectAliasToken syntax
				selectAliasToken = ViewUtility.encodeViewSpecification(keystoreViewAlias);

				ks.load(null, selectAliasToken.toCharArray());

			} catch (Exception e) {
				throw new KeyStoreException("Cannot get new KeyStore instance for view {" + selectAliasToken + "})", e);
			}

			return ks;
		}

	}

	/**
	 * 
	 * Insert the IAIK providers.
	 * 
	 * @throws KeyStoreException
	 *             if a provider cannot be installed.
	 * 
	 */
	private static void install_IAIK_providers() throws KeyStoreException {

		// Initialize IAIK.
		String provider_name = "iaik.security.provider.IAIK";
		try {
			if (Security.getProvider("IAIK") == null) {
				IAIK.addAsJDK14Provider();
			}
		} catch (java.lang.Error err) {
			throw new KeyStoreException("The required provider[" + provider_name + "] is not installed", err);
		} catch (Exception e) {
			throw new KeyStoreException("The required provider[" + provider_name + "] is not installed:", e);
		}

		// Initialize ECCelerate.
		provider_name = "iaik.security.ec.provider.ECCelerate";
		try {
			if (Security.getProvider("IAIK ECCelerate") == null) {
				Security.addProvider((Provider) Class.forName("iaik.security.ec.provider.ECCelerate").newInstance());
			}
		} catch (java.lang.Error err) {
			throw new KeyStoreException("The required provider[" + provider_name + "] is not installed", err);
		} catch (Exception e) {
			throw new KeyStoreException("The required provider[" + provider_name + "] is not installed:", e);
		}
	}
}
