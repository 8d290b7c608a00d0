package com.solvodor.iclient.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.PropertyConfigurator;

/**
 * Static facade over log4j. Callers pass a logger name (one of the category constants below, often
 * with a suffix) and a level code.
 */
public class Logger {
    /**
     * Level codes run 0 to 4 and must match the switch cases in log(); any other value is silently
     * dropped.
     */
    public static final int DEBUG = 0;

    public static final int INFO = 1;

    public static final int WARN = 2;

    public static final int ERROR = 3;

    public static final int FATAL = 4;

    public static final String TestDebug = "iclient.test";//用于测试的记录器

    public static final String step = "iclient.step";//STEP打印的标志

    public static final String node = "iclient.nodecontrol";//NODE级打印标志

    public static final String bus = "iclient.bus";//bus级打印标志

    public static final String error = "iclient.errordispose";//错误处理模块打印标志

    public static final String rhino = "iclient.rhino";//rhino级打印标志

    public static final String dev = "iclient.dev";//应用监控的打印标志

    public static final String plugin = "iclient.plugin";//插件级打印标志

    /**
     * config
     *
     * @param filename String
     */
    public static void config(String filename) {
        // Reads a log4j properties file. Until this runs, log4j uses whatever configuration it
        // finds by itself.
        PropertyConfigurator.configure(filename);
    }

    /**
     * log
     *
     * @param name   String
     * @param errLev int
     * @param s      String
     */
    public static void log(String name, int errLev, String s) {
        // A null name is turned into an empty name, so the message still goes to a logger instead
        // of failing the lookup.
        if (name == null) {
            name = "";
        }
        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(name);
        switch (errLev) {
        case DEBUG:
            logger.debug(s);
            break;
        case INFO:
            logger.info(s);
            break;
        case WARN:
            logger.warn(s);
            break;
        case ERROR:
            logger.error(s);
            break;
        case FATAL:
            logger.fatal(s);
            break;
        // Unknown level codes are ignored without any error.
        default:
            break;
        }
    }

    /**
     * log
     *
     * @param name   String
     * @param errLev int
     * @param obj    Object
     */
    private static void logObject(String name, int errLev, Object obj) {
        // Null objects are skipped entirely, so nothing is written, not even the text "null".
        if (obj == null) {
            return;
        }
        // Exceptions are logged with their full stack trace rather than only their toString text.
        if (obj instanceof Exception) {
            Exception exception = (Exception) obj;
            StringWriter stackTrace = new StringWriter();
            exception.printStackTrace(new PrintWriter(stackTrace));
            log(name, errLev, stackTrace.toString());
        } else {
            log(name, errLev, obj.toString());
        }
    }

    /**
     * debug
     *
     * @param name String
     * @param obj  Object
     */
    public static void debug(String name, Object obj) {
        logObject(name, DEBUG, obj);
    }

    /**
     * info
     *
     * @param name String
     * @param obj  Object
     */
    public static void info(String name, Object obj) {
        logObject(name, INFO, obj);
    }

    /**
     * warn
     *
     * @param name String
     * @param obj  Object
     */
    public static void warn(String name, Object obj) {
        logObject(name, WARN, obj);
    }

    /**
     * error
     *
     * @param name String
     * @param obj  Object
     */
    public static void error(String name, Object obj) {
        logObject(name, ERROR, obj);
    }

    /**
     * fatal
     *
     * @param name String
     * @param obj  Object
     */
    public static void fatal(String name, Object obj) {
        logObject(name, FATAL, obj);
    }
}
