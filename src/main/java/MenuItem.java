import javax.microedition.lcdui.Graphics;

/**
 * A menu row showing line 0 of its text.
 */
public class MenuItem {
    public boolean enabled = true;
    // one menu row
    public int height;
    protected final int textId;

    public MenuItem(int textId) {
        this.textId = textId;
        this.height = TextDraw.lineHeight[0] + 3;
    }

    public int width() {
        return TextDraw.spriteWidth(this.textId, 0);
    }

    public void paint(Graphics graphics, boolean selected) {
        TextDraw.drawSprite(this.textId, 0, MenuManager.offsetX, MenuManager.offsetY, graphics, -1);
    }
}
