/*
 * Registers four command trees on a Brigadier dispatcher: attackadaptation, defenseadaptation,
 * effectadaptation and environmentadaptation. Each tree offers set, add, exclude and include, and
 * every action is forwarded to a static method of AdaptationManager keyed by a target's m_20148_
 * UUID. Control runs from the parsed arguments (targets, an id, and for set and add a percent)
 * into a loop over the matched targets. In that loop either one id is written, or a keyword such
 * as "all" fans out over a whole registry or a fixed list, and a colored feedback line follows. No
 * state is kept here; stored values live only in AdaptationManager.
 */
package com.example.makora.command;

import com.example.makora.adaptation.AdaptationManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Static-only holder with no fields, so callers use register directly and never need an instance.
 */
public class AdaptationCommands {

    /**
     * Builds all four trees in one call through four separate dispatcher.register calls. The roots
     * have different names, so they share no nodes and their order does not matter. Every executes
     * handler below returns 1, so the reported result count is 1 however many targets or ids were
     * changed.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Attack tree shape: the root literal, then a subcommand literal, then targets, then a mob
        // id, and for set and add a trailing percent. The requires predicate sits on the root, so
        // a source that fails m_6761_(2) cannot reach any branch below it.
        dispatcher.register(Commands.m_82127_("attackadaptation")
                .requires(source -> source.m_6761_(2))

                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // "all" is a keyword, not a registry entry. It is still parsed
                                    // as a resource location, and executes recognises it by
                                    // comparing the string that m_135815_ returns.
                                    builder.suggest("all");
                                    // Offers every id of the f_256780_ registry in full text form.
                                    // The "all" branch in executes walks this same registry, so
                                    // the suggestions and the fan-out cover the same set of ids.
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    // The builder already holds every suggestion, so the returned
                                    // future is already complete and no work is deferred.
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> {

                                            // The id is handed to AdaptationManager as parsed.
                                            // Nothing here looks it up in the registry before the
                                            // write.
                                            ResourceLocation mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                            // This percent has no parser bounds, so negatives and
                                            // values above 100 reach setAttackAdaptation
                                            // unchanged. Defense set, effect set and environment
                                            // set limit the same argument to 0–100.
                                            double value = DoubleArgumentType.getDouble(ctx, "percent");

                                            // Runs one pass per matched player, and the writes and
                                            // the feedback line repeat in each pass. A selector
                                            // that matches three players therefore produces three
                                            // feedback lines.
                                            for (ServerPlayer p : EntityArgument.m_91477_(ctx, "targets")) {
                                                // The test reads only the string m_135815_ returns
                                                // for the id. The id is the same on every pass, so
                                                // every player takes the same branch.
                                                if (mob.m_135815_().equals("all")) {
                                                    // Fan-out makes one setAttackAdaptation call per
                                                    // registry id for this player. With N ids and P
                                                    // players the manager receives N times P calls from
                                                    // one command.
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                            AdaptationManager.setAttackAdaptation(p.m_20148_(), id, value));
                                                    // The text shows the typed percent cast to int,
                                                    // which truncates toward zero: 37.9 becomes 37 and
                                                    // -2.5 becomes -2. The message is built inside a
                                                    // no-argument lambda, so the string exists only once
                                                    // the callee invokes it.
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§c[攻撃適応進行 " + (int)value + "%] 対象:全Mob"), true);
                                                } else {
                                                    // Single-id path: exactly one write for this player,
                                                    // with the id as parsed.
                                                    AdaptationManager.setAttackAdaptation(p.m_20148_(), mob, value);

                                                    // The name comes from m_7745_ on the registry, then
                                                    // m_20676_, then getString, with no Optional or
                                                    // fallback in between. The exclude and include
                                                    // branches go through m_6612_ instead and fall back
                                                    // to the id text.
                                                    String name = BuiltInRegistries.f_256780_.m_7745_(mob).m_20676_().getString();
                                                    // name is a local that is assigned once, so the
                                                    // lambda can capture it; the lambda itself is
                                                    // evaluated later by m_288197_.
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§c[攻撃適応進行 " + (int)value + "%] 対象:" + name), true);
                                                }
                                            }
                                            // The success count is fixed at 1, not the number of
                                            // players or ids touched.
                                            return 1;
                                        })
                                ))))

                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Uses the same keyword and registry suggestions as set, so
                                    // both subcommands accept the same id inputs.
                                    builder.suggest("all");
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> {

                                            // Add mirrors set line for line and differs only in
                                            // the manager call. A change to parsing or messages
                                            // here usually needs the same change in the set
                                            // branch.
                                            ResourceLocation mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                            // Unbounded like attack set, so a negative percent
                                            // parses and is handed to addAttackAdaptation as is.
                                            double value = DoubleArgumentType.getDouble(ctx, "percent");

                                            for (ServerPlayer p : EntityArgument.m_91477_(ctx, "targets")) {
                                                if (mob.m_135815_().equals("all")) {
                                                    // Makes one addAttackAdaptation call per registry
                                                    // id. How the amount combines with any stored value
                                                    // is decided inside AdaptationManager.
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                            AdaptationManager.addAttackAdaptation(p.m_20148_(), id, value));
                                                    // The feedback uses the same wording as set and
                                                    // shows the argument, not the stored result, so the
                                                    // lines for set and add read the same.
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§c[攻撃適応進行 " + (int)value + "%] 対象:全Mob"), true);
                                                } else {
                                                    AdaptationManager.addAttackAdaptation(p.m_20148_(), mob, value);

                                                    // Resolved on every pass even though the id is
                                                    // constant across the loop. Like set, it has no
                                                    // fallback.
                                                    String name = BuiltInRegistries.f_256780_.m_7745_(mob).m_20676_().getString();
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§c[攻撃適応進行 " + (int)value + "%] 対象:" + name), true);
                                                }
                                            }
                                            // Fixed result of 1, as in every handler of this
                                            // class.
                                            return 1;
                                        })
                                ))))

                .then(Commands.m_82127_("exclude")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Exclude takes no percent, so executes hangs directly off the
                                    // mob node and the command ends after the id.
                                    builder.suggest("all");
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // The id is read once outside the loop and reused for every
                                    // player.
                                    ResourceLocation mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                    for (ServerPlayer player : EntityArgument.m_91477_(ctx, "targets")) {
                                        // "all" excludes every id of the registry for this player,
                                        // one excludeAttack call per id.
                                        if (mob.m_135815_().equals("all")) {
                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                    AdaptationManager.excludeAttack(player.m_20148_(), id));
                                            // The "all" message carries no percent, only the
                                            // category and target text.
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§c[攻撃適応除外] 対象:全Mob"), true);
                                        } else {
                                            AdaptationManager.excludeAttack(player.m_20148_(), mob);
                                            // m_6612_ yields an Optional here. When the id has no
                                            // registry entry, the message shows mob.toString(),
                                            // the namespaced id text, instead of a display name.
                                            String display = BuiltInRegistries.f_256780_.m_6612_(mob)
                                                    .map(e -> e.m_20676_().getString())
                                                    .orElse(mob.toString());
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§c[攻撃適応除外] 対象:" + display), true);
                                        }
                                    }
                                    // Fixed result of 1.
                                    return 1;
                                }))))

                .then(Commands.m_82127_("include")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Uses the same suggestions as exclude, so any id text that
                                    // can be excluded can be re-enabled with the same text.
                                    builder.suggest("all");
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // Mirrors exclude but calls includeAttack. What include does
                                    // to an earlier exclude depends on the state AdaptationManager
                                    // keeps.
                                    ResourceLocation mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                    for (ServerPlayer p : EntityArgument.m_91477_(ctx, "targets")) {
                                        if (mob.m_135815_().equals("all")) {
                                            // "all" calls includeAttack once per registry id for
                                            // this player, including ids that were never excluded.
                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                    AdaptationManager.includeAttack(p.m_20148_(), id));
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§c[攻撃適応再有効化] 対象:全Mob"), true);
                                        } else {
                                            AdaptationManager.includeAttack(p.m_20148_(), mob);
                                            // Same Optional lookup with id-text fallback as the
                                            // exclude branch.
                                            String display = BuiltInRegistries.f_256780_.m_6612_(mob)
                                                    .map(e -> e.m_20676_().getString())
                                                    .orElse(mob.toString());
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§c[攻撃適応再有効化] 対象:" + display), true);
                                        }
                                    }
                                    // Fixed result of 1.
                                    return 1;
                                }))))
        );


        // The defense tree has the same four subcommands, argument order and root gate as the
        // attack tree, and calls the defense methods of AdaptationManager.
        dispatcher.register(Commands.m_82127_("defenseadaptation")
                .requires(source -> source.m_6761_(2))

                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Uses the same "all" keyword plus the full f_256780_ id list
                                    // as the attack tree.
                                    builder.suggest("all");
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0.0, 100.0))
                                        .executes(ctx -> {
                                            // Read once and shared by every pass of the loop
                                            // below.
                                            ResourceLocation mob =
                                                    ResourceLocationArgument.m_107011_(ctx, "mob");
                                            double value =
                                                    DoubleArgumentType.getDouble(ctx, "percent");

                                            for (ServerPlayer player :
                                                    EntityArgument.m_91477_(ctx, "targets")) {
                                                // "all" writes the same value for every registry id
                                                // of this player, one setDefenseAdaptation call
                                                // each.
                                                if (mob.m_135815_().equals("all")) {
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                            AdaptationManager.setDefenseAdaptation(
                                                                    player.m_20148_(), id, value));

                                                    // Green defense message. The percent shown is the
                                                    // typed value truncated to int, so 99.9 shows as 99.
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_(
                                                                    "§a[防御適応進行 " + (int)value + "%] 対象:全Mob"),
                                                            true
                                                    );
                                                } else {
                                                    AdaptationManager.setDefenseAdaptation(
                                                            player.m_20148_(), mob, value);

                                                    // Direct lookup with no fallback, the same as attack
                                                    // set.
                                                    String name = BuiltInRegistries.f_256780_.m_7745_(mob)
                                                            .m_20676_()
                                                            .getString();

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_(
                                                                    "§a[防御適応進行 " + (int)value + "%] 対象:" + name),
                                                            true
                                                    );
                                                }
                                            }
                                            // Fixed result of 1.
                                            return 1;
                                        })
                                ))))

                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Suggestions match defense set.
                                    builder.suggest("all");
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> {
                                            ResourceLocation mob =
                                                    ResourceLocationArgument.m_107011_(ctx, "mob");
                                            double value =
                                                    DoubleArgumentType.getDouble(ctx, "percent");

                                            for (ServerPlayer p :
                                                    EntityArgument.m_91477_(ctx, "targets")) {
                                                // Same keyword test as the other branches, repeated
                                                // on every pass for an id that never changes.
                                                if (mob.m_135815_().equals("all")) {
                                                    // Makes one addDefenseAdaptation call per registry
                                                    // id for this player.
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                            AdaptationManager.addDefenseAdaptation(
                                                                    p.m_20148_(), id, value));

                                                    // Same text as defense set, so the message does not
                                                    // reveal the resulting stored value.
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_(
                                                                    "§a[防御適応進行 " + (int)value + "%] 対象:全Mob"),
                                                            true
                                                    );
                                                } else {
                                                    AdaptationManager.addDefenseAdaptation(
                                                            p.m_20148_(), mob, value);

                                                    // Same direct lookup as defense set.
                                                    String name = BuiltInRegistries.f_256780_.m_7745_(mob)
                                                            .m_20676_()
                                                            .getString();

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_(
                                                                    "§a[防御適応進行 " + (int)value + "%] 対象:" + name),
                                                            true
                                                    );
                                                }
                                            }
                                            // Fixed result of 1.
                                            return 1;
                                        })
                                ))))

                .then(Commands.m_82127_("exclude")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Same suggestions as the other defense branches.
                                    builder.suggest("all");
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // No percent is read, because exclude only needs the id.
                                    ResourceLocation mob =
                                            ResourceLocationArgument.m_107011_(ctx, "mob");

                                    for (ServerPlayer p :
                                            EntityArgument.m_91477_(ctx, "targets")) {
                                        if (mob.m_135815_().equals("all")) {
                                            // Makes one excludeDefense call per registry id for
                                            // this player.
                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                    AdaptationManager.excludeDefense(
                                                            p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§a[防御適応除外] 対象:全Mob"),
                                                    true
                                            );
                                        } else {
                                            AdaptationManager.excludeDefense(p.m_20148_(), mob);

                                            // Optional lookup: an id without a registry entry
                                            // falls back to its own text in the message.
                                            String display =
                                                    BuiltInRegistries.f_256780_.m_6612_(mob)
                                                            .map(e -> e.m_20676_().getString())
                                                            .orElse(mob.toString());

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§a[防御適応除外] 対象:" + display),
                                                    true
                                            );
                                        }
                                    }
                                    // Fixed result of 1.
                                    return 1;
                                }))))

                .then(Commands.m_82127_("include")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Same suggestions as defense exclude.
                                    builder.suggest("all");
                                    BuiltInRegistries.f_256780_.m_6566_()
                                            .forEach(id -> builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // Mirrors defense exclude, with includeDefense in place of
                                    // excludeDefense.
                                    ResourceLocation mob =
                                            ResourceLocationArgument.m_107011_(ctx, "mob");

                                    for (ServerPlayer p :
                                            EntityArgument.m_91477_(ctx, "targets")) {
                                        if (mob.m_135815_().equals("all")) {
                                            // Makes one includeDefense call per registry id,
                                            // whether or not that id was excluded before.
                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                    AdaptationManager.includeDefense(
                                                            p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§a[防御適応再有効化] 対象:全Mob"),
                                                    true
                                            );
                                        } else {
                                            AdaptationManager.includeDefense(p.m_20148_(), mob);

                                            // Same Optional lookup with id-text fallback.
                                            String display =
                                                    BuiltInRegistries.f_256780_.m_6612_(mob)
                                                            .map(e -> e.m_20676_().getString())
                                                            .orElse(mob.toString());

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§a[防御適応再有効化] 対象:" + display),
                                                    true
                                            );
                                        }
                                    }
                                    // Fixed result of 1.
                                    return 1;
                                }))))
        );


        // The effect tree has the same four subcommands but takes ids from the f_256974_ registry.
        // Two extra keywords, "all_buff" and "all_debuff", select subsets through
        // AdaptationManager's predicates. Here add is declared before set, which has no effect on
        // parsing because the literals differ.
        dispatcher.register(Commands.m_82127_("effectadaptation")
                .requires(source -> source.m_6761_(2))

                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // The three keywords come first in the list. Executes checks
                                    // them in the order "all", then "all_buff", then "all_debuff",
                                    // and treats anything else as a single effect id.
                                    builder.suggest("all");
                                    builder.suggest("all_buff");
                                    builder.suggest("all_debuff");
                                    // The full f_256974_ id list follows the keywords.
                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                            builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> {
                                            // Parsed once, outside the player loop.
                                            ResourceLocation effect = ResourceLocationArgument.m_107011_(ctx, "effect");
                                            double value = DoubleArgumentType.getDouble(ctx, "percent");

                                            for (ServerPlayer p : EntityArgument.m_91477_(ctx, "targets")) {
                                                // Computed on every pass although the id does not
                                                // change, so every player takes the same branch.
                                                String key = effect.m_135815_();

                                                // "all" reaches every f_256974_ id regardless of
                                                // isBuffEffect or isDebuffEffect.
                                                if (key.equals("all")) {
                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                            AdaptationManager.addEffectAdaptation(p.m_20148_(), id, value));

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:全効果"), true
                                                    );
                                                }
                                                else if (key.equals("all_buff")) {
                                                    // Keeps only the ids that pass isBuffEffect and
                                                    // writes those. An id that passes neither predicate
                                                    // is reached only by "all".
                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                            .filter(AdaptationManager::isBuffEffect)
                                                            .forEach(id -> AdaptationManager.addEffectAdaptation(p.m_20148_(), id, value));

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:全バフ"), true
                                                    );
                                                }
                                                else if (key.equals("all_debuff")) {
                                                    // Same as the buff case but filtered by
                                                    // isDebuffEffect. An id that passed both predicates
                                                    // would be written by both keywords.
                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                            .filter(AdaptationManager::isDebuffEffect)
                                                            .forEach(id -> AdaptationManager.addEffectAdaptation(p.m_20148_(), id, value));
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:全デバフ"), true
                                                    );
                                                }
                                                else {
                                                    // Single effect id as parsed, with no registry check
                                                    // before the write.
                                                    AdaptationManager.addEffectAdaptation(p.m_20148_(), effect, value);

                                                    // m_19482_ supplies the display component, and an id
                                                    // without an entry falls back to its own text.
                                                    String display = BuiltInRegistries.f_256974_.m_6612_(effect)
                                                            .map(e -> e.m_19482_().getString())
                                                            .orElse(effect.toString());

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:" + display), true
                                                    );
                                                }
                                            }
                                            // Fixed result of 1.
                                            return 1;
                                        })
                                ))))

                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Same keywords and registry list as add.
                                    builder.suggest("all");
                                    builder.suggest("all_buff");
                                    builder.suggest("all_debuff");
                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                            builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0.0, 100.0))
                                        .executes(ctx -> {
                                            ResourceLocation effect = ResourceLocationArgument.m_107011_(ctx, "effect");
                                            double value = DoubleArgumentType.getDouble(ctx, "percent");

                                            for (ServerPlayer p : EntityArgument.m_91477_(ctx, "targets")) {
                                                // Same per-pass key extraction as add.
                                                String key = effect.m_135815_();

                                                // Writes the same value to every effect id for this
                                                // player.
                                                if (key.equals("all")) {
                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                            AdaptationManager.setEffectAdaptation(p.m_20148_(), id, value));
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:全効果"), true
                                                    );
                                                }
                                                else if (key.equals("all_buff")) {
                                                    // Sets only the ids accepted by isBuffEffect.
                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                            .filter(AdaptationManager::isBuffEffect)
                                                            .forEach(id -> AdaptationManager.setEffectAdaptation(p.m_20148_(), id, value));

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:全バフ"), true
                                                    );
                                                }
                                                else if (key.equals("all_debuff")) {
                                                    // Sets only the ids accepted by isDebuffEffect.
                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                            .filter(AdaptationManager::isDebuffEffect)
                                                            .forEach(id -> AdaptationManager.setEffectAdaptation(p.m_20148_(), id, value));

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:全デバフ"), true
                                                    );
                                                }
                                                else {
                                                    // Single id path, as in add.
                                                    AdaptationManager.setEffectAdaptation(p.m_20148_(), effect, value);

                                                    // Optional lookup with id-text fallback.
                                                    String display = BuiltInRegistries.f_256974_.m_6612_(effect)
                                                            .map(e -> e.m_19482_().getString())
                                                            .orElse(effect.toString());

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§b[効果適応進行 " + (int)value + "%] 対象:" + display), true
                                                    );
                                                }
                                            }
                                            // Fixed result of 1.
                                            return 1;
                                        })
                                ))))

                .then(Commands.m_82127_("exclude")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Exclude offers the same keywords, so a subset can be
                                    // excluded in one command.
                                    builder.suggest("all");
                                    builder.suggest("all_buff");
                                    builder.suggest("all_debuff");
                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                            builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // Only the id is read, because exclude has no percent.
                                    ResourceLocation effect =
                                            ResourceLocationArgument.m_107011_(ctx, "effect");

                                    for (ServerPlayer p :
                                            EntityArgument.m_91477_(ctx, "targets")) {

                                        String key = effect.m_135815_();

                                        // "all" excludes every f_256974_ id, one excludeEffect
                                        // call each.
                                        if (key.equals("all")) {
                                            BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                    AdaptationManager.excludeEffect(p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果適応除外] 対象:全効果"),
                                                    true
                                            );
                                        }
                                        else if (key.equals("all_buff")) {
                                            // Excludes only the ids that isBuffEffect accepts.
                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                    .filter(AdaptationManager::isBuffEffect)
                                                    .forEach(id -> AdaptationManager.excludeEffect(p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果適応除外] 対象:全バフ"),
                                                    true
                                            );
                                        }
                                        else if (key.equals("all_debuff")) {
                                            // Excludes only the ids that isDebuffEffect accepts.
                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                    .filter(AdaptationManager::isDebuffEffect)
                                                    .forEach(id -> AdaptationManager.excludeEffect(p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果適応除外] 対象:全デバフ"),
                                                    true
                                            );
                                        }
                                        else {
                                            // Single id is excluded as parsed.
                                            AdaptationManager.excludeEffect(p.m_20148_(), effect);

                                            // Display name, or the id text when the lookup is
                                            // empty.
                                            String display =
                                                    BuiltInRegistries.f_256974_.m_6612_(effect)
                                                            .map(e -> e.m_19482_().getString())
                                                            .orElse(effect.toString());

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果適応除外] 対象:" + display),
                                                    true
                                            );
                                        }
                                    }
                                    // Fixed result of 1.
                                    return 1;
                                }))))

                .then(Commands.m_82127_("include")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Same keywords as exclude, so each exclude form has a
                                    // matching include form.
                                    builder.suggest("all");
                                    builder.suggest("all_buff");
                                    builder.suggest("all_debuff");
                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                            builder.suggest(id.toString()));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // Read once, outside the loop.
                                    ResourceLocation effect =
                                            ResourceLocationArgument.m_107011_(ctx, "effect");

                                    for (ServerPlayer p :
                                            EntityArgument.m_91477_(ctx, "targets")) {

                                        String key = effect.m_135815_();

                                        // "all" calls includeEffect for every registry id.
                                        if (key.equals("all")) {
                                            BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                    AdaptationManager.includeEffect(p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果再有効化] 対象:全効果"),
                                                    true
                                            );
                                        }
                                        else if (key.equals("all_buff")) {
                                            // Re-enables only the ids that isBuffEffect accepts.
                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                    .filter(AdaptationManager::isBuffEffect)
                                                    .forEach(id -> AdaptationManager.includeEffect(p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果再有効化] 対象:全バフ"),
                                                    true
                                            );
                                        }
                                        else if (key.equals("all_debuff")) {
                                            // Re-enables only the ids that isDebuffEffect accepts.
                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                    .filter(AdaptationManager::isDebuffEffect)
                                                    .forEach(id -> AdaptationManager.includeEffect(p.m_20148_(), id));

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果再有効化] 対象:全デバフ"),
                                                    true
                                            );
                                        }
                                        else {
                                            // Single id is re-enabled as parsed.
                                            AdaptationManager.includeEffect(p.m_20148_(), effect);

                                            // Same display fallback as the other effect branches.
                                            String display =
                                                    BuiltInRegistries.f_256974_.m_6612_(effect)
                                                            .map(e -> e.m_19482_().getString())
                                                            .orElse(effect.toString());

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("§b[効果再有効化] 対象:" + display),
                                                    true
                                            );
                                        }
                                    }
                                    // Fixed result of 1.
                                    return 1;
                                }))))
        );


        // The environment tree works on a fixed list of four kind names instead of a registry. It
        // passes a plain name string to AdaptationManager, not a resource location, and shares the
        // same root gate as the other trees.
        dispatcher.register(Commands.m_82127_("environmentadaptation")
                .requires(source -> source.m_6761_(2))

                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> {
                                            // Suggestions are fixed and namespaced, but the
                                            // handler branches on the m_135815_ string compared
                                            // with plain names such as "fall". Adding a kind means
                                            // updating these suggestions in all four branches,
                                            // every allTypes array and every label switch
                                            // together.
                                            builder.suggest("makora:all");
                                            builder.suggest("makora:fall");
                                            builder.suggest("makora:lava");
                                            builder.suggest("makora:fire");
                                            builder.suggest("makora:drown");
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0.0, 100.0))
                                                .executes(ctx -> {

                                                    // Parsed once for the whole command.
                                                    ResourceLocation envId = ResourceLocationArgument.m_107011_(ctx, "env");
                                                    double value = DoubleArgumentType.getDouble(ctx, "percent");

                                                    // m_91461_ yields plain entities, so non-players can
                                                    // be targets. The pattern check below skips any
                                                    // non-living entity with no write and no message.
                                                    for (Entity entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                        if (entity instanceof LivingEntity le) {
                                                            // Computed per entity although the id never changes.
                                                            String envName = envId.m_135815_();

                                                            // "all" expands only to the four names in the array
                                                            // below, and any other kind is left untouched.
                                                            if (envName.equals("all")) {
                                                                // 全種類を設定
                                                                String[] allTypes = {"fall", "lava", "fire", "drown"};
                                                                for (String t : allTypes) {
                                                                    // Four writes per entity, one per kind, all with the
                                                                    // same value.
                                                                    AdaptationManager.setEnvironmentAdaptation(le.m_20148_(), t, value);
                                                                }
                                                                // This message shows the typed value rather than a
                                                                // read-back, unlike the single-kind path below.
                                                                ctx.getSource().m_288197_(
                                                                        () -> Component.m_237113_("§2[環境適応進行 " + (int)value + "%] 対象:全環境"),
                                                                        true
                                                                );
                                                            } else {
                                                                // 単一種類を設定
                                                                AdaptationManager.setEnvironmentAdaptation(le.m_20148_(), envName, value);
                                                                // Reads the stored value back after writing and
                                                                // shows that in the message, so the feedback
                                                                // reflects what AdaptationManager holds. If storage
                                                                // keeps 42.7 unchanged, the line shows 42.
                                                                double actual = AdaptationManager.getEnvironmentAdaptation(le.m_20148_(), envName);

                                                                // The switch expression gives a Japanese label for
                                                                // the four known kinds. Any other name is still
                                                                // passed to the manager and is shown here as the raw
                                                                // string.
                                                                String display = switch (envName) {
                                                                    case "fall" -> "落下";
                                                                    case "lava" -> "溶岩";
                                                                    case "fire" -> "炎";
                                                                    case "drown" -> "溺水";
                                                                    default -> envName;
                                                                };

                                                                // Uses actual rather than value, so the line matches
                                                                // the stored state after the write.
                                                                ctx.getSource().m_288197_(
                                                                        () -> Component.m_237113_("§2[環境適応進行 " + (int)actual + "%] 対象:" + display),
                                                                        true
                                                                );
                                                            }
                                                        }
                                                    }

                                                    // Fixed result of 1.
                                                    return 1;
                                                })
                                        ))))


                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> {
                                            // Same fixed suggestions as set.
                                            builder.suggest("makora:all");
                                            builder.suggest("makora:fall");
                                            builder.suggest("makora:lava");
                                            builder.suggest("makora:fire");
                                            builder.suggest("makora:drown");
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> {

                                                    ResourceLocation envId = ResourceLocationArgument.m_107011_(ctx, "env");
                                                    double value = DoubleArgumentType.getDouble(ctx, "percent");

                                                    // Same living-entity filter as set, so non-living
                                                    // targets are skipped silently.
                                                    for (Entity entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                        if (entity instanceof LivingEntity le) {
                                                            String envName = envId.m_135815_();

                                                            if (envName.equals("all")) {
                                                                // 全種類進行
                                                                String[] allTypes = {"fall", "lava", "fire", "drown"};
                                                                for (String t : allTypes) {
                                                                    // Makes one setEnvironmentAdaptation call per kind,
                                                                    // all with the typed value.
                                                                    AdaptationManager.setEnvironmentAdaptation(le.m_20148_(), t, value);
                                                                }
                                                                ctx.getSource().m_288197_(
                                                                        () -> Component.m_237113_("§2[環境適応進行 " + (int)value + "%] 対象:全環境"),
                                                                        true
                                                                );
                                                            } else {
                                                                // 単独進行（add は set と同じ処理：累積なし）
                                                                AdaptationManager.setEnvironmentAdaptation(le.m_20148_(), envName, value);
                                                                // Read-back, as in set, so an out-of-range input
                                                                // shows whatever value was actually kept.
                                                                double actual = AdaptationManager.getEnvironmentAdaptation(le.m_20148_(), envName);

                                                                String display = switch (envName) {
                                                                    case "fall" -> "落下";
                                                                    case "lava" -> "溶岩";
                                                                    case "fire" -> "炎";
                                                                    case "drown" -> "溺水";
                                                                    default -> envName;
                                                                };

                                                                ctx.getSource().m_288197_(
                                                                        () -> Component.m_237113_("§2[環境適応進行 " + (int)actual + "%] 対象:" + display),
                                                                        true
                                                                );
                                                            }
                                                        }
                                                    }

                                                    // Fixed result of 1.
                                                    return 1;
                                                })
                                        ))))


                .then(Commands.m_82127_("exclude")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> {
                                            // Same fixed suggestions as the other environment
                                            // branches.
                                            builder.suggest("makora:all");
                                            builder.suggest("makora:fall");
                                            builder.suggest("makora:lava");
                                            builder.suggest("makora:fire");
                                            builder.suggest("makora:drown");
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {

                                            // Only the id is needed, because there is no percent.
                                            ResourceLocation envId = ResourceLocationArgument.m_107011_(ctx, "env");

                                            // There is no LivingEntity check here, so every
                                            // matched entity, living or not, is written by UUID.
                                            // Set and add skip non-living entities, so exclude and
                                            // include can reach entities those two never change.
                                            for (Entity entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                // The UUID is taken once per entity and shared by
                                                // the writes below.
                                                UUID uuid = entity.m_20148_();
                                                String envName = envId.m_135815_();

                                                if (envName.equals("all")) {

                                                    String[] allTypes = {"fall", "lava", "fire", "drown"};
                                                    for (String t : allTypes) {
                                                        // Makes one excludeEnvironment call per known kind.
                                                        AdaptationManager.excludeEnvironment(uuid, t);
                                                    }
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§2[環境適応除外] 対象:全環境"),
                                                            true
                                                    );
                                                } else {

                                                    // Any name is passed through, including ones outside
                                                    // the four known kinds.
                                                    AdaptationManager.excludeEnvironment(uuid, envName);

                                                    // Declared without a value. Every switch arm,
                                                    // default included, assigns it exactly once, so it
                                                    // is definitely assigned and effectively final,
                                                    // which the lambda below requires in order to
                                                    // capture it.
                                                    String display;
                                                    switch (envName) {
                                                        case "fall" -> display = "落下";
                                                        case "lava" -> display = "溶岩";
                                                        case "fire" -> display = "炎";
                                                        case "drown" -> display = "溺水";
                                                        default -> display = envName;
                                                    }

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§2[環境適応除外] 対象:" + display),
                                                            true
                                                    );
                                                }
                                            }

                                            // Fixed result of 1.
                                            return 1;
                                        })
                                )))
                .then(Commands.m_82127_("include")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> {
                                            // Same fixed suggestions as exclude.
                                            builder.suggest("makora:all");
                                            builder.suggest("makora:fall");
                                            builder.suggest("makora:lava");
                                            builder.suggest("makora:fire");
                                            builder.suggest("makora:drown");
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {

                                            // Only the id is read.
                                            ResourceLocation envId = ResourceLocationArgument.m_107011_(ctx, "env");

                                            // As in exclude, every matched entity is processed
                                            // with no living-entity filter.
                                            for (Entity entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                UUID uuid = entity.m_20148_();
                                                String envName = envId.m_135815_();

                                                if (envName.equals("all")) {

                                                    String[] allTypes = {"fall", "lava", "fire", "drown"};
                                                    for (String t : allTypes) {
                                                        // Makes one includeEnvironment call per known kind.
                                                        AdaptationManager.includeEnvironment(uuid, t);
                                                    }
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§2[環境適応再有効化] 対象:全環境"),
                                                            true
                                                    );
                                                } else {

                                                    // Any name is passed through unchanged.
                                                    AdaptationManager.includeEnvironment(uuid, envName);

                                                    // Same definite-assignment pattern as exclude, so
                                                    // the lambda can capture display.
                                                    String display;
                                                    switch (envName) {
                                                        case "fall" -> display = "落下";
                                                        case "lava" -> display = "溶岩";
                                                        case "fire" -> display = "炎";
                                                        case "drown" -> display = "溺水";
                                                        default -> display = envName;
                                                    }

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("§2[環境適応再有効化] 対象:" + display),
                                                            true
                                                    );
                                                }
                                            }

                                            // Fixed result of 1.
                                            return 1;
                                        })
                                )))
        );

    }
}
