package com.evrario.mtms.modules.myorders

/** Which document or vehicle photo a capture screen takes, handed back with its result. */
enum class PicType {
    IDCARDFRONT, IDCARDBACK, JIASHIZHENGFRONT, JIASHIZHENGBACK, QUALIFICATION,
    VEHICLEFRONT, VEHICLEBACK, VEHICLELEFT, VEHICLERIGHT, VEHICLEBAODAN, XINGSHIZHENGFRONT, XINGSHIZHENGBACK
}
