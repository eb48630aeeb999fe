package app.bus;

import i.a.n.c;

/**
 * 辅助类，用于管理事件总线订阅
 */
public final class RxBusSubscriber {

    /**
     * Holds every subscription so one dispose call stops them all.
     */
    public i.a.l.a disposables = new i.a.l.a();

    public RxBusSubscriber dispose() {
        if (disposables != null) {
            disposables.d();
        }
        return this;
    }

    /**
     * 订阅事件总线
     *
     * @param eventTypes   订阅类型
     * @param eventHandler 处理消息类型
     * @param <T>          泛型
     * @return this
     */
    public <T> RxBusSubscriber subscribe(Class<T> eventTypes, c<T> eventHandler) {
        if (disposables != null) {
            // The handler runs on the scheduler set in j.
            i.a.l.b disposable = EventBus.getInstance().toObservable(eventTypes)
                    .j(i.a.k.c.a.a())
                    .r(eventHandler);
            disposables.b(disposable);
        }
        return this;
    }

}
