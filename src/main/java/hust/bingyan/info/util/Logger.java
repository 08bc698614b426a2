package hust.bingyan.info.util;

public final class Logger {

    private final String tag;

    private Logger(Class<?> clazz) {
        this.tag = "[" + clazz.getSimpleName() + "] ";
    }

    public static Logger forClass(Class<?> clazz) {
        return new Logger(clazz);
    }
}
