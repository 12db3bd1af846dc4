package com.evrario.lib_recyclerview_adapter;

/**
 * A list that tells a pull-to-refresh layout whether a pull at its top may refresh and a pull at
 * its bottom may load more.
 */
public interface Pullable {
    boolean canRefresh();

    boolean canLoadMore();
}
