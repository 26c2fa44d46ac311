package U1

/** The steps of a firmware upgrade. */
enum class UpgradeState {
    NONE, VALIDATE, UPLOAD, TEST, RESET, CONFIRM, SUCCESS, REQUEST_MCU_MGR_PARAMETERS, ERASE_APP_SETTINGS, BOOTLOADER_INFO
}
