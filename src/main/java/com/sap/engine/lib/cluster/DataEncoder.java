/*
 * Builds a compact binary report about the running JVM and engine in a byte buffer. The
 * constructor reserves a five-byte header. Each add method appends one record made of a one-byte
 * tag followed by fixed-layout fields. closeAndGet fills in the header and returns the bytes,
 * after which the encoder cannot be used. Numbers are written little-endian and strings as UTF-8
 * with a length prefix. Lookups that fail fall back to -1 or empty values, so every record keeps
 * its layout.
 */
package com.sap.engine.lib.cluster;

import com.sap.bc.proj.jstartup.JStartupFramework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class DataEncoder {


	/**
	 * Record tags: each add method writes exactly one of these as its first byte, while
	 * ID_PROTOCOL_VERSION_1 goes into the header's first byte instead.
	 */
	private static final byte ID_PROTOCOL_VERSION_1    = 1;     // 1
	private static final byte ID_VM_START_ID           = 2;     // 2
	private static final byte ID_REPORT_SEQUENCE       = 3;     // 3
	private static final byte ID_GETINFO_MILLIS        = 4;     // 4
	private static final byte ID_HW_ID                 = 5;     // 5
	private static final byte ID_NOW_MILLIS            = 6;     // 6
	private static final byte ID_RUN_MODE_AND_ACTION   = 7;     // 7
	private static final byte ID_ENGINE_VERSION        = 8;     // 8
	private static final byte ID_OS_VERSION            = 9;     // 9
	private static final byte ID_JAVA_VERSION          = 10;    // 10
	private static final byte ID_ENGINE_START_TIMES    = 11;    // 11
	private static final byte ID_LOCAL_ADDRESS         = 12;    // 12
	private static final byte ID_SAPSYSTEM_NAME        = 13;    // 13
	private static final byte ID_DB_HOST_NAME          = 14;    // 14
	private static final byte ID_TZ                    = 15;    // 15
	private static final byte ID_COMPONENTS_COUNT      = 16;    // 16
	private static final byte ID_ACTIVE_TEMPLATE_NAME  = 17;    // 17
	private static final byte ID_NWA_DATA              = 18;    // 18

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Taken once when the class is initialized, so every report produced through this class loader
	 * carries the same value.
	 */
	private static final long VM_START_ID = System.currentTimeMillis();
	/**
	 * Placeholder for the version byte and the four length bytes that closeAndGet overwrites.
	 */
	private static final byte[] EMPTY_HEADER_BYTES = new byte[] {0, 0, 0, 0, 0};
	
	private ByteArrayOutputStream data;
	
	DataEncoder(int expectedByteCount) {
		// Initial capacity is clamped to 160..16000 bytes; the buffer still grows beyond that when
		// more records are written.
		expectedByteCount = Math.max(expectedByteCount, 160);
		expectedByteCount = Math.min(expectedByteCount, 16_000);
		data = new ByteArrayOutputStream(expectedByteCount);
		try {
			// ByteArrayOutputStream does not actually fail here; the catch only satisfies the
			// checked signature of write(byte[]).
			data.write(EMPTY_HEADER_BYTES);
		}
		catch (IOException ignored) {
		}
	}

	/**
	 * Must be the last call: it drops the stream, so no add method can be used afterwards.
	 */
	byte[] closeAndGet() {
		byte[] res = data.toByteArray();
		data.reset();
		data = null;
		int len = res.length;

		res[0] = ID_PROTOCOL_VERSION_1;
		// Total length including the five header bytes, little-endian; e.g. 300 bytes gives 44, 1,
		// 0, 0.
		res[1] = (byte)len;
		res[2] = (byte)(len >> 8);
		res[3] = (byte)(len >> 16);
		res[4] = (byte)(len >> 24);

		return res;
	}
	
	void addVmStartId() {
		data.write(ID_VM_START_ID);
		writeLong(VM_START_ID);
	}

	void addReportSequenceId(int id) {
		data.write(ID_REPORT_SEQUENCE);
		writeInt(id);
	}
	
	void addGetInfoMillis(long millis) {
		data.write(ID_GETINFO_MILLIS);
		writeLong(millis);
	}

	void addHwId() {
		data.write(ID_HW_ID);
		writeSystemProperty("jstartup.ownHardwareId", 22);
	}

	void addSystemTimeMillis() {
		data.write(ID_NOW_MILLIS);
		writeLong(System.currentTimeMillis());
	}

	void addRunModeAndAction() {
		data.write(ID_RUN_MODE_AND_ACTION);
		writeString(JStartupFramework.getRunMode(), 10);
		writeString(JStartupFramework.getRunAction(), 10);
	}

	void addEngineVersion() {
		data.write(ID_ENGINE_VERSION);
		writeSystemProperty("SAP_J2EE_Engine_Version", 40);
	}

	void addOsVersion() {
		data.write(ID_OS_VERSION);
		writeSystemProperty("os.arch", 40);
		writeSystemProperty("os.name", 40);
		writeSystemProperty("os.version", 40);
	}
	
	void addJavaVersion() {
		data.write(ID_JAVA_VERSION);
		writeSystemProperty("java.version", 40);
		writeSystemProperty("java.vm.info", 150);
		writeSystemProperty("java.vm.name", 40);
		writeSystemProperty("java.vm.vendor", 40);
	}

	void addEngineStartTimes() {
		// -1 marks a timestamp that could not be read; the tag and three longs are written
		// regardless, so readers always see the same layout.
		long timestampStarting = -1;
		long timestampStartingApps = -1;
		long timestampRunning = -1;
		try {
			Object[] res = DataMonitor.getObjectsFromCore(
					"com.sap.engine.core.cluster.impl6.StartupMonitor", null,
					"timestampStarting", "timestampStartingApps", "timestampRunning");
			timestampStarting = (Long) res[0];
			timestampStartingApps = (Long) res[1];
			timestampRunning = (Long) res[2];
		}
		catch (Throwable ignored) {
		}
		data.write(ID_ENGINE_START_TIMES);
		writeLong(timestampStarting);
		writeLong(timestampStartingApps);
		writeLong(timestampRunning);
	}

	void addLocalAddress() {
		byte[] addr = null;
		String hostname = null;
		try {
			// addr is 4 bytes for IPv4 or 16 for IPv6, so the 16-byte cap keeps the whole address;
			// on failure both fields are written as empty.
			InetAddress localAddress = InetAddress.getLocalHost();
			addr = localAddress.getAddress();
			hostname = localAddress.getHostName();
		}
		catch (Throwable ignored) {
		}
		data.write(ID_LOCAL_ADDRESS);
		writeByteArr(addr, 16);
		writeString(hostname, 40);
	}

	void addSapSystemName() {
		data.write(ID_SAPSYSTEM_NAME);
		writeSystemProperty("SAPSYSTEM", 12);
		writeSystemProperty("SAPSYSTEMNAME", 12);
		writeString(JStartupFramework.getNodeIndex(), 3);
	}

	void addDbHostName() {
		data.write(ID_DB_HOST_NAME);
		writeSystemProperty("j2ee.dbhost", 20);
	}
	
	void addTzInfo() {
		TimeZone tz = TimeZone.getDefault();
		data.write(ID_TZ);
		// Offset in minutes at the current instant, so daylight saving is included; e.g. UTC+2
		// gives 7200000 / 60000 = 120.
		writeInt(tz.getOffset(System.currentTimeMillis()) / (1000 * 60));
		writeString(tz.getID(), 20);
	}
	
	void addComponentsCount() {
		// -1 marks a count that could not be read; all three ints are still written.
		int interfacesCount = -1;
		int libCount = -1;
		int servicesCount = -1;
		try {
			Object serviceManager = DataMonitor.getManager("ServiceManager");
			Object memoryContainer = DataMonitor.getObject(serviceManager, "memoryContainer");
			interfacesCount = ((Map) DataMonitor.getObject(memoryContainer, "interfaces")).size();
			libCount = ((Map) DataMonitor.getObject(memoryContainer, "libraries")).size();
			servicesCount = ((Map) DataMonitor.getObject(memoryContainer, "services")).size();
		}
		catch (Throwable ignored) {
		}
		data.write(ID_COMPONENTS_COUNT);
		writeInt(interfacesCount);
		writeInt(libCount);
		writeInt(servicesCount);
	}

	void addActiveTemplateName() {
		String templateName = null;
		try {
			Object serviceManager = DataMonitor.getManager("ServiceManager");
			Object memoryContainer = DataMonitor.getObject(serviceManager, "memoryContainer");
			Object persistentContainer = DataMonitor.getObject(memoryContainer, "persistentContainer");
			Object templateLevel = DataMonitor.getObject(persistentContainer, "templateLevel");
			templateName = (String) DataMonitor.getObject(templateLevel, "identifier");
		}
		catch (Throwable ignored) {
		}
		data.write(ID_ACTIVE_TEMPLATE_NAME);
		// Capped at 254 bytes, so the length always fits the one-byte prefix.
		writeStringSmall(templateName);
	}

	void addNwaData() {
		long timestamp = -1;
		long[][] pluginValues = null;
		int rowCount = 0;
		int colCount = 0;
		String searchInfo = null;
		try {
			Object[] res = DataMonitor.getObjects("sap.com/tc~lm~itsam~ui~mainframe~wd",
					"com.sap.lm.itsam.ui.util.NWAStatisticsRepository", null,
					"timeStamp", "pluginStatistics", "pluginsQueryInfo");
			timestamp = (Long) res[0];
			Hashtable pluginTable = (Hashtable) res[1];
			searchInfo = res[2].toString();
			if (pluginTable != null) {
				// Iterates a shallow copy, so changes made to the shared table in the meantime do
				// not disturb the iteration.
				pluginTable = (Hashtable) pluginTable.clone();
				Collection rows = pluginTable.values();
				// At most 30 rows are kept, and below that at most 8 columns; colCount is first
				// the width of the widest kept row, then capped.
				rowCount = Math.min(rows.size(), 30);
				pluginValues = new long[rowCount][];
				Iterator it = rows.iterator();
				long[] row;
				for (int i=0; i<rowCount && it.hasNext(); i++) {
					row = (long[]) it.next();
					colCount = Math.max(colCount, row.length);
					pluginValues[i] = row;
				}
				colCount = Math.min(colCount, 8);
			}

		}
		catch (Throwable ignored) {
		}
		data.write(ID_NWA_DATA);
		writeLong(timestamp);
		// Both counts are written as single bytes, which holds because they never exceed 30 and 8.
		data.write(rowCount);
		data.write(colCount);
		if (pluginValues != null) {
			for (long[] row : pluginValues) {
				for (int i=0; i<colCount; i++) {
					// Rows shorter than colCount are padded with -1, so every row takes exactly
					// colCount longs; e.g. with colCount 3, a row {5} writes 5, -1, -1.
					long value = (i < row.length) ? row[i] : -1;
					writeLong(value);
				}
			}
		}
		writeString(searchInfo, 2048);
	}


	/**
	 * Lowest byte first; data.write keeps only the low 8 bits of each shifted value.
	 */
	private void writeInt(int value) {
		data.write((byte) (value));
		data.write((byte) (value >> 8));
		data.write((byte) (value >> 16));
		data.write((byte) (value >> 24));
	}

	private void writeLong(long value) {
		data.write((byte) (value));
		data.write((byte) (value >> 8));
		data.write((byte) (value >> 16));
		data.write((byte) (value >> 24));
		data.write((byte) (value >> 32));
		data.write((byte) (value >> 40));
		data.write((byte) (value >> 48));
		data.write((byte) (value >> 56));
	}

	/**
	 * The length prefix is one byte for lengths below 255; otherwise it is 255 followed by a
	 * four-byte int, e.g. 300 bytes writes 255, 44, 1, 0, 0 and then the bytes. Null or empty
	 * input writes a single 0, and any length is capped at both maxlen and 16383.
	 */
	private void writeByteArr(byte[] value, int maxlen) {
		if (value == null || maxlen <= 0 || value.length == 0) {
			data.write(0);
		}
		else {
			int len = Math.min(maxlen, value.length);
			len = Math.min(len, 16383);
			if (len < 255) {
				data.write(len);
			}
			else {
				data.write(255);
				writeInt(len);
			}
			data.write(value, 0, len);
		}
	}

	private void writeStringSmall(String str) {
		writeString(str, 254);
	}
	
	private void writeString(String str, int maxlen) {
		// The limit counts UTF-8 bytes, not characters, so text with multi-byte characters is cut
		// at maxlen bytes.
		if (str == null || maxlen <= 0 || str.length() == 0) {
			data.write(0);
		}
		else {
			writeByteArr(str.getBytes(UTF8), maxlen);
		}
	}

	/**
	 * A property that is not set yields null and is written as an empty string, i.e. a single 0
	 * byte.
	 */
	private void writeSystemProperty(String systemPropertyName, int maxlen) {
		writeString(System.getProperty(systemPropertyName), maxlen);
	}

}
