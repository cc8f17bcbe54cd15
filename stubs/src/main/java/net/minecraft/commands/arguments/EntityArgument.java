// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** セレクター（@a @p @e @s）かプレイヤー名 */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91460_() { return new EntityArgument(); }

    @Override
    public String parse(String word) { return word; }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        List<Entity> found = select(ctx, name);
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = new ArrayList<>();
        for (Entity e : select(ctx, name)) if (e instanceof ServerPlayer p) found.add(p);
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    private static List<Entity> select(CommandContext<CommandSourceStack> ctx, String name) {
        String selector = ctx.getArgument(name, String.class);
        CommandSourceStack source = ctx.getSource();
        List<Entity> all = new ArrayList<>();
        for (ServerLevel level : source.server.m_129785_()) level.m_142646_().m_142273_().forEach(all::add);
        List<Entity> players = all.stream().filter(e -> e instanceof ServerPlayer).toList();
        return switch (selector) {
            case "@e" -> all;
            case "@a" -> players;
            // @p takes the first player in list order; in Minecraft it is the player nearest the
            // source.
            case "@p" -> players.stream().limit(1).toList();
            case "@s" -> source.entity == null ? List.of() : List.of(source.entity);
            default -> players.stream().filter(p -> ((ServerPlayer) p).name.equals(selector)).toList();
        };
    }
}
