/*
 * Works out the result of a Git pipeline check for one tracked object by reading a
 * pipeline-validation.txt file from the agent's remote branch. The id-based method loads the
 * tracked object and its agent, then passes both to the second overload, which does the work. If
 * the agent has Git pipeline integration turned off, it returns VALIDATION_DISABLED without
 * touching Git. Otherwise it opens the local clone, fetches with the agent's stored credentials
 * and reads the file from the remote-tracking branch. The file text comes back with SUCCESS or
 * ERROR based on the exit codes it lists, or FILE_NOT_FOUND if the file is absent.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.gitpipelines.GitPipelineValidationResult;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GitPipelineValidationService implements GitPipelineValidationServiceFacade {

    private static final Logger log = LoggerFactory.getLogger(GitPipelineValidationService.class);

    /**
     * Group 1 may be empty because \d* allows no digits, and an empty capture is then treated as a
     * non-zero code below.
     */
    private static final Pattern EXIT_CODE_PATTERN = Pattern.compile("Exit code: (\\d*)");

    private final TrackedObjectDao trackedObjectDao;
    private final AgentDao agentDao;
    private final GitIntegrationService gitIntegrationService;

    public GitPipelineValidationResult getPipelineValidationResult(String trackedObjectId, String organizationId) {
        log.debug("#getPipelineValidationResult(String trackedObjectId, String organizationId): {}, {}", trackedObjectId, organizationId);
        boolean batchMode = false;
        TrackedObject trackedObject = trackedObjectDao.getById(trackedObjectId, batchMode);
        // The agent is looked up through the tracked object's agent id, so this lookup depends on
        // the first one succeeding.
        Agent agent = agentDao.getById(trackedObject.getAgentId(), batchMode);
        return getPipelineValidationResult(agent, trackedObject);
    }

    public GitPipelineValidationResult getPipelineValidationResult(Agent agent, TrackedObject iflowTrackedObject) {
        log.debug("#getPipelineValidationResult(Agent agent, TrackedObject iflowTrackedObject): {}, {}", agent, iflowTrackedObject);

        if (!agent.getDeserializedAdditionalData().isIntegrateWithGitPipelines()) {
            return new GitPipelineValidationResult(
                GitPipelineValidationResult.Status.VALIDATION_DISABLED
            );
        }

        try {
            Path repoDirectoryPath = gitIntegrationService.defineRepoDirectoryPath(agent);
            File directory = repoDirectoryPath.toFile();

            Repository repository;
            // Git is closed when this block ends, including on the early returns, and the
            // Repository taken from it is only used inside the block.
            try (Git git = Git.open(directory)) {
                repository = git.getRepository();
                UsernamePasswordCredentialsProvider credentialsProvider = new UsernamePasswordCredentialsProvider(
                    agent.getDeserializedAdditionalData().getGitUsername(),
                    GarravanCipher.create().decrypt(agent.getDeserializedAdditionalData().getGitPassword())
                );

                // Fetching first updates origin's remote-tracking refs, so the resolve below reads
                // the branch as it is on the remote rather than a stale copy.
                git.fetch()
                    .setCredentialsProvider(credentialsProvider)
                    .call();

                // For example, package MyPkg and object Flow1 give
                // MyPkg/IntegrationFlow/Flow1/pipeline-validation.txt.
                String pipelineValidationFilePath = String.format("%s/IntegrationFlow/%s/pipeline-validation.txt",
                    iflowTrackedObject.getDeserializedAdditionalData().getPackageTechnicalName(),
                    iflowTrackedObject.getName()
                );

                // The rev:path form makes resolve return the blob id of the file on
                // origin/<branch>, and backslashes become slashes so the result is a valid tree
                // path. A missing branch or file yields null.
                String branchAndPath = String.format("origin/%s", agent.getDeserializedAdditionalData().getBranchName()) + ":" + pipelineValidationFilePath.replace("\\", "/");
                ObjectId objectId = repository.resolve(
                    branchAndPath
                );

                if (objectId == null) {
                    log.debug("File {} is not found", branchAndPath);
                    return new GitPipelineValidationResult(
                        GitPipelineValidationResult.Status.FILE_NOT_FOUND
                    );
                }

                ObjectLoader objectLoader = repository.open(objectId);
                if (objectLoader == null) {
                    log.debug("File {} is not found", branchAndPath);
                    return new GitPipelineValidationResult(
                        GitPipelineValidationResult.Status.FILE_NOT_FOUND
                    );
                }

                String pipelineValidationContent = new String(objectLoader.getBytes(), StandardCharsets.UTF_8);

                // Starts as true, so a file with no "Exit code:" line counts as success.
                boolean allExitCodesAreEqualToZero = true;

                Matcher matcher = EXIT_CODE_PATTERN.matcher(pipelineValidationContent);
                while (matcher.find()) {
                    String exitCodeString = matcher.group(1);
                    // Compares text, not numbers: "Exit code: 0" passes, while 12, 00 or an empty
                    // capture fail. The loop stops at the first failure, so codes 0, 0, 3 give
                    // ERROR.
                    if (!"0".equals(exitCodeString)) {
                        allExitCodesAreEqualToZero = false;
                        break;
                    }
                }

                return new GitPipelineValidationResult(
                    allExitCodesAreEqualToZero ? GitPipelineValidationResult.Status.SUCCESS : GitPipelineValidationResult.Status.ERROR,
                    pipelineValidationContent
                );
            }
        } catch (Exception ex) {
            // Fetch, open and decryption failures all end here and are rethrown carrying only the
            // message, so the stack trace is kept only in this log entry.
            log.error("Can't get pipeline validation result: ", ex);
            throw new ApplicationException(String.format("Can't get pipeline validation result: %s", ExceptionUtils.getMessage(ex)));
        }

    }

    public GitPipelineValidationService(
        final TrackedObjectDao trackedObjectDao,
        final AgentDao agentDao,
        final GitIntegrationService gitIntegrationService
    ) {
        this.trackedObjectDao = trackedObjectDao;
        this.agentDao = agentDao;
        this.gitIntegrationService = gitIntegrationService;
    }

}
