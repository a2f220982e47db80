// Small replacement for the maker's own tab indicator library (com.dalong.tablayoutindicator, not
// fetched): a tab title that follows the selected page.
package com.dalong.tablayoutindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
