// Stands in for MagicIndicator's IPagerIndicator (JitPack library, not served): the mark under the
// selected tab; the app passes none.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
