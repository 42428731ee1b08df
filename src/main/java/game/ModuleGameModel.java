package game;

/**
 * The game model as a slot game's manager (GameCommandManager) sees it: shown or hidden by the
 * game's notifications, and whether a spin may be sent. GameModelWrapper is it.
 */
public interface ModuleGameModel {
    void setVisible(boolean visible);

    boolean canPlay();
}
