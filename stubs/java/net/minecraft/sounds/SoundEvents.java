// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent MACE_SMASH_GROUND_HEAVY =
            new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "item.mace.smash_ground_heavy"));

    private SoundEvents() {
    }
}
