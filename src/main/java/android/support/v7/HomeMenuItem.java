/*
 * A plain holder whose setters fill its four fields one at a time, with no checks. A new item has
 * a null home item, is enabled, is not highlighted and has style 0 until its setters are called.
 */
package android.support.v7;

/**
 * One entry of a dashboard menu: the home item it opens, whether its action is allowed for the
 * selected team (LeagueNavigator.isActionAllowed), whether it stands out from the others, and how
 * it is drawn (0 a tile of the horizontal home menus, 1 a row of the admin dashboards' lists).
 */
public class HomeMenuItem {

    private LeagueNavigator.HomeItem item;
    /**
     * Starts true, so an item is enabled unless setEnabled(false) is called.
     */
    private boolean enabled = true;
    private boolean highlighted;
    /**
     * Nothing limits it to 0 or 1; any other value is stored as given.
     */
    private int style;

    public LeagueNavigator.HomeItem getItem() {
        return item;
    }

    public void setItem(LeagueNavigator.HomeItem item) {
        this.item = item;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
