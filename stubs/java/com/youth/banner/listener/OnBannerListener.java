// Stand-in for Banner's (com.youth.banner) click listener, which no registry serves.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
