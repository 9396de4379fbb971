/*
 * Unchecked wrapper that carries a reflection failure as its cause.
 */
package com.rensavio.lib_commonui.exception;

public class AnnotationException extends RuntimeException {

    public AnnotationException(Exception e) {
        super(e);
    }

}
