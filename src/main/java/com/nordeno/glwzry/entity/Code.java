/*
 * Wraps a single String value in the public code field.
 */
package com.nordeno.glwzry.entity;

public class Code {
    public String code ;

    public Code(String code) {
        this.code = code;
    }
}
