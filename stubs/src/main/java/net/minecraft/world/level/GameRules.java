// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    private final Map<String, BooleanValue> values = new HashMap<>();

    /** 登録済みのルールを既定値で用意する */
    public GameRules() {
        KEYS.forEach((name, key) -> values.put(name, new BooleanValue(key.type().defaultValue())));
    }

    public static <T> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, type);
        // A repeated name silently replaces the earlier key; Minecraft throws on duplicate
        // registration.
        KEYS.put(name, key);
        return key;
    }

    public boolean m_46207_(Key<BooleanValue> key) { return values.get(key.name()).value; }

    /** コンソールの gamerule 用：名前で値を引く（無ければ null） */
    public BooleanValue get(String name) { return values.get(name); }

    public record Key<T>(String name, Type<T> type) {}

    public record Type<T>(boolean defaultValue) {}

    public enum Category { PLAYER }

    public static class BooleanValue {
        public boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) { return new Type<>(defaultValue); }
    }
}
