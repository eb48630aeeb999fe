package app.bus;

import i.a.c;

/**
 * 事件总线
 */
public class EventBus {

    /**
     * Volatile is needed for the double-checked lock in getInstance to work.
     */
    public volatile static EventBus instance;

    public final i.a.q.a<Object> subject;

    public EventBus() {
        // Uses one subject for every event type; toObservable filters it by class.
        this.subject = i.a.q.b.y().w();
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public EventBus post(Object event) {
        subject.f(event);
        return this;
    }

    /**
     * Only events that are instances of eventTypes are passed through.
     */
    public <T> c<T> toObservable(Class<T> eventTypes) {
        return subject.m(eventTypes);
    }
}
