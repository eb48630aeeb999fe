/*
 * Process-wide event bus: post pushes any object into one serialized PublishProcessor, and
 * toObservable gives a Flowable of only the events of a given type (or its subtypes) posted after
 * subscribing. getInstance builds the shared instance lazily with double-checked locking on the
 * volatile field.
 */
package app.bus;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 事件总线
 */
public class EventBus {

    public volatile static EventBus instance;

    public final FlowableProcessor<Object> subject;

    public EventBus() {
        this.subject = PublishProcessor.create().toSerialized();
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
        subject.onNext(event);
        return this;
    }

    public <T> Flowable<T> toObservable(Class<T> eventTypes) {
        return subject.ofType(eventTypes);
    }
}
