// Stand-in for Recovery's RecoveryCallback: told about an uncaught exception.
package com.zxy.recovery.callback;

public interface RecoveryCallback {
    void stackTrace(String stackTrace);

    void cause(String cause);

    void exception(String threadName, String throwableClassName, String throwableMethodName, int throwableLineNumber);

    void throwable(Throwable throwable);
}
