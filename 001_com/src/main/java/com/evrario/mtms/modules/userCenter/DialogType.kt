package com.evrario.mtms.modules.userCenter

/** What a [SelectionDialog] lists: vehicle types, the lengths of one type, or tonnages. */
enum class DialogType {
    VEHICLEDIALOG, VEHICLELENGTHDOALOG, VEHICLETONNAGEDIALOG
}
