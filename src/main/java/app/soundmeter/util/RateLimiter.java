package app.soundmeter.util;

/**
 * 防抖工具类
 * 判断两次调用之间的间隔是否过短
 */
public class RateLimiter {
    // 用于保存上次操作的时间戳
    private static long lastCallTime = 0;
    /**
     * One timestamp is shared by all callers. A rejected call does not update it, so the window
     * runs from the last accepted call. The first call always passes.
     */
    private static long intervalMillis = 500;

    /**
     * 判断当前操作是否在允许的时间间隔内
     * @param interval 时间间隔（毫秒）
     * @return true 表示在间隔内，不允许继续操作；false 表示可以继续
     */
    public static boolean isWithinInterval(long interval) {
        // 获取当前时间戳
        long currentTime = System.currentTimeMillis();

        // 如果上次调用时间有效，且距离上次调用时间小于设定间隔，返回 true
        if (lastCallTime > 0 && (currentTime - lastCallTime) < interval) {
            return true;
        }

        // 否则，更新最近一次调用时间为当前时间
        lastCallTime = currentTime;

        // 返回 false，表示可以执行原操作
        return false;
    }

    /**
     * 使用默认时间间隔判断重复调用
     * @return true 表示重复调用；false 表示未重复
     */
    public static boolean isThrottled() {
        return isWithinInterval(intervalMillis);
    }
}
