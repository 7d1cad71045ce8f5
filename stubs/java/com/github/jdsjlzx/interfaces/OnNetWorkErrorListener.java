// Stand-in for LRecyclerView's (com.github.jdsjlzx) network-error footer callback, which no registry serves.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
