package app.di;

import components.ActivityComponent;
import components.AuthNavigationListener;
import components.ChatComponent;
import components.DialogComponent;
import components.FragmentComponent;
import components.FriendsListener;
import components.LobbyManager2;
import components.NetworkComponent;
import components.ProfileComponent;
import components.RewardsFragment;
import components.SettingsComponent;
import components.ShopComponent;
import components.SoundComponent;
import components.StorageComponent;
import components.TooltipHelper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

/**
 * Groups the function types of every arity a composable lambda is called with into one type, as
 * Compose's ComposableLambda does.
 */
public interface ServiceContainer
        extends Function2<Object, Object, Object>,
        Function3<Object, Object, Object, Object>,
        Function4<Object, Object, Object, Object, Object>,
        Function5<Object, Object, Object, Object, Object, Object>,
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
