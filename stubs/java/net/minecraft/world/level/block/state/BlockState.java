// Stand-in for Minecraft's BlockState: air, breakable, unbreakable (negative destroy speed) or with a block entity.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Only four fixed states, compared by identity, while Minecraft's states come from registered
 * blocks and their properties.
 */
public final class BlockState {
    public static final BlockState AIR = new BlockState("air", 0.0F, false);
    public static final BlockState STONE = new BlockState("stone", 1.5F, false);
    public static final BlockState BEDROCK = new BlockState("bedrock", -1.0F, false);
    public static final BlockState CHEST = new BlockState("chest", 2.5F, true);
    private final String name;
    private final float destroySpeed;
    private final boolean blockEntity;

    private BlockState(String name, float destroySpeed, boolean blockEntity) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.blockEntity = blockEntity;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean hasBlockEntity() {
        return blockEntity;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return destroySpeed;
    }

    @Override
    public String toString() {
        return name;
    }
}
