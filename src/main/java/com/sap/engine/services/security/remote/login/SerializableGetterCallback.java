package com.sap.engine.services.security.remote.login;

import com.sap.engine.lib.security.http.HttpGetterCallback;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The copy of a login module's HttpGetterCallback sent to a remote client (type, name and value travel with it).
 */
public class SerializableGetterCallback extends HttpGetterCallback implements Serializable {

	private static final long serialVersionUID = 1L;

	public SerializableGetterCallback(HttpGetterCallback callback) {
		setType(callback.getType());
		setName(callback.getName());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		HttpCallbackFields.write(out, getType(), getName(), getValue());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		HttpCallbackFields.read(in, this::setType, this::setName, this::setValue);
	}
}
