/*
 * Holds one log message together with the time it was created. It writes a timestamp followed by
 * the message text, or by the full stack trace when the message is an exception.
 */
package com.mimevex.wiizmmusicplayer;

import java.io.PrintWriter;

class LogEntry {
    Object message;
    long time;

    LogEntry(Object message) {
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    void writeTo(PrintWriter printWriter) {
        // Formats with the shared MusicUtils.logTime, so writes must not overlap.
        MusicUtils.logTime.set(this.time);
        printWriter.print(String.valueOf(MusicUtils.logTime.toString()) + " : ");
        if (this.message instanceof Exception) {
            ((Exception) this.message).printStackTrace(printWriter);
        } else {
            printWriter.println(this.message);
        }
    }
}
