package com.evrario.mtms.modules.myorders

/** What a task card's slide button asks for. */
enum class OrderAction {
    BeginService, ArriveStation, ArriveWareHouse, LeavingStation, OrderDone
}
