// Stand-in for IRecyclerView (com.aspsine:irecyclerview, JitPack only, not served here).
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
