package com.evrario.mtms.modules.history.fragment

/** What a [HistoryOrderListFragment] lists: a date range's escort tasks, or those a search key finds. */
enum class FragmentMode { History, Search }
