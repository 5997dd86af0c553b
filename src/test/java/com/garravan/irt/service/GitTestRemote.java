package com.garravan.irt.service;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;

/**
 * A bare repository under target/git-remotes as an agent's Git remote (default branch: the agent's), and an agent pointing at it with its working
 * copy under target/git-local. JGit's own settings file is kept under target/ too.
 */
public final class GitTestRemote {

    public static final String BRANCH = "irt";

    static {
        SystemReader.setInstance(new SystemReader.Delegate(SystemReader.getInstance()) {
            @Override
            public FileBasedConfig openJGitConfig(Config parent, FS fs) {
                return new FileBasedConfig(parent, new File("target/jgit/config").getAbsoluteFile(), fs);
            }
        });
    }

    private GitTestRemote() {
    }

    public static Agent agentWithNewRemote(String organizationId) throws Exception {
        String name = "repo-" + UUID.randomUUID();
        File remote = Paths.get("target", "git-remotes", name + ".git").toAbsolutePath().toFile();
        Git.init().setBare(true).setInitialBranch(BRANCH).setDirectory(remote).call().close();
        Agent agent = new Agent();
        agent.setOrganizationId(organizationId);
        agent.setSystemId("GIT-" + agent.getId());
        agent.setPlatform(Platform.CPI);
        Agent.AdditionalData additionalData = agent.getDeserializedAdditionalData();
        additionalData.setGitRemoteUrl(remote.toURI().toString());
        additionalData.setGitUsername("irt");
        additionalData.setGitPassword(GarravanCipher.create().encrypt("secret"));
        additionalData.setBranchName(BRANCH);
        additionalData.setLocalPathToRepo(Paths.get("target", "git-local", name).toString());
        agent.serializeAdditionalData();
        return agent;
    }

    /** commits a file to the agent's branch on the remote from a clone of its own, as a pipeline would */
    public static void pushFile(Agent agent, String path, String content) throws Exception {
        File workingCopy = Paths.get("target", "git-pipelines", UUID.randomUUID().toString()).toFile();
        try (Git git = Git.cloneRepository().setURI(agent.getDeserializedAdditionalData().getGitRemoteUrl())
            .setBranch(BRANCH).setDirectory(workingCopy).call()) {
            Path file = workingCopy.toPath().resolve(path);
            Files.createDirectories(file.getParent());
            Files.write(file, content.getBytes(StandardCharsets.UTF_8));
            git.add().addFilepattern(path).call();
            git.commit().setAuthor("pipeline", "pipeline@mail.example").setCommitter("pipeline", "pipeline@mail.example")
                .setMessage("validation").call();
            git.push().add("HEAD:refs/heads/" + BRANCH).call();
        }
    }
}
