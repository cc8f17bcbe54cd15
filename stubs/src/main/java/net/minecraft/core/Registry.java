// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * A class here, where Minecraft's Registry is an interface.
 */
public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    /** デフォルト付きレジストリの既定キー（無ければ null） */
    private final ResourceLocation defaultKey;

    public Registry(ResourceLocation defaultKey) { this.defaultKey = defaultKey; }

    public void register(String id, T value) { entries.put(new ResourceLocation(id), value); }

    public ResourceLocation m_7981_(T value) {
        for (var e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return defaultKey;
    }

    public Set<ResourceLocation> m_6566_() { return entries.keySet(); }

    public T m_7745_(ResourceLocation id) { return entries.getOrDefault(id, entries.get(defaultKey)); }

    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(entries.get(id)); }
}
