/*
 * Shows CityManager's city groups as one flat list of title rows and city rows. When nothing is
 * cached yet, it loads the groups first and then lets the side index bar jump to a title row.
 * showCities fills rows, marks the current city and feeds the index bar, and the adapter draws
 * each row by its type. Tapping a city calls choose, which stores the city and ends the activity
 * with the result.
 */
package com.evrario.mtms.modules.userCenter.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.CityInfo
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.modules.selfrouteplan.view.SideIndexBar
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.click
import com.evrario.mtms.utils.getColor

/**
 * Chooses the driver's intended city from CityManager's city groups, with a side index of the
 * groups. The choice becomes CityManager's intended city and goes back as result 24577 with
 * "selectedCity"; the argument "selectedCity" marks the current one.
 */
class CitySelectFragment : BaseFragment() {
    companion object {
        const val RESULT_CITY_SELECTED = 24577
    }

    /** Group titles (String) and their cities (CityInfo), in list order. */
    private val rows = arrayListOf<Any>()
    /**
     * Reads rows when it binds, so rows must be refilled before each notifyDataSetChanged.
     */
    private val adapter = CityAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_city_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.cityRv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The bar reports a title. The row holding an equal title string in rows is scrolled to
        // the top of the list.
        view.findViewById<SideIndexBar>(R.id.cityIndexBar).indexChangedCallBack = { classify, _ ->
            (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(rows.indexOf(classify), 0)
        }
        // Groups are fetched only when CityManager has none yet. In that case showCities runs from
        // the update callback instead of right away.
        if (CityManager.cityGroupList.isEmpty()) {
            CityManager.updateCityGroupList(context) { showCities() }
        } else {
            showCities()
        }
    }

    private fun showCities() {
        // A city passed in the arguments wins over CityManager's current city. Only its code is
        // kept for the comparison below.
        val selected = (arguments?.getSerializable("selectedCity") as? CityInfo ?: CityManager.currentCity)?.code
        // Clearing first keeps a repeated call from doubling the list.
        rows.clear()
        CityManager.cityGroupList.forEach { group ->
            group.classify?.let { rows.add(it) }
            group.cities?.forEach { city ->
                city.isSelect = city.code == selected
                rows.add(city)
            }
        }
        adapter.notifyDataSetChanged()
        // The call may come from the update callback after the view is gone, and then the bar is
        // skipped.
        view?.findViewById<SideIndexBar>(R.id.cityIndexBar)?.setIndexItems(CityManager.classifyList)
    }

    private fun choose(city: CityInfo) {
        // Stored in CityManager before the activity closes, so the choice holds even for a caller
        // that ignores the result.
        CityManager.updateIntentCity(city.code, city.name)
        activity?.apply {
            setResult(RESULT_CITY_SELECTED, Intent().putExtra("selectedCity", city))
            finish()
        }
    }

    private inner class CityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Type 1 is a city row and 0 a group title; onCreateViewHolder styles each row by this
         * number.
         */
        override fun getItemViewType(position: Int): Int = if (rows[position] is CityInfo) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val padding = DensityUtils.dp2px(16f)
            // Titles get a third of the padding vertically, by integer division. At density 2,
            // 16dp is 32 px, so a city row has 32 px above and below it and a title has 10 px.
            val vertical = if (viewType == 1) padding else padding / 3
            val row = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(padding, vertical, padding, vertical)
                textSize = if (viewType == 1) 15f else 13f
                // Only titles get a background, which sets them apart from the city rows.
                if (viewType == 0) setBackgroundColor(getColor(R.color.home_page_bg))
            }
            // An anonymous holder is enough, because binding reads the TextView straight from
            // itemView.
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun getItemCount(): Int = rows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as TextView
            when (val item = rows[position]) {
                is CityInfo -> {
                    row.text = item.name
                    // The marked city is blue and the others use the main text colour. Both are
                    // set on every bind because rows are reused.
                    row.setTextColor(getColor(if (item.isSelect) R.color.home_blue else R.color.home_text_main))
                    row.click { choose(item) }
                }
                else -> {
                    row.text = item.toString()
                    row.setTextColor(getColor(R.color.home_text_second))
                    // Titles take no taps.
                    row.setOnClickListener(null)
                }
            }
        }
    }
}
