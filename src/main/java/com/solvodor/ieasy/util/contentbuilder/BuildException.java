/*
 * Checked exception ContentBuilder throws, carrying only the message of the underlying transform,
 * encoding or file error.
 */
package com.solvodor.ieasy.util.contentbuilder;

/**
 *
 * ContentBuilder Exception
 *
 */
public class BuildException extends Exception {

    private static final long serialVersionUID = -8977364764165172180L;

    public BuildException() {
        super();
    }


    public BuildException(String message) {
        super(message);
    }


}
