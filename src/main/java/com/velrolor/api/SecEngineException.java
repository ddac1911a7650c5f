/*
 * Adds only a status-code constructor, which passes the code straight to the parent exception.
 */
package com.velrolor.api;

import com.velrolor.SecurityEngineException;

/**
 * 封装层抛出的引擎异常，状态码和描述与 SecurityEngineException 相同
 */
public class SecEngineException extends SecurityEngineException {

    private static final long serialVersionUID = 1L;

    public SecEngineException(int status) {
        super(status);
    }
}
