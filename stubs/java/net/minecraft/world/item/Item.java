// Stand-in for Minecraft's Item: called after its holder hurts an enemy.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class Item {
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }
}
