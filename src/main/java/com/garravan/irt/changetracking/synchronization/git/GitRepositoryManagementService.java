/*
 * Prepares a Git working directory for a tracked object and keeps its Gradle build files in step.
 * Subclasses call these helpers on a JGit repository. initializeGitFiles copies the template build
 * files and returns an empty properties file, which addConnectionProperties must then fill, since
 * its writes only append to a file that already exists. addTrackedObjectToGitRepository replaces a
 * directory's contents with an unpacked zip while keeping named files. The
 * updateSettingIrtGradleFile overloads append include and project lines to settings-irt.gradle
 * only when they are absent.
 */
package com.garravan.irt.changetracking.synchronization.git;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.framework.util.HazelcastUtils;
import com.garravan.irt.service.GitIntegrationService;
import com.hazelcast.map.IMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.FileUtils;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.springframework.core.io.Resource;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Base for services that lay out tracked objects in Git repositories; it holds only the
 * integration service passed in, for subclasses to use.
 */
@Slf4j
public abstract class GitRepositoryManagementService {

    protected final GitIntegrationService gitIntegrationService;

    public GitRepositoryManagementService(GitIntegrationService gitIntegrationService) {
        this.gitIntegrationService = gitIntegrationService;
    }

    /**
     * The file pattern given to git add is relative to the repository's work tree, so the copied
     * file is staged only when directoryPath is that work tree. Any existing file is deleted first
     * because Files.copy without options fails on an existing target.
     */
    protected void copyFileToGitRepository(Path directoryPath, Git git, Resource resourceToCopy, String newFileName) throws IOException, GitAPIException {
        Path newFilePath = Paths.get(directoryPath.toString(), newFileName);
        Files.deleteIfExists(newFilePath);
        Files.copy(resourceToCopy.getInputStream(), newFilePath);
        git.add().addFilepattern(newFileName).call();
    }

    protected void copyFolderToGitRepository(Path directoryPath, Git git, Resource resourceToCopy, String newFolderName) throws IOException, GitAPIException {
        // A resource URL ending in a slash, or a backslash, is taken as a directory.
        String fullFilePath = resourceToCopy.getURL().getFile();
        if (fullFilePath.endsWith("/") || fullFilePath.endsWith("\\")) {
            //we have to create path to directory with all nested directories
            Path newFolderPath = Paths.get(directoryPath.toString(), newFolderName);
            // Only empty directories are created here and nothing is staged, since Git does not
            // track empty directories.
            Files.createDirectories(newFolderPath);
        } else {
            copyFileToGitRepository(directoryPath, git, resourceToCopy, newFolderName);
        }
    }

    /**
     * Order matters: all templates are copied before the properties file is recreated empty, and
     * that path is returned for addConnectionProperties to append to. The properties file is not
     * staged.
     */
    protected Path initializeGitFiles(Path directoryPath, Git git, String gradleIrtPropertiesFileName, Resource buildIrtTemplateGradleResource,
                                      Resource settingsIrtTemplateGradleResource, Resource gitignoreIrtTemplateResource) throws IOException, GitAPIException {
        String settingsIrtGradleFileName = "settings-irt.gradle";
        Path settingIrtGradleFilePath = Paths.get(directoryPath.toString(), settingsIrtGradleFileName);
        // This creates and stages an empty settings file only when none exists; the template copy
        // below then replaces its content.
        if (!Files.exists(settingIrtGradleFilePath)) {
            Files.createFile(settingIrtGradleFilePath);
            git.add().addFilepattern(settingsIrtGradleFileName).call();
        }
        copyFileToGitRepository(directoryPath, git, buildIrtTemplateGradleResource, "build-irt.gradle");
        copyFileToGitRepository(directoryPath, git, gitignoreIrtTemplateResource, ".gitignore-irt");

        copyFileToGitRepository(directoryPath, git, settingsIrtTemplateGradleResource, "settings-irt.gradle");

        Path gradleIrtPropertiesFilePath = Paths.get(directoryPath.toString(), gradleIrtPropertiesFileName);
        Files.deleteIfExists(gradleIrtPropertiesFilePath);
        Files.createFile(gradleIrtPropertiesFilePath);

        return gradleIrtPropertiesFilePath;
    }

