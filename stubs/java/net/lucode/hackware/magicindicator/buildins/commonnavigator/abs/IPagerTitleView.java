// Stands in for MagicIndicator's IPagerTitleView (JitPack library, not served): one tab title,
// told when it is selected or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
