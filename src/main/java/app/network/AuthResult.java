package app.network;

import app.player.PlayerAccount;
import app.player.PlayerState;

import game.network.request.DeviceRequest;
import game.network.request.FacebookLoginRequest;
import game.network.request.LoginRequest;
import game.network.request.GoogleLoginRequest;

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
     * The account of the login's kind, with what its request sent: a password login its nick, a
     * device login its device id, a Google or Facebook login its token (and nonce) and social id.
     */
    public PlayerAccount getAccount()
    {
        PlayerAccount account = new PlayerAccount(request instanceof DeviceRequest ? ((DeviceRequest) request).getDeviceId() : "");
        if (request instanceof LoginRequest)
        {
            account.setNick(((LoginRequest) request).getNick());
            account.setType(PlayerState.LoginType.NORMAL);
        }
        else if (request instanceof DeviceRequest)
        {
            account.setType(PlayerState.LoginType.DEVICE);
        }
        else if (request instanceof GoogleLoginRequest)
        {
            GoogleLoginRequest google = (GoogleLoginRequest) request;
            account.setType(PlayerState.LoginType.GOOGLE);
            account.setAuthToken(google.getAccessToken());
            account.setNonce(google.getNonce());
            account.setSocialUid(google.getGmUid());
        }
        else if (request instanceof FacebookLoginRequest)
        {
            account.setType(PlayerState.LoginType.FACEBOOK);
            account.setAuthToken(((FacebookLoginRequest) request).getAccessToken());
            account.setSocialUid(((FacebookLoginRequest) request).getFbUid());
        }
        return account;
    }
}
