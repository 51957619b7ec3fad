/* Stand-in for the AppLog game SDK's logger (see AppLog). */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
