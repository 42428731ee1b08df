/*
 * Abstract base for checked request exceptions, carrying only a message string.
 */
package app.network;

public abstract class RequestException extends Exception
{

    public RequestException(String name)
    {
        super(name);
    }
}
