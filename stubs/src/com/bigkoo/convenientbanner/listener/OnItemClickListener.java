// Stand-in for ConvenientBanner's listener.OnItemClickListener, written from this app's callers: a tap
// on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
