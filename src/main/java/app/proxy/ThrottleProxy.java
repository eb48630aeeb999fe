/*
 * Wraps an object in a JDK dynamic proxy that drops repeated calls to the same method arriving too
 * soon after the last call that ran. The proxy implements only the interfaces the instance's class
 * declares directly, so T must be one of those interfaces for the cast to succeed.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * 防抖代理类
 */
public class ThrottleProxy {

    public static long defaultInterval = 1000;  //默认间隔1秒

    public static final class ThrottleHandler implements InvocationHandler {

        public long interval;     //方法间隔
        public Object target;  //最终调用者
        /**
         * Last run time per Method; each method is throttled on its own timer.
         */
        public HashMap<Method, Long> lastInvoked = new HashMap<>();

        public ThrottleHandler(Object target, long interval) {
            this.target = target;
            this.interval = interval;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            Long lastTime = lastInvoked.get(method);
            long now = System.currentTimeMillis();
            //大于指定时间间隔或者首次调用
            if (lastTime == null || now - lastTime > interval) {
                try {
                    result = method.invoke(target, args);   //反射调用实际方法
                } catch (InvocationTargetException e) {
                    // The caller gets the target's own exception.
                    throw e.getCause();
                }
                // Recorded only after the target returns normally, so a call that throws does not
                // start a new interval.
                lastInvoked.put(method, now);
            }
            return result;
        }
    }

    public static <T> T createProxy(long interval, T instance) {
        Class<?> aClass = instance.getClass();
        return (T) Proxy.newProxyInstance(aClass.getClassLoader(), aClass.getInterfaces(), new ThrottleHandler(instance, interval));
    }

    public static <T> T throttle(T instance) {
        return createProxy(defaultInterval, instance);
    }

}
