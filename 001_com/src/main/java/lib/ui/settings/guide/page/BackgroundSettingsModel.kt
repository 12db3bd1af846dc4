package lib.ui.settings.guide.page

/**
 * The texts of the background-run guide: its title, then the advice on power saving, on the
 * battery protection list, on the background configuration and on the background-run permission.
 */
data class BackgroundSettingsModel(
    val title: String,
    val powerSaving: String,
    val batteryProtection: String,
    val backgroundConfig: String,
    val backgroundRun: String
)
