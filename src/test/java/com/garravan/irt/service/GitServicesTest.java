package com.garravan.irt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.dto.gitpipelines.GitPipelineValidationResult;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.rest.publicapi.v1.dto.agent.TestConfigurationResultV1;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The Git services against a bare repository the test creates: working copy, commit and push; connection test;
 * pipeline validation results read from the agent's branch.
 */
@IrtTestContext
class GitServicesTest {

    @Autowired
    private GitIntegrationService gitIntegrationService;

    @Autowired
    private GitPipelineValidationService gitPipelineValidationService;

    @Autowired
    private AgentDao agentDao;

    @Autowired
    private TrackedObjectDao trackedObjectDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${organization.default.id}")
    private String organizationId;

    @Test
    void keepsAWorkingCopyOfTheAgentsBranchAndPushesCommits() throws Exception {
        Agent agent = GitTestRemote.agentWithNewRemote(organizationId);
        Path workingCopy = gitIntegrationService.defineRepoDirectoryPath(agent);
        try (Git git = gitIntegrationService.cloneOrPullRepository(workingCopy, agent.getDeserializedAdditionalData())) {
            assertEquals(GitTestRemote.BRANCH, git.getRepository().getBranch());
            Files.write(workingCopy.resolve("orders.txt"), "v1".getBytes(StandardCharsets.UTF_8));
            git.add().addFilepattern("orders.txt").call();
            gitIntegrationService.commitAndPush(git, agent, "Add orders");
        }
        assertEquals("v1", remoteFile(agent, "orders.txt"));

        Agent secondAgent = GitTestRemote.agentWithNewRemote(organizationId);
        secondAgent.getDeserializedAdditionalData().setGitRemoteUrl(agent.getDeserializedAdditionalData().getGitRemoteUrl());
        Path secondCopy = gitIntegrationService.defineRepoDirectoryPath(secondAgent);
        try (Git git = gitIntegrationService.cloneOrPullRepository(secondCopy, secondAgent.getDeserializedAdditionalData())) {
            assertEquals(GitTestRemote.BRANCH, git.getRepository().getBranch());
            assertEquals("v1", Files.readString(secondCopy.resolve("orders.txt")));
        }

        GitTestRemote.pushFile(agent, "orders.txt", "v2");
        try (Git git = gitIntegrationService.cloneOrPullRepository(workingCopy, agent.getDeserializedAdditionalData())) {
            assertEquals("v2", Files.readString(workingCopy.resolve("orders.txt")));
            Files.write(workingCopy.resolve("orders.txt"), "v3".getBytes(StandardCharsets.UTF_8));
            gitIntegrationService.commitAndPush(git, agent, "Change orders");
        }
        assertEquals("v3", remoteFile(agent, "orders.txt"));

        Resource[] templates = gitIntegrationService.loadResources("classpath:git-templates/*");
        assertEquals("[.gitignore-irt, build-irt.gradle, settings-irt.gradle]",
            Arrays.stream(templates).map(Resource::getFilename).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    void connectionTestReportsWhetherTheRemoteAnswers() throws Exception {
        Agent agent = GitTestRemote.agentWithNewRemote(organizationId);
        TestConfigurationResultV1.Test reachable = TestConfigurationResultV1.Test.create(1, "Git API").clone();
        GitApiConnectionTester.testGitApiConnection(reachable, agent);
        assertEquals(TestConfigurationResultV1.Status.SUCCESS, reachable.getStatus());
        assertTrue(reachable.isFinished());

        agent.getDeserializedAdditionalData().setGitRemoteUrl(new File("target/git-remotes/missing-" + UUID.randomUUID() + ".git").toURI().toString());
        TestConfigurationResultV1.Test unreachable = TestConfigurationResultV1.Test.create(1, "Git API").clone();
        GitApiConnectionTester.testGitApiConnection(unreachable, agent);
        assertEquals(TestConfigurationResultV1.Status.ERROR, unreachable.getStatus());
        assertTrue(unreachable.getErrorMsg().startsWith("Git API connection failed."), unreachable.getErrorMsg());
        assertTrue(unreachable.isFinished());
    }

    @Test
    void pipelineValidationResultIsReadFromTheAgentsBranch() throws Exception {
        Agent agent = GitTestRemote.agentWithNewRemote(organizationId);
        agent.getDeserializedAdditionalData().setIntegrateWithGitPipelines(true);
        agent.serializeAdditionalData();
        TrackedObject iflow = new TrackedObject();
        iflow.setOrganizationId(organizationId);
        iflow.setAgentId(agent.getId());
        iflow.setObjectType(TrackedObjectType.CPI_IFLOW);
        iflow.setRegistryType(TrackedObjectType.CPI_IFLOW.registryType());
        iflow.setGroupId(UUID.randomUUID().toString());
        iflow.setName("OrderFlow");
        iflow.setCreationDate(new Date());
        iflow.getDeserializedAdditionalData().setPackageTechnicalName("Orders");
        iflow.serializeAdditionalData();
        agentDao.insert(agent, false);
        trackedObjectDao.insert(iflow, false);
        try {
            Path workingCopy = gitIntegrationService.defineRepoDirectoryPath(agent);
            try (Git git = gitIntegrationService.cloneOrPullRepository(workingCopy, agent.getDeserializedAdditionalData())) {
                gitIntegrationService.commitAndPush(git, agent, "Start");
            }
            assertEquals(GitPipelineValidationResult.Status.FILE_NOT_FOUND,
                gitPipelineValidationService.getPipelineValidationResult(iflow.getId(), organizationId).getStatus());

            String passed = "step lint\nExit code: 0\nstep test\nExit code: 0\n";
            GitTestRemote.pushFile(agent, "Orders/IntegrationFlow/OrderFlow/pipeline-validation.txt", passed);
            GitPipelineValidationResult success = gitPipelineValidationService.getPipelineValidationResult(iflow.getId(), organizationId);
            assertEquals(GitPipelineValidationResult.Status.SUCCESS, success.getStatus());
            assertEquals(passed, success.getContent());

            GitTestRemote.pushFile(agent, "Orders/IntegrationFlow/OrderFlow/pipeline-validation.txt", "Exit code: 0\nExit code: 2\nExit code: 0\n");
            assertEquals(GitPipelineValidationResult.Status.ERROR,
                gitPipelineValidationService.getPipelineValidationResult(iflow.getId(), organizationId).getStatus());

            agent.getDeserializedAdditionalData().setIntegrateWithGitPipelines(false);
            GitPipelineValidationResult disabled = gitPipelineValidationService.getPipelineValidationResult(agent, iflow);
            assertEquals(GitPipelineValidationResult.Status.VALIDATION_DISABLED, disabled.getStatus());
            assertNull(disabled.getContent());

            agent.getDeserializedAdditionalData().setIntegrateWithGitPipelines(true);
            agent.getDeserializedAdditionalData().setLocalPathToRepo(Paths.get("target", "git-local", "no-repo-" + UUID.randomUUID()).toString());
            ApplicationException noWorkingCopy = assertThrows(ApplicationException.class,
                () -> gitPipelineValidationService.getPipelineValidationResult(agent, iflow));
            assertTrue(noWorkingCopy.getMessage().startsWith("Can't get pipeline validation result"), noWorkingCopy.getMessage());
        } finally {
            jdbcTemplate.update("DELETE FROM tracked_object WHERE agent_id = ?", agent.getId());
            agentDao.deleteById(agent.getId(), false);
        }
    }

    private static String remoteFile(Agent agent, String path) throws Exception {
        File remote = new File(new java.net.URI(agent.getDeserializedAdditionalData().getGitRemoteUrl()));
        try (Repository repository = Git.open(remote).getRepository()) {
            ObjectId file = repository.resolve("refs/heads/" + GitTestRemote.BRANCH + ":" + path);
            assertFalse(file == null, "no " + path + " on the remote branch");
            return new String(repository.open(file).getBytes(), StandardCharsets.UTF_8);
        }
    }
}
