package app.network;

/**
 * Raised for a request that the server side does not support; it carries the request id.
 */
public class UnsupportedRequestException extends RequestException
{

    public UnsupportedRequestException(long requestId)
    {
        super(String.valueOf(requestId));
    }
}
