/*
 * Holds the fixed texts for scheduled-import validation and error messages, several of them
 * String.format patterns, plus the route definition (id, order, source channel) for the scheduled
 * import timer.
 */
package com.garravan.irt.devops.transport.scheduledimport.constants;

public final class ScheduledImportConstants {

    private ScheduledImportConstants() {
        // do not instantiate this class
    }

    public static final String TRANSPORT_NOT_POSSIBLE_TO_IMPORT_MSG = "Is not possible to import.";
    public static final String TRANSPORT_POSSIBLE_TO_ROLLBACK_MSG = "Is possible to rollback.";
    public static final String TRANSPORT_CONTAINS_NOT_IMPORTED_YET_ITEMS_MSG = "Contains items that are not in the status 'Not imported yet'.";
    /**
     * Placeholders are filled in the order they appear: here the transport first, then the
     * platform.
     */
    public static final String LANDSCAPE_NOT_SUPPORTED_ERROR_MSG = "Transport '%s' on '%s' platform is not eligible for scheduled imports. Check if references a composite landscape.";
    public static final String LANDSCAPE_NOT_WITH_ITM_ERROR_MSG = "The landscape '%s' on '%s' platform does not use Integrated Transport Management.";
    public static final String PI_NON_BINARY = "The landscape '%s' on '%s' platform in not binary.";
    public static final String NOT_SUPPORTED_PLATFORM_ERROR_MSG = "Transport in on platform '%s' that is not supported.";
    /**
     * Used when disabling finds no transports for the given ids.
     */
    public static final String COULD_NOT_RETRIEVE_TRANSPORTS_MSG = "Unable to retrieve transports eligible for scheduled imports.";

    /**
     * Immutable holder of a route's id, ordering number and source endpoint, built only through of
     * because the constructor is private.
     */
    public static class Route {
        public final String routeId;
        public final int order;
        public final String sourceChannel;

        private Route(final String routeId, final int order, final String sourceChannel) {
            this.routeId = routeId;
            this.order = order;
            this.sourceChannel = sourceChannel;
        }

        public static Route of(final String routeId, final int order, final String sourceChannel) {
            return new Route(routeId, order, sourceChannel);
        }
    }

    public static class CoreRoutes {
        /**
         * The source is a Quartz timer whose cron expression fires at second 0 of every fifth
         * minute.
         */
        public static final Route SCHEDULED_IMPORT_ROUTE = Route.of("scheduled-import/importSchedulerRoute", 49,
                "quartz://scheduledImportTimer?cron=0 0/5 * * * ?");
    }
}
