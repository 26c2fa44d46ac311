package operations

/** Per-operation settings. */
class OperationSettings
