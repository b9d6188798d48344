import javax.microedition.lcdui.Graphics;

/**
 * A menu row with a value from 0 to optionCount; it shows the text line of its current value.
 */
public class OptionItem extends MenuItem {
    public int value = 0;
    // the highest value
    public int optionCount;
    private int fixedWidth = 0;

    public OptionItem(int textId, int maxValue) {
        super(textId);
        this.optionCount = maxValue;
    }

    // past optionCount wraps to 0
    public void increase() {
        if (++this.value > this.optionCount) {
            this.value = 0;
        }
    }

    // below 0 wraps to optionCount
    public void decrease() {
        if (--this.value < 0) {
            this.value = this.optionCount;
        }
    }

    // the menu's width, so that every value is centred in the same space
    public void setWidth(int width) {
        this.fixedWidth = width;
    }

    public int width() {
        int widest = this.fixedWidth;
        for (int line = 0; line < TextDraw.texts[this.textId].length; ++line) {
            widest = Math.max(widest, TextDraw.spriteWidth(this.textId, line));
        }
        return widest;
    }

    public void paint(Graphics graphics, boolean selected) {
        int textX = (this.width() - TextDraw.spriteWidth(this.textId, this.value)) / 2;
        TextDraw.drawSprite(this.textId, this.value, textX + MenuManager.offsetX, MenuManager.offsetY, graphics, -1);
    }
}
