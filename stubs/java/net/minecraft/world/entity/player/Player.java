// Stand-in for Minecraft's Player: holds an item and attacks with it, which runs the item's postHurtEnemy.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private ItemStack mainHand = ItemStack.EMPTY;

    protected Player(Level level, String name, int id, UUID uuid) {
        super(level, name, id, uuid);
    }

    public void setMainHandItem(ItemStack stack) {
        mainHand = stack;
    }

    public void attack(Entity target) {
        if (target instanceof LivingEntity living) mainHand.getItem().postHurtEnemy(mainHand, living, this);
    }
}