    protected void addObjectToGitSynchronized(
            HazelcastUtils.CallbackWithTheMapArgument<CttSynchronizationResult> callbackToProcess,
            IMap<String, CttSynchronizationResult> cttSynchronizationResultMap,
            String synchronizationId
    ) {
        // Runs the callback through HazelcastUtils for the entry keyed by synchronizationId, with
        // a five-minute wait; the two messages cover a lock that could not be acquired in time and
        // an interrupted wait.
        HazelcastUtils.processSynchronizedCallbackWithHazelcastMap(
                cttSynchronizationResultMap,
                synchronizationId,
                callbackToProcess,
                5,
                TimeUnit.MINUTES,
                String.format("Couldn't acquire a lock for cttSynchronizationResultMap key %s while doing addObjectToGitSynchronized. Time elapsed.", synchronizationId),
                String.format("Interrupted exception occurred while while doing addObjectToGitSynchronized. synchronizationId: %s.", synchronizationId)
        );
    }

    protected void addTrackedObjectToGitRepository(byte[] bundledModel,
                                                   Set<String> ignoreFiles,
                                                   String trackedObjectName,
                                                   Path trackedObjectDirectoryPath) throws IOException {
        // The temporary zip lives outside the target directory, so the cleanup below cannot delete
        // it.
        Path pathToTrackedObjectZipArchive = Files.createTempFile(trackedObjectName, ".zip");
        File trackedObjectZipArchiveFile = pathToTrackedObjectZipArchive.toFile();
        try {
            // Old files are removed before unpacking, keeping the ignored names; passing true also
            // lets the directory itself go if it ends up empty.
            deleteOldTrackedObjectFiles(ignoreFiles, trackedObjectDirectoryPath, true);
            FileUtils.writeByteArrayToFile(trackedObjectZipArchiveFile, bundledModel);
            ZipUtil.unpack(trackedObjectZipArchiveFile, trackedObjectDirectoryPath.toFile());
        } finally {
            // Runs on success and on failure, so no temporary archive is left behind.
            Files.deleteIfExists(pathToTrackedObjectZipArchive);
        }
    }

    protected void addConnectionProperties(Path gradleIrtPropertiesFilePath, HttpClientsFactory httpClientsFactory) throws IOException {
        // Collects every system property starting with "http." or "https." into one jvmargs line,
        // for example http.proxyHost=proxy gives " -Dhttp.proxyHost=proxy". With no such
        // properties the line is just "org.gradle.jvmargs=". The keys follow the Properties key
        // set, so their order is not fixed.
        StringBuilder jvmArgsBuilder = new StringBuilder("org.gradle.jvmargs=");
        Properties properties = System.getProperties();
        for (Object propertyKey : properties.keySet()) {
            if (propertyKey instanceof String propertyKeyString && (propertyKeyString.startsWith("http.") || propertyKeyString.startsWith("https."))) {
                jvmArgsBuilder.append(" -D").append(propertyKeyString).append("=").append(properties.getProperty(propertyKeyString));
            }
        }
        jvmArgsBuilder.append("\n");

        // APPEND without CREATE needs the file to exist, which initializeGitFiles ensures.
        // getBytes uses the platform default charset.
        Files.write(
                gradleIrtPropertiesFilePath,
                jvmArgsBuilder.toString().getBytes(),
                StandardOpenOption.APPEND
        );

        Files.write(
                gradleIrtPropertiesFilePath,
                String.format("connectionSettings.useProxyForConnections=%s\n", httpClientsFactory.isUseProxyForConnections()).getBytes(),
                StandardOpenOption.APPEND
        );

        Files.write(
                gradleIrtPropertiesFilePath,
                String.format("connectionSettings.connectionRequestTimeout=%s\n", httpClientsFactory.getConnectionRequestTimeout()).getBytes(),
                StandardOpenOption.APPEND
        );

        Files.write(
                gradleIrtPropertiesFilePath,
                String.format("connectionSettings.connectTimeout=%s\n", httpClientsFactory.getConnectTimeout()).getBytes(),
                StandardOpenOption.APPEND
        );

        Files.write(
                gradleIrtPropertiesFilePath,
                String.format("connectionSettings.socketTimeout=%s\n", httpClientsFactory.getSocketTimeout()).getBytes(),
                StandardOpenOption.APPEND
        );

        Files.write(
                gradleIrtPropertiesFilePath,
                String.format("connectionSettings.sapAirKey=%s\n", httpClientsFactory.getSapAirKey()).getBytes(),
                StandardOpenOption.APPEND
        );
    }

