package app.di;

import components.ActivityComponent;
import components.AuthNavigationListener;
import components.ChatComponent;
import components.DialogComponent;
import components.FragmentComponent;
import components.FriendsListener;
import components.GameComponent;
import components.LobbyComponent;
import components.LobbyManager2;
import components.NetworkComponent;
import components.PaylineTable;
import components.ProfileComponent;
import components.RewardsFragment;
import components.ScreenComponent;
import components.SettingsComponent;
import components.ShopComponent;
import components.SoundComponent;
import components.StorageComponent;
import components.TooltipHelper;

/**
 * Groups all component interfaces into one type so a single object can serve every lookup.
 */
public interface ServiceContainer
        extends PaylineTable,
        ScreenComponent,
        LobbyComponent,
        GameComponent,
        ShopComponent,
        ProfileComponent,
        ChatComponent,
        RewardsFragment,
        ActivityComponent,
        FragmentComponent,
        DialogComponent,
        AuthNavigationListener,
        TooltipHelper,
        LobbyManager2,
        FriendsListener,
        SettingsComponent,
        SoundComponent,
        NetworkComponent,
        StorageComponent
{

}
