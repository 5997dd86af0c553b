package com.sap.engine.lib.cluster;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import static org.assertj.core.api.Assertions.assertThat;

class DataEncoderTest {

    private static final String[] PROPERTIES = {"jstartup.mode", "jstartup.action", "jstartup.nodeIndex",
            "jstartup.ownHardwareId", "SAPSYSTEM", "SAPSYSTEMNAME"};

    @AfterEach
    void clear() {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
    }

    /** Reads the fields back: little-endian numbers, strings with a length byte (255: an int length follows). */
    private static final class Record {
        private final ByteBuffer data;

        Record(byte[] bytes) {
            data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        }

        int id() {
            return data.get();
        }

        String string() {
            int length = data.get() & 0xFF;
            byte[] bytes = new byte[length == 255 ? data.getInt() : length];
            data.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    @Test
    void packsTheSystemInformationAndReadsBackAsWritten() {
        System.setProperty("jstartup.mode", "JCONTROL");
        System.setProperty("jstartup.action", "NORMAL");
        System.setProperty("jstartup.nodeIndex", "3");
        System.setProperty("jstartup.ownHardwareId", "H".repeat(30));
        System.setProperty("SAPSYSTEM", "00");
        System.setProperty("SAPSYSTEMNAME", "SID");
        long before = System.currentTimeMillis();
        DataEncoder encoder = new DataEncoder(0);
        encoder.addReportSequenceId(7);
        encoder.addGetInfoMillis(123456789L);
        encoder.addHwId();
        encoder.addSystemTimeMillis();
        encoder.addRunModeAndAction();
        encoder.addEngineVersion();
        encoder.addJavaVersion();
        encoder.addEngineStartTimes();
        encoder.addSapSystemName();
        encoder.addTzInfo();
        encoder.addComponentsCount();
        encoder.addActiveTemplateName();
        encoder.addNwaData();
        byte[] bytes = encoder.closeAndGet();

        Record record = new Record(bytes);
        assertThat(record.id()).isEqualTo(1);
        assertThat(record.data.getInt()).isEqualTo(bytes.length);
        assertThat(record.id()).isEqualTo(3);
        assertThat(record.data.getInt()).isEqualTo(7);
        assertThat(record.id()).isEqualTo(4);
        assertThat(record.data.getLong()).isEqualTo(123456789L);
        assertThat(record.id()).isEqualTo(5);
        assertThat(record.string()).isEqualTo("H".repeat(22));
        assertThat(record.id()).isEqualTo(6);
        assertThat(record.data.getLong()).isBetween(before, System.currentTimeMillis());
        assertThat(record.id()).isEqualTo(7);
        assertThat(record.string() + "/" + record.string()).isEqualTo("JCONTROL/NORMAL");
        assertThat(record.id()).isEqualTo(8);
        assertThat(record.string()).isEmpty();
        assertThat(record.id()).isEqualTo(10);
        assertThat(record.string()).isEqualTo(System.getProperty("java.version"));
        record.string();
        record.string();
        record.string();
        assertThat(record.id()).isEqualTo(11);
        assertThat(new long[]{record.data.getLong(), record.data.getLong(), record.data.getLong()}).containsExactly(1000, 2000, 3000);
        assertThat(record.id()).isEqualTo(13);
        assertThat(record.string() + "/" + record.string() + "/" + record.string()).isEqualTo("00/SID/3");
        assertThat(record.id()).isEqualTo(15);
        assertThat(record.data.getInt()).isEqualTo(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        assertThat(record.string()).isEqualTo(TimeZone.getDefault().getID().substring(0, Math.min(20, TimeZone.getDefault().getID().length())));
        assertThat(record.id()).isEqualTo(16);
        assertThat(new int[]{record.data.getInt(), record.data.getInt(), record.data.getInt()}).containsExactly(2, 1, 3);
        assertThat(record.id()).isEqualTo(17);
        assertThat(record.string()).isEqualTo("Java EE");
        assertThat(record.id()).isEqualTo(18);
        assertThat(record.data.getLong()).isEqualTo(42L);
        assertThat(new int[]{record.data.get(), record.data.get()}).containsExactly(1, 2);
        assertThat(new long[]{record.data.getLong(), record.data.getLong()}).containsExactly(5, 6);
        assertThat(record.string()).isEqualTo("q".repeat(300));
        assertThat(record.data.remaining()).isZero();
    }

    @Test
    void writesDefaultsForWhatTheEngineCannotTell() {
        DataEncoder encoder = new DataEncoder(100_000);
        encoder.addVmStartId();
        encoder.addRunModeAndAction();
        encoder.addDbHostName();
        Record record = new Record(encoder.closeAndGet());
        record.data.position(5);
        assertThat(record.id()).isEqualTo(2);
        assertThat(record.data.getLong()).isPositive();
        assertThat(record.id()).isEqualTo(7);
        assertThat(record.string() + record.string()).isEmpty();
        assertThat(record.id()).isEqualTo(14);
        assertThat(record.string()).isEmpty();
        assertThat(record.data.remaining()).isZero();
    }
}
