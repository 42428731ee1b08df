package app.network;

/**
 * Raised for a request that the server side does not handle; it carries the request id.
 */
public class UnhandledRequestException extends RequestException
{

    public UnhandledRequestException(long requestId)
    {
        super(String.valueOf(requestId));
    }
}
