package pt.impresa.blitz.folioview.controller;

/**
 * TODO issue 6
 */
public class HudViewController {

    public void showHud() {
    }

    public void hideHud() {
    }

    public boolean hudIsVisible() {
        return false;
    }

    public void startHudTimer() {
    }
}
