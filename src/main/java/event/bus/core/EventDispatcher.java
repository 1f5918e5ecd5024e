package event.bus.core;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件分发入口，即默认的 EventBus（订阅方用 @Subscribe 接收）
 */
public class EventDispatcher {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
