package com.sap.engine.services.security.remote.login;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.function.Consumer;

/**
 * The serial form of the HTTP getter and setter callbacks sent to a remote client: type, name and value.
 */
final class HttpCallbackFields {

	private HttpCallbackFields() {
	}

	static void write(ObjectOutputStream out, byte type, String name, Object value) throws IOException {
		out.defaultWriteObject();
		out.writeByte(type);
		out.writeObject(name);
		out.writeObject(value);
	}

	static void read(ObjectInputStream in, Consumer<Byte> type, Consumer<String> name, Consumer<Object> value)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		type.accept(in.readByte());
		name.accept((String) in.readObject());
		value.accept(in.readObject());
	}
}
