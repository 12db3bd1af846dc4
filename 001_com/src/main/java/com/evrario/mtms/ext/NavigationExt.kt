package com.evrario.mtms.ext

import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.navigation.NavigationFragment

/** Shows the choice of map apps that navigate to the fragment's point. */
fun FragmentActivity.gotoMap(fragment: NavigationFragment) {
    fragment.show(supportFragmentManager, "navigation")
}
