package com.garravan.irt.common.model.cpiobjectmodel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.Getter;
import org.apache.commons.lang3.tuple.Pair;

/**
 * A CPI artifact read from its archive (a zip with META-INF/MANIFEST.MF naming the artifact as an OSGi bundle): the
 * archive's files in order, the artifact's technical name and its main file (the model compared by transports).
 */
public abstract class CpiArchiveModel extends CpiObjectModel {

    public static final String MANIFEST = "META-INF/MANIFEST.MF";
    private static final String SYMBOLIC_NAME = "Bundle-SymbolicName";
    private static final String NAME = "Bundle-Name";

    @Getter
    private final String technicalName;
    protected final Map<String, byte[]> files;

    /**
     * @param archive the artifact's archive, null for an artifact that doesn't exist (no files)
     */
    protected CpiArchiveModel(String technicalName, byte[] archive) {
        this.technicalName = technicalName;
        this.files = unzip(archive);
    }

    /**
     * @return whether the file is the artifact's model
     */
    protected abstract boolean isModelFile(String fileName);

    @Override
    public Pair<String, byte[]> getModelXml() {
        return files.entrySet().stream().filter(file -> isModelFile(file.getKey())).findFirst()
            .map(file -> Pair.of(file.getKey(), file.getValue()))
            .orElse(Pair.of(technicalName, null));
    }

    @Override
    public String getContentType() {
        return "xml";
    }

    /**
     * @return the archive with the files as they are now
     */
    public byte[] toArchive() {
        return zip(files);
    }

    /**
     * @return a zip of the files in their order
     */
    public static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return bytes.toByteArray();
    }

    public String getManifestAttribute(String name) {
        return manifest().getMainAttributes().getValue(name);
    }

    /**
     * Names the bundle as the artifact on the target system: its symbolic name (technical name) and its name
     * (displayed name)
     */
    protected void renameBundle(String newTechnicalName, String newDisplayedName) {
        Manifest manifest = manifest();
        manifest.getMainAttributes().putValue(SYMBOLIC_NAME, newTechnicalName + ";singleton:=true");
        manifest.getMainAttributes().putValue(NAME, newDisplayedName);
        putManifest(manifest);
    }

    protected Manifest manifest() {
        try {
            byte[] content = files.get(MANIFEST);
            return content == null ? new Manifest() : new Manifest(new ByteArrayInputStream(content));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    protected void putManifest(Manifest manifest) {
        manifest.getMainAttributes().putIfAbsent(Attributes.Name.MANIFEST_VERSION, "1.0");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            manifest.write(bytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        files.put(MANIFEST, bytes.toByteArray());
    }

    protected String text(String fileName) {
        return new String(files.get(fileName), StandardCharsets.UTF_8);
    }

    private static Map<String, byte[]> unzip(byte[] archive) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (archive == null) {
            return files;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    files.put(entry.getName(), zip.readAllBytes());
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException("Not a CPI artifact archive: " + ex.getMessage(), ex);
        }
        return files;
    }
}