    /**
     * Walks only depth 1: the directory and its direct children. It creates the directory first if
     * missing, so the walk never fails for a missing path.
     */
    protected void deleteOldTrackedObjectFiles(Set<String> ignoreFiles,
                                               Path trackedObjectDirectoryPath,
                                               boolean deleteTrackedObjectDirectoryPath) throws IOException {
        List<Path> pathsToInclude = new ArrayList<>();
        for (String fileNameToExclude : ignoreFiles) {
            pathsToInclude.add(Paths.get(trackedObjectDirectoryPath.toString(), fileNameToExclude));
        }

        if (!Files.exists(trackedObjectDirectoryPath)) {
            Files.createDirectories(trackedObjectDirectoryPath);
        }

        List<Path> sourceFolderPaths = Files
                .walk(trackedObjectDirectoryPath, 1)
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toList());
        for (Path path : sourceFolderPaths) {
            // The top directory is a candidate only when deleteTrackedObjectDirectoryPath is true.
            boolean needToDelete = deleteTrackedObjectDirectoryPath || !trackedObjectDirectoryPath.equals(path);
            for (Path pathToInclude : pathsToInclude) {
                // Matching is by substring of the full path, so an ignore entry "build" keeps both
                // "dir/build" and "dir/build.gradle".
                if (path.toString().contains(pathToInclude.toString())) {
                    needToDelete = false;
                    break;
                }
            }

            if (!needToDelete) {
                continue;
            }
            // Directories are skipped unless list() shows them empty, so a non-empty subdirectory
            // and its contents survive. A directory whose list() returns null is also skipped.
            if (Files.isDirectory(path) && !(path.toFile().list() != null && path.toFile().list().length == 0)) {
                continue;
            }
            Files.deleteIfExists(path);
        }
    }

    /**
     * Pairs includeLines and projectLines by index, treating each pair as one settings entry.
     */
    protected void updateSettingIrtGradleFile(Path gitRepositoryPath, List<String> includeLines, List<String> projectLines) throws IOException {
        Path path = Paths.get(gitRepositoryPath.toString(), "settings-irt.gradle");
        if (!Files.exists(path)) {
            Files.createFile(path);
        }

        List<String> includeLineNew = new ArrayList<>(includeLines);
        List<String> projectLineNew = new ArrayList<>(projectLines);

        // Each line already in the file nulls the first equal entry in each list. Only one copy
        // per read line is cleared, so duplicated list entries can still be appended.
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                int index = includeLineNew.indexOf(currentLine);
                if (index > -1) {
                    includeLineNew.set(index, null);
                }
                index = projectLineNew.indexOf(currentLine);
                if (index > -1) {
                    projectLineNew.set(index, null);
                }
            }
        }

        // Only indices below the shorter list's size are written, so surplus entries in the longer
        // list are dropped. For example, include ["a","b"], project ["pa","pb"] and a file already
        // holding "a" produce "pa\n\nb\npb\n\n".
        String newLines = IntStream.range(0, Math.min(includeLineNew.size(), projectLineNew.size())).mapToObj(index -> {
            if (includeLineNew.get(index) == null && projectLineNew.get(index) == null) {
                return "";
            } else if (includeLineNew.get(index) == null) {
                return String.format("%s\n\n", projectLineNew.get(index));
            } else if (projectLineNew.get(index) == null) {
                return String.format("%s\n\n", includeLineNew.get(index));
            } else {
                return String.format("%s\n%s\n\n", includeLineNew.get(index), projectLineNew.get(index));
            }
        }).collect(Collectors.joining());

        Files.write(
                path,
                newLines.getBytes(),
                StandardOpenOption.APPEND
        );
    }

    /**
     * Single-pair form of the method above: each line is appended only if no existing line equals
     * it exactly.
     */
    protected void updateSettingIrtGradleFile(Path gitRepositoryPath, String includeLine, String projectLine) throws IOException {
        boolean includeLineFound = false;
        boolean projectLineFound = false;

        Path path = Paths.get(gitRepositoryPath.toString(), "settings-irt.gradle");
        if (!Files.exists(path)) {
            Files.createFile(path);
        }

        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                if (currentLine.equals(includeLine)) {
                    includeLineFound = true;
                } else if (currentLine.equals(projectLine)) {
                    projectLineFound = true;
                }
            }
        }

        if (!includeLineFound) {
            includeLine = String.format("%s\n", includeLine);
            Files.write(
                    path,
                    includeLine.getBytes(),
                    StandardOpenOption.APPEND
            );
        }

        if (!projectLineFound) {
            // The project line is followed by a blank line, separating it from the next appended
            // entry.
            projectLine = String.format("%s\n\n", projectLine);
            Files.write(
                    path,
                    projectLine.getBytes(),
                    StandardOpenOption.APPEND
            );
        }
    }

}
