package com.garravan.irt.changetracking.synchronization.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.service.GitIntegrationService;
import com.garravan.irt.service.GitTestRemote;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;

/**
 * A tracked object's bundle kept in the agent's Git repository with the Gradle files around it, committed and pushed to
 * a bare repository the test creates; the synchronization result map changed under its key's lock.
 */
@IrtTestContext
class GitRepositoryManagementServiceTest {

    private static final String SETTINGS = "settings-irt.gradle";
    private static final String INCLUDE = "include 'OrderFlow'";
    private static final String PROJECT = "project(':OrderFlow').projectDir = file('Orders/IntegrationFlow/OrderFlow')";

    @Autowired
    private GitIntegrationService gitIntegrationService;

    @Autowired
    private HazelcastInstance hazelcastInstance;

    @Value("${organization.default.id}")
    private String organizationId;

    @Test
    void keepsTrackedObjectFilesInTheRepositoryAndPushesThem() throws Exception {
        GitRepositoryManagementService service = new GitRepositoryManagementService(gitIntegrationService) {
        };
        Agent agent = GitTestRemote.agentWithNewRemote(organizationId);
        Path repository = gitIntegrationService.defineRepoDirectoryPath(agent);
        try (Git git = gitIntegrationService.cloneOrPullRepository(repository, agent.getDeserializedAdditionalData())) {
            Path properties = service.initializeGitFiles(repository, git, "gradle-irt.properties",
                template("build-irt.gradle"), template(SETTINGS), template(".gitignore-irt"));
            HttpClientsFactory httpClientsFactory = new HttpClientsFactory();
            httpClientsFactory.setSapAirKey("air-key");
            service.addConnectionProperties(properties, httpClientsFactory);
            String propertiesText = Files.readString(properties);
            assertTrue(propertiesText.startsWith("org.gradle.jvmargs="), propertiesText);
            assertTrue(propertiesText.contains("connectionSettings.connectTimeout=60000\n"), propertiesText);
            assertTrue(propertiesText.contains("connectionSettings.sapAirKey=air-key\n"), propertiesText);

            Path objectDirectory = repository.resolve("Orders/IntegrationFlow/OrderFlow");
            Files.createDirectories(objectDirectory);
            Files.writeString(objectDirectory.resolve("pipeline-validation.txt"), "Exit code: 0");
            Files.writeString(objectDirectory.resolve("removed-step.groovy"), "old");
            service.addTrackedObjectToGitRepository(bundle(), Set.of("pipeline-validation.txt"), "OrderFlow", objectDirectory);
            assertFalse(Files.exists(objectDirectory.resolve("removed-step.groovy")));
            assertTrue(Files.exists(objectDirectory.resolve("pipeline-validation.txt")));
            assertEquals("<iflow/>", Files.readString(objectDirectory.resolve("src/main/resources/OrderFlow.iflw")));

            service.updateSettingIrtGradleFile(repository, INCLUDE, PROJECT);
            service.updateSettingIrtGradleFile(repository, INCLUDE, PROJECT);
            service.updateSettingIrtGradleFile(repository, List.of(INCLUDE, "include 'Codes'"),
                List.of(PROJECT, "project(':Codes').projectDir = file('Orders/ValueMapping/Codes')"));
            String settings = Files.readString(repository.resolve(SETTINGS));
            assertTrue(settings.startsWith(Files.readString(template(SETTINGS).getFile().toPath())), settings);
            assertTrue(settings.endsWith(INCLUDE + "\n" + PROJECT + "\n\n"
                + "include 'Codes'\nproject(':Codes').projectDir = file('Orders/ValueMapping/Codes')\n\n"), settings);

            service.copyFolderToGitRepository(repository, git, gitIntegrationService.loadResources("classpath:git-templates/")[0], "templates");
            assertTrue(Files.isDirectory(repository.resolve("templates")));

            git.add().addFilepattern(".").call();
            gitIntegrationService.commitAndPush(git, agent, "Synchronize OrderFlow");
        }
        Path check = Path.of("target", "git-check", UUID.randomUUID().toString());
        Git.cloneRepository().setURI(agent.getDeserializedAdditionalData().getGitRemoteUrl()).setBranch(GitTestRemote.BRANCH)
            .setDirectory(check.toFile()).call().close();
        assertEquals("<iflow/>", Files.readString(check.resolve("Orders/IntegrationFlow/OrderFlow/src/main/resources/OrderFlow.iflw")));
        assertEquals(Files.readString(repository.resolve(SETTINGS)), Files.readString(check.resolve(SETTINGS)));
        assertTrue(Files.exists(check.resolve("build-irt.gradle")) && Files.exists(check.resolve(".gitignore-irt")));
    }

    @Test
    void synchronizationResultIsChangedUnderTheLockOfItsKey() {
        GitRepositoryManagementService service = new GitRepositoryManagementService(gitIntegrationService) {
        };
        IMap<String, CttSynchronizationResult> results = hazelcastInstance.getMap("gitSynchronizationResultsTest");
        String synchronizationId = UUID.randomUUID().toString();
        results.put(synchronizationId, new CttSynchronizationResult());

        service.addObjectToGitSynchronized(map -> {
            assertTrue(map.isLocked(synchronizationId));
            CttSynchronizationResult result = map.get(synchronizationId);
            result.setOrganizationId(organizationId);
            map.put(synchronizationId, result);
        }, results, synchronizationId);

        assertEquals(organizationId, results.get(synchronizationId).getOrganizationId());
        assertFalse(results.isLocked(synchronizationId));
        results.destroy();
    }

    private Resource template(String name) throws Exception {
        return gitIntegrationService.loadResources("classpath:git-templates/" + name)[0];
    }

    private static byte[] bundle() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Bundle-SymbolicName: OrderFlow\n".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("src/main/resources/OrderFlow.iflw"));
            zip.write("<iflow/>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
