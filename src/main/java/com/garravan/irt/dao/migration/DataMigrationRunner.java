package com.garravan.irt.dao.migration;

import java.util.Comparator;
import java.util.List;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Runs the data migrations when the application has started, in the order of their class names (the package names
 * are the versions: v2405 before v2406).
 */
@Component
public class DataMigrationRunner implements ApplicationRunner {

    private final List<DataMigration> dataMigrations;

    public DataMigrationRunner(List<DataMigration> dataMigrations) {
        this.dataMigrations = dataMigrations;
    }

    @Override
    public void run(ApplicationArguments args) {
        dataMigrations.stream()
            .sorted(Comparator.comparing(dataMigration -> dataMigration.getClass().getName()))
            .forEach(DataMigration::migrate);
    }
}
