package app.network;

import app.player.PlayerAccount;

import game.network.request.LoginRequest;

/**
 * The login that S_CMD_AUTH_CONNECT_OK answers: the request that was sent, and a fresh account for
 * it that the listeners fill with what the server returned.
 */
public class AuthResult
{
    private final ServerRequest request;

    public AuthResult(ServerRequest request)
    {
        this.request = request;
    }

    public ServerRequest getRequest()
    {
        return request;
    }

    /**
     * A password login names its nick; other logins leave it empty.
     */
    public PlayerAccount getAccount()
    {
        PlayerAccount account = new PlayerAccount("");
        if (request instanceof LoginRequest)
        {
            account.setNick(((LoginRequest) request).getNick());
        }
        return account;
    }
}
