package com.sap.engine.services.servlets_jsp.server.shellcommands.csm_commands;

import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.servlets_jsp.server.ServletsAndJspServerFrame;
import com.sap.engine.session.SessionContext;
import com.sap.engine.session.SessionContextFactory;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

class SessionDomainRecordingCommandTest {

    @Test
    void recordsTheSessionDomainsUsedWhileRecording() throws Exception {
        ServiceHost host = new ServiceHost().start("servlet_jsp", new ServletsAndJspServerFrame());
        try {
            SessionContext web = SessionContextFactory.getInstance().getSessionContext("web");
            web.createSessionDomain("/before").createSession("1").access();
            File record = new File(host.dir, "record.txt");
            assertThat(host.run("RECORD", "STOP")).contains("You have to start recording first !");

            assertThat(host.run("RECORD", record.getPath(), "START")).contains("Recording started, output file will be: " + record);
            assertThat(host.run("RECORD", record.getPath(), "start")).contains("Recording allready started !");
            Thread.sleep(10);
            web.createSessionDomain("/shop").createSession("a").access();
            web.createSessionDomain("/cart").createSession("b").setAttribute("basket", new Object());
            web.createSessionDomain("/cart").createSession("b").access();
            Thread.sleep(2500);
            String out = host.run("RECORD", "STOP");

            assertThat(out).contains("Recording stopped, output file is: " + record, "web$/shop", "web$/cart",
                    "WARNING : Persistance problems detected").doesNotContain("/before");
            assertThat(out.substring(out.indexOf("Problem domains"), out.indexOf("Composite property")))
                    .contains("web$/cart").doesNotContain("web$/shop");
            List<String> lines = Files.readAllLines(record.toPath());
            assertThat(lines.subList(0, 2)).containsExactlyInAnyOrder("web$/shop", "web$/cart");
            assertThat(lines.get(2)).isEqualTo("Composite property :");
            assertThat(lines.get(3)).contains("web$/shop;", "web$/cart;");
            assertThat(host.run("RECORD", "STOP")).contains("You have to start recording first !");
            assertThat(host.run("RECORD", "x", "y", "z")).contains("Wrong arguments !", "USAGE : RECORD <filename> START");
            assertThat(host.run("RECORD", "/record.txt", "START")).contains("Can't create the specified file : /record.txt");
        } finally {
            host.stop();
        }
    }
}
