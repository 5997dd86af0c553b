/*
 * Keeps a local JGit working copy of an agent's Git repository: it works out where the copy lives
 * on disk, opens or clones it and switches to the agent's branch, then commits changed tracked
 * files and pushes them. Credentials come from the agent's additional data, and the password is
 * decrypted anew for each clone, pull and push. The intended flow passes the path from
 * defineRepoDirectoryPath into cloneOrPullRepository, whose returned Git handle later goes to
 * commitAndPush. It also resolves Spring resource patterns through the injected loader.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.license.DeploymentType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.RefNotAdvertisedException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.stereotype.Service;

@Service
public class GitIntegrationService {

    private static final Logger log = LoggerFactory.getLogger(GitIntegrationService.class);

    private final ResourceLoader resourceLoader;

    /**
     * Chooses the directory layout in defineRepoDirectoryPath: ON_PREMISE uses the agent's own
     * path, and every other type nests the copy under gitRepositoryPath.
     */
    private final DeploymentType deploymentType;

    /**
     * Defaults to an empty string when the property is absent, which makes the nested layout
     * relative to the process working directory.
     */
    private final String gitRepositoryPath;

    public GitIntegrationService(
        ResourceLoader resourceLoader,
        @Value("${irt.deployment-type}") DeploymentType deploymentType,
        @Value("${irt.git-integration.repository-path:}") String gitRepositoryPath
    ) {
        this.resourceLoader = resourceLoader;
        this.deploymentType = deploymentType;
        this.gitRepositoryPath = gitRepositoryPath;
    }

    /**
     * Opens the existing repository or clones a new one, then picks the branch in three passes: an
     * existing local branch is checked out and pulled, a branch found only on origin gets a
     * tracking local branch, and otherwise a new local branch starts from HEAD.
     */
    public Git cloneOrPullRepository(Path directoryPath, Agent.AdditionalData deserializedAdditionalData) throws GitAPIException, IOException {
        File directory = directoryPath.toFile();
        UsernamePasswordCredentialsProvider credentialsProvider = new UsernamePasswordCredentialsProvider(
            deserializedAdditionalData.getGitUsername(),
            GarravanCipher.create().decrypt(deserializedAdditionalData.getGitPassword())
        );

        Git git;
        // Git.open throws IOException when the directory holds no repository, and that failure is
        // what triggers the clone.
        try {
            git = Git.open(directory);
        } catch (IOException e) {
            git = Git.cloneRepository()
                .setURI(deserializedAdditionalData.getGitRemoteUrl())
                .setCredentialsProvider(credentialsProvider)
                .setDirectory(directory)
                .call();

            Ref headRef = git.getRepository().findRef("HEAD");
            // An empty remote leaves HEAD unborn, so the initial commit gives the branch creation
            // below a start point.
            if (headRef == null || headRef.getObjectId() == null) {
                // the cloned repository is empty, so create an initial commit for HEAD
                git.commit()
                    .setAuthor("IRT", "dev@mail.example")
                    .setCommitter("IRT", "dev@mail.example")
                    .setMessage("Initial commit for HEAD init")
                    .call();
            }
        }

        // ListMode.ALL returns both refs/heads and refs/remotes entries, so one list serves both
        // passes.
        List<Ref> branches = git.branchList().setListMode(ListBranchCommand.ListMode.ALL).call();

        boolean branchFound = false;

        for (Ref branch : branches) {
            // Branch "dev" matches "dev" or "refs/heads/dev" here, but not
            // "refs/remotes/origin/dev", which only the second pass handles.
            if (branch.getName().equals(deserializedAdditionalData.getBranchName()) || branch.getName().equals(String.format("refs/heads/%s", deserializedAdditionalData.getBranchName()))) {
                git.checkout()
                    .setName(deserializedAdditionalData.getBranchName())
                    .call();

                try {
                    PullResult pullResult = git.pull()
                        .setCredentialsProvider(credentialsProvider)
                        .call();

                    // A failed pull, such as one with merge conflicts, becomes an
                    // ApplicationException that carries the fetch, merge and rebase results.
                    if (!pullResult.isSuccessful()) {
                        throw new ApplicationException(String.format("Pull was not successful: %s, %s, %s",
                            pullResult.getFetchResult(), pullResult.getMergeResult(), pullResult.getRebaseResult()
                        ));
                    }
                } catch (RefNotAdvertisedException ex) {
                    // A missing remote ref is not treated as an error, and the branch still counts
                    // as found.
                    log.warn("Branch {} doesn't exist on remote repository but it will be created by IRT in the future", branch.getName());
                }

                branchFound = true;
                break;
            }
        }

        if (!branchFound) {
            for (Ref branch : branches) {
                // For branch "dev" this matches "refs/remotes/origin/dev" and creates a local
                // "dev" that tracks "origin/dev".
                if (branch.getName().equals(String.format("refs/remotes/origin/%s", deserializedAdditionalData.getBranchName()))) {

                    git.checkout()
                        .setCreateBranch(true)
                        .setName(deserializedAdditionalData.getBranchName())
                        .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK)
                        .setStartPoint("origin/" + deserializedAdditionalData.getBranchName())
                        .call();

                    branchFound = true;
                    break;
                }
            }

            if (!branchFound) {

                // Reached when the branch exists neither locally nor on origin, so it is created
                // from the current HEAD with no upstream set.
                git.checkout()
                    .setName(deserializedAdditionalData.getBranchName())
                    .setCreateBranch(true)
                    .call();
            }
        }
        return git;
    }

    public Path defineRepoDirectoryPath(Agent agent) throws Exception {
        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();
        String repoName = new URIish(deserializedAdditionalData.getGitRemoteUrl()).getHumanishName();
        Path repoDirectoryPath;
        if (DeploymentType.ON_PREMISE.equals(deploymentType)) {
            String basePath = StringUtils.isNotBlank(deserializedAdditionalData.getLocalPathToRepo()) ? deserializedAdditionalData.getLocalPathToRepo() : repoName;
            repoDirectoryPath = Paths.get(basePath);
        } else {

            // With a blank base, Paths.get("", ...) yields a relative path such as
            // cpi-registry/org/agent/registry.
            String basePath = StringUtils.isNotBlank(gitRepositoryPath) ? gitRepositoryPath : "";
            repoDirectoryPath = Paths.get(basePath,
                Platform.CPI.equals(agent.getPlatform()) ? "cpi-registry" : "api-management-registry",
                agent.getOrganizationId(),
                agent.getId(),
                repoName
            );
        }

        // The directory is created empty, so Git.open later fails on it and the clone fills it.
        if (Files.notExists(repoDirectoryPath)) {
            Files.createDirectories(repoDirectoryPath);
        }

        return repoDirectoryPath;
    }

    /**
     * setAll(true) stages modified and deleted tracked files only, so new files must be added to
     * the index before this call.
     */
    public void commitAndPush(Git git, Agent agent, String commitMessage) throws GitAPIException {
        git.commit()
            .setAuthor("IRT", "dev@mail.example")
            .setCommitter("IRT", "dev@mail.example")
            .setMessage(commitMessage)
            .setAll(true)
            .call();

        Iterable<PushResult> pushResults = git.push()
            .setCredentialsProvider(new UsernamePasswordCredentialsProvider(
                agent.getDeserializedAdditionalData().getGitUsername(),
                GarravanCipher.create().decrypt(agent.getDeserializedAdditionalData().getGitPassword())
            ))
            .call();

        // Each result's remote ref updates, holding the per-ref status from the remote, go only to
        // the debug log.
        for (PushResult pushResult : pushResults) {
            Collection<RemoteRefUpdate> remoteUpdates = pushResult.getRemoteUpdates();
            log.debug("remoteUpdate = {}", remoteUpdates);
        }
    }

    public Resource[] loadResources(String pattern) throws IOException {
        return ResourcePatternUtils
            .getResourcePatternResolver(resourceLoader)
            .getResources(pattern);
    }
}
