// Small replacement for the maker's own tab indicator library (com.dalong.tablayoutindicator, not
// fetched): the line drawn under the selected tab; an adapter may give none.
package com.dalong.tablayoutindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
