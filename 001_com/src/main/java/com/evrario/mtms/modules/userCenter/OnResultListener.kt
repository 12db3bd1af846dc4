package com.evrario.mtms.modules.userCenter

/** What a choice dialog hands back: the chosen item. */
interface OnResultListener {
    fun onResult(model: Any)
}
