// Stand-in for Minecraft's MaceItem: a smash needs more than 1.5 blocks of fall without gliding, and spends the
// attacker's fall.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class MaceItem extends Item {
    public static boolean canSmashAttack(LivingEntity attacker) {
        return attacker.fallDistance > 1.5 && !attacker.isFallFlying();
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (canSmashAttack(attacker)) {
            attacker.fallDistance = 0.0;
            attacker.setDeltaMovement(new Vec3(attacker.getDeltaMovement().x, 0.01, attacker.getDeltaMovement().z));
        }
    }
}
