/*
 * Returns the same scan-order item layout for every view type, so all rows share one style.
 */
package com.evrario.mtms.modules.scan

import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.mtms.R

class ScanPickActivityItemViewFactory : ItemLayoutProvider {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.view_scan_order_item
    }
}
