package com.garravan.irt.common.jobs;

/**
 * Camel routes of the core jobs that other modules send to.
 */
public final class Constants {

    private Constants() {
    }

    public static class Route {
        public final String routeId;
        public final int order;
        public final String sourceChannel;

        private Route(String routeId, int order, String sourceChannel) {
            this.routeId = routeId;
            this.order = order;
            this.sourceChannel = sourceChannel;
        }

        public static Route of(String routeId, int order, String sourceChannel) {
            return new Route(routeId, order, sourceChannel);
        }
    }

    public static class CoreRoutes {
        public static final Route CTT_SYNCHRONIZATION_FILTERING_ROUTE = Route.of("cttSynchronizationFilteringRoute", 30,
            "seda:cttSynchronizationFiltering?purgeWhenStopping=true");
    }
}
