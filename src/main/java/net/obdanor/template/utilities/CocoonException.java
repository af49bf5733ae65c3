/*
 * A checked exception type whose four constructors each pass their arguments straight to
 * Exception.
 */
package net.obdanor.template.utilities;

public class CocoonException extends Exception
{
    public CocoonException() { super(); }
    public CocoonException(String message) { super(message); }
    public CocoonException(String message, Throwable cause) { super(message, cause); }
    public CocoonException(Throwable cause) { super(cause); }
}
