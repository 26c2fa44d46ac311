package app.core

/** Tells the ScanRecord constructor of ServiceAdapter apart from the others. */
class ScanRecordHolder
