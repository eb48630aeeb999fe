package app.bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 辅助类，用于管理事件总线订阅
 */
public final class RxBusSubscriber {

    /**
     * Holds every subscription so one dispose call stops them all.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public RxBusSubscriber dispose() {
        if (disposables != null) {
            disposables.dispose();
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
    public <T> RxBusSubscriber subscribe(Class<T> eventTypes, Consumer<T> eventHandler) {
        if (disposables != null) {
            // The handler runs on the main thread.
            Disposable disposable = EventBus.getInstance().toObservable(eventTypes)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(eventHandler);
            disposables.add(disposable);
        }
        return this;
    }

}
