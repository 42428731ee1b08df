/*
 * Declares a setter for a loot box's type and size, plus a static helper that fills in the size
 * when a caller leaves it out.
 */
package app.anim;

import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl;

import app.countries.EnumRegistry;

public interface LootBoxLevelSetter {
    void setLootBoxLevelAndSize(EnumRegistry.LootboxType lootboxType, LootBoxImageControl.BoxSize boxSize);

    abstract class LootBoxLevelSetterDefaults {
        public static void setLootBoxLevelAndSize$default(LootBoxLevelSetter lootBoxLevelSetter, EnumRegistry.LootboxType lootboxType, LootBoxImageControl.BoxSize boxSize, int i, Object obj) {
            // A non-null last argument rejects the call.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLootBoxLevelAndSize");
            }
            // Bit 2 of the mask marks boxSize as omitted, so it becomes NORMAL. For example, a
            // mask of 2 with a null boxSize sets NORMAL.
            if ((i & 2) != 0) {
                boxSize = LootBoxImageControl.BoxSize.NORMAL;
            }
            lootBoxLevelSetter.setLootBoxLevelAndSize(lootboxType, boxSize);
        }
    }
}
