package com.evrario.mtms.modules.scan

import com.evrario.lib_recyclerview_adapter.adapter.ItemViewProvider
import com.evrario.mtms.R

/**
 * Every view type maps to the same item layout.
 */
class ScanPickActivityItemViewFactory : ItemViewProvider {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.view_scan_order_item
    }
}
