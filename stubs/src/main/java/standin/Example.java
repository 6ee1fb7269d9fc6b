// The short example: mines a coal-ore vein with the chain key held, as a player would.
package standin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Example {
    public static void main(String[] args) throws Exception {
        Game.freshDir("example");
        Game.start();

        // A 3x3x3 stone block with a five-ore vein, its first ore exposed to the west.
        BlockPos start = new BlockPos(3, 64, 0);
        for (int x = 3; x <= 5; x++) for (int y = 63; y <= 65; y++) for (int z = -1; z <= 1; z++) {
            Game.server.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
        }
        for (BlockPos ore : new BlockPos[] {start, start.offset(1, 0, 0), start.offset(1, 1, 0), start.offset(2, 0, 0), start.offset(1, 0, 1)}) {
            Game.server.setBlock(ore, Blocks.COAL_ORE.defaultBlockState(), 3);
        }
        Game.player.setPos(0.5, 63, 0.5);
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE, 1);
        Game.player.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);

        // Hold the chain key (`) and Left Shift for the mining category, then mine the exposed ore.
        Game.press(96);
        Game.press(340);
        Game.lookAt(start, Direction.WEST);
        Game.tick(1);
        GuiGraphics hud = Game.frame();
        Game.mc.options.keyAttack.setDown(true);
        int ticks = 0;
        while (!Game.server.getBlockState(start).isAir() && ticks < 200) {
            Game.tick(1);
            ticks++;
        }
        Game.mc.options.keyAttack.setDown(false);

        hud.drawn.forEach(d -> System.out.println("HUD: " + d.text()));
        System.out.println("Mined in " + ticks + " ticks");
        int ores = 0;
        for (int x = 3; x <= 5; x++) for (int y = 63; y <= 65; y++) for (int z = -1; z <= 1; z++) {
            if (Game.server.getBlockState(new BlockPos(x, y, z)).getBlock() == Blocks.COAL_ORE) ores++;
        }
        System.out.println("Coal ore left: " + ores);
        Game.server.entities.forEach(e -> {
            String what = e instanceof ItemEntity item ? "item " + item.getItem() : "xp " + ((ExperienceOrb) e).getValue();
            System.out.println("Dropped " + what + " at " + e.position().x + " " + e.position().y + " " + e.position().z);
        });
        System.out.println("Pickaxe damage: " + pickaxe.getDamageValue());
    }
}
