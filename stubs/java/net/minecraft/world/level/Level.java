// Stand-in for Minecraft's Level: blocks kept by position within loaded chunks and a world border, entities,
// and rays cast through the blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** Chunks from -loadedChunks to loadedChunks - 1 on x and z are loaded. */
    public int loadedChunks = 4;
    public final List<BlockPos> destroyedBlocks = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(Map<BlockPos, BlockState> blocks) {
        this.blocks = blocks;
    }

    /** The blocks by position; a client level shares its server level's. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    public boolean hasChunkAt(BlockPos pos) {
        // A fixed square of chunks counts as loaded here, unlike Minecraft's actual chunk state.
        int chunkX = pos.x() >> 4;
        int chunkZ = pos.z() >> 4;
        return chunkX >= -loadedChunks && chunkX < loadedChunks && chunkZ >= -loadedChunks && chunkZ < loadedChunks;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /**
     * Only removes and records the block; dropBlock, breaker and recursionLeft are ignored, and
     * there are none of Minecraft's drops or effects.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        if (getBlockState(pos).isAir()) return false;
        setBlock(pos, BlockState.AIR);
        destroyedBlocks.add(pos);
        return true;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    /**
     * Tests each entity's position, where Minecraft tests its bounding box against the box.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> box.contains(entity.position()) && predicate.test(entity)).toList();
    }

    /** Walks the ray block by block; the first non-air block gives a hit where the ray enters it. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from();
        Vec3 delta = context.to().subtract(from);
        double[] start = {from.x, from.y, from.z};
        double[] direction = {delta.x, delta.y, delta.z};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] stride = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = Mth.floor(start[axis]);
            step[axis] = (int) Math.signum(direction[axis]);
            stride[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(direction[axis]);
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY
                    : (step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis]) * stride[axis];
        }
        double progress = 0.0;
        while (progress <= 1.0) {
            // Every non-air block is a full cube here, while Minecraft tests each block's shape.
            if (!getBlockState(new BlockPos(cell[0], cell[1], cell[2])).isAir()) return new BlockHitResult(from.add(delta.scale(progress)), false);
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            progress = next[axis];
            cell[axis] += step[axis];
            next[axis] += stride[axis];
        }
        return new BlockHitResult(context.to(), true);
    }
}
