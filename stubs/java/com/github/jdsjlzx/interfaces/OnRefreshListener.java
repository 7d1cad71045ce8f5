// Stand-in for LRecyclerView's (com.github.jdsjlzx) pull-to-refresh callback, which no registry serves.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
