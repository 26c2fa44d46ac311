package scheduling

/** The scheduler GATT work runs on. */
class WorkScheduler
