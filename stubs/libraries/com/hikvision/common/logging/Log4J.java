/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * log4j 1.2 set-up for the app and the stack trace text that its loggers write.
 */
package com.hikvision.common.logging;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Log4J {

    private static final String APPENDER_NAME = "common-file";
    private static final String LOG_FILE_NAME = "app.log";
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%t] %c{1} - %m%n";

    private Log4J() {
    }

    /**
     * Sends the root logger, from DEBUG up, to a rolling file (5 files of at most 2 MB). The path
     * names the log file, or a folder when it ends with a separator or is a folder; the file is
     * then app.log in it. A later call replaces the file of the earlier one.
     */
    public static void configure(String logPath) {
        File file = new File(logPath);
        if (logPath.endsWith(File.separator) || file.isDirectory()) {
            file = new File(file, LOG_FILE_NAME);
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger.getLogger(Log4J.class).warn("Cannot create log folder " + dir);
        }
        Logger root = Logger.getRootLogger();
        Appender previous = root.getAppender(APPENDER_NAME);
        if (previous != null) {
            root.removeAppender(previous);
            previous.close();
        }
        try {
            RollingFileAppender appender = new RollingFileAppender(new PatternLayout(PATTERN),
                    file.getAbsolutePath(), true);
            appender.setName(APPENDER_NAME);
            appender.setMaxFileSize("2MB");
            appender.setMaxBackupIndex(4);
            root.addAppender(appender);
        } catch (IOException e) {
            Logger.getLogger(Log4J.class).error("Cannot open log file " + file + "\n"
                    + getErrorInfoFromException(e));
        }
        root.setLevel(Level.DEBUG);
    }

    /**
     * The throwable's stack trace, with its causes, as text.
     */
    public static String getErrorInfoFromException(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
