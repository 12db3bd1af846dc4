package com.evrario.mtms.modules.userCenter

/**
 * Which photo of the verification forms a capture is for; the capture screen hands it back.
 */
enum class PicType {
    IDCARDFRONT, IDCARDBACK, JIASHIZHENGFRONT, JIASHIZHENGBACK, QUALIFICATION,
    VEHICLEFRONT, VEHICLEBACK, VEHICLELEFT, VEHICLERIGHT, VEHICLEBAODAN, XINGSHIZHENGFRONT, XINGSHIZHENGBACK
}
