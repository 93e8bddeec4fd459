// Stand-in for ConvenientBanner's holder.CBViewHolderCreator, written from this app's callers: it makes
// the holder of each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    T createHolder();
}
