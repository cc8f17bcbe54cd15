// スタンドイン：本物の Forge 47 ではない代用品
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final Set<Class<?>> targets = new HashSet<>();
    private final List<Method> listeners = new ArrayList<>();

    /** static な @SubscribeEvent を登録（同じクラスの二度目は無視） */
    public void register(Class<?> target) {
        if (!targets.add(target)) return;
        for (Method m : target.getMethods())
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())) listeners.add(m);
    }

    /** 引数の型が合うリスナーを登録順に呼び、キャンセルされたかを返す */
    public boolean post(Event event) {
        for (Method m : listeners) {
            // Listeners still run after an event is cancelled; Forge skips those not marked to
            // receive cancelled events.
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
