package com.hikvision.common.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stands in for the maker's common library (com.hikvision.common, not served): only the member
 * the app calls. Logging helpers around log4j.
 */
public class Log4J {

    /**
     * @return the throwable's stack trace as text, for a log line
     */
    public static String getErrorInfoFromException(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
