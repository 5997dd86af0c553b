package com.garravan.irt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * With irt.deployment-type=ON_PREMISE (as the application ships) an agent's Git repository lies where the agent says,
 * not below the cloud repository path.
 */
@IrtTestContext
class GitIntegrationServiceTest {

    @Autowired
    private GitIntegrationService gitIntegrationService;

    @Test
    void onPremiseDeploymentUsesTheAgentsLocalRepositoryPath() throws Exception {
        Path localPath = Paths.get("target", "git-local", UUID.randomUUID().toString(), "orders");
        Agent agent = new Agent();
        agent.setOrganizationId("org");
        agent.setPlatform(Platform.CPI);
        Agent.AdditionalData additionalData = new Agent.AdditionalData();
        additionalData.setGitRemoteUrl("file:///srv/git/orders.git");
        additionalData.setLocalPathToRepo(localPath.toString());
        agent.setDeserializedAdditionalData(additionalData);

        Path repositoryPath = gitIntegrationService.defineRepoDirectoryPath(agent);

        assertEquals(localPath, repositoryPath);
        assertTrue(Files.isDirectory(localPath));
    }
}
