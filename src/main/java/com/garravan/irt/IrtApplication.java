package com.garravan.irt;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
public class IrtApplication {

    static volatile ConfigurableApplicationContext context;
    private static String[] arguments;

    public static void main(String[] args) {
        arguments = args;
        context = SpringApplication.run(IrtApplication.class, args);
    }

    /**
     * Closes the application context and runs it again with the same arguments. A thread of its own does it, so that
     * the request that asked for the restart can finish while the web server stops.
     */
    public static void restart() {
        Thread thread = new Thread(() -> {
            context.close();
            context = SpringApplication.run(IrtApplication.class, arguments);
        }, "irt-restart");
        thread.setDaemon(false);
        thread.start();
    }
}
