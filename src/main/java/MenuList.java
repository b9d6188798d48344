import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One menu: its items, the selected row, its width and its parent. MenuManager builds each menu as
 * an anonymous subclass that paints, slides and handles the keys.
 */
public abstract class MenuList {
    public Vector items = new Vector();
    public int selected = 0;
    // width of the widest item plus a margin, grown by addItem
    public int value = 0;
    // true while the menu is still sliding in or out
    public boolean visible;
    public MenuList parentMenu;

    public abstract void addItem(MenuItem item);

    public abstract void paint(Graphics graphics);

    public abstract void handleKey(int key);

    public abstract MenuItem current();

    public abstract void reset();

    public abstract void toggleSlide();
}
