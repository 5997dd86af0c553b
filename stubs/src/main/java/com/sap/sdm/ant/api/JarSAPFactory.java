// Stand-in for SAP SDM's JarSAP: writes an SDA, a zip of the file set with the deployment descriptor as
// META-INF/sda-dd.xml and the component's keys in META-INF/SAP_MANIFEST.MF (keyname, keyvendor, keylocation,
// keycounter, softwaretype).
package com.sap.sdm.ant.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class JarSAPFactory {
    private static final JarSAPFactory INSTANCE = new JarSAPFactory();

    public static JarSAPFactory getInstance() {
        return INSTANCE;
    }

    /** @param log where the progress is written, or null */
    public JarSAPIF createJarSAP(PrintStream log) {
        return new JarSAP(log);
    }

    private static class JarSAP implements JarSAPIF {
        private final PrintStream log;
        private final Manifest manifest = new Manifest();
        private boolean compress;
        private String deployFile;
        private String jarFile;
        private String fileSet;

        JarSAP(PrintStream log) {
            this.log = log;
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        }

        public ComponentIF createComponent() {
            return new ComponentIF() {
                public void setName(String name) {
                    key("keyname", name);
                }

                public void setVendor(String vendor) {
                    key("keyvendor", vendor);
                }

                public void setLocation(String location) {
                    key("keylocation", location);
                }

                public void setCounter(String counter) {
                    key("keycounter", counter);
                }
            };
        }

        private void key(String name, String value) {
            manifest.getMainAttributes().putValue(name, value);
        }

        public void setSoftwaretype(String softwareType) {
            key("softwaretype", softwareType);
        }

        public void setCompress(String compress) {
            this.compress = Boolean.parseBoolean(compress);
        }

        public void setDeployfile(String deployFile) {
            this.deployFile = deployFile;
        }

        public void setJarfile(String jarFile) {
            this.jarFile = jarFile;
        }

        public void createANTFileSet(String dir) {
            this.fileSet = dir;
        }

        public void execute() throws JarSAPException {
            try {
                if (jarFile == null || deployFile == null || manifest.getMainAttributes().getValue("keyname") == null) {
                    throw new IOException("The archive file, the deployment descriptor and the component name must be set");
                }
                Path descriptor = new File(deployFile).getCanonicalFile().toPath();
                List<Path> files;
                try (Stream<Path> walk = fileSet == null ? Stream.empty() : Files.walk(new File(fileSet).toPath())) {
                    files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
                }
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jarFile))) {
                    zip.setLevel(compress ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
                    zip.putNextEntry(new ZipEntry("META-INF/SAP_MANIFEST.MF"));
                    manifest.write(zip);
                    zip.putNextEntry(new ZipEntry("META-INF/sda-dd.xml"));
                    Files.copy(descriptor, zip);
                    for (Path file : files) {
                        if (!file.toFile().getCanonicalFile().toPath().equals(descriptor)) {
                            zip.putNextEntry(new ZipEntry(new File(fileSet).toPath().relativize(file).toString().replace('\\', '/')));
                            Files.copy(file, zip);
                        }
                    }
                }
                if (log != null) {
                    log.println("Created SDA " + jarFile);
                }
            } catch (IOException e) {
                throw new JarSAPException("Cannot write the SDA " + jarFile + ": " + e.getMessage(), e);
            }
        }
    }
}
