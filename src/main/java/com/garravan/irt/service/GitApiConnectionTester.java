/*
 * Tests an agent's Git settings by decrypting its stored Git password with GarravanCipher and
 * running a JGit ls-remote against the configured URL. The outcome is written onto the given test
 * entry in place; the private constructor leaves only the static method.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.rest.publicapi.v1.dto.agent.TestConfigurationResultV1;
import com.garravan.irt.util.cipher.GarravanCipher;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitApiConnectionTester {

    private static final Logger log = LoggerFactory.getLogger(GitApiConnectionTester.class);

    private GitApiConnectionTester() {
    }

    protected static void testGitApiConnection(
        TestConfigurationResultV1.Test testEntry,
        Agent agent
    ) {

        Agent.AdditionalData deserializedAdditionalData = agent.getDeserializedAdditionalData();

        String gitUsername = deserializedAdditionalData.getGitUsername();
        String gitPassword = deserializedAdditionalData.getGitPassword();
        String gitRemoteUrl = deserializedAdditionalData.getGitRemoteUrl();

        // The password is stored encrypted and is decrypted only to build credentials for this
        // call.
        String decryptedPass = GarravanCipher.create().decrypt(gitPassword);
        UsernamePasswordCredentialsProvider credentialsProvider =
            new UsernamePasswordCredentialsProvider(gitUsername, decryptedPass);

        try {
            // ls-remote only lists the remote's refs, so it checks URL and credentials without
            // cloning.
            Git.lsRemoteRepository()
                .setCredentialsProvider(credentialsProvider)
                .setRemote(gitRemoteUrl)
                .call();
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            log.debug("Agent {} Configuration Test. Git API connection was successful.", agent);
        } catch (GitAPIException e) {
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setErrorMsg("Git API connection failed." + e.getMessage());
            log.debug("Agent {} Configuration Test. Git API connection failed. {}", agent, e.getStackTrace());
        }
        testEntry.setFinished(true);
    }

}
