package ble

/** Scan settings. */
class ScanConfig
