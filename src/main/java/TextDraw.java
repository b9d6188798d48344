import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's texts and their drawing. texts[id][line] comes from the resource /texts.txt, one id a
 * line: "id=line 0|line 1|...". Everything is drawn in one white font.
 */
public final class TextDraw {
    public static String[][] texts;
    // line height of each font; there is one font
    public static int[] lineHeight;
    private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    static {
        // the texts are capitals: a line needs no room below the baseline
        lineHeight = new int[] { font.getBaselinePosition() + 1 };
        texts = readTexts("/texts.txt");
    }

    private static String[][] readTexts(String name) {
        Vector lines = new Vector();
        try {
            InputStream in = TextDraw.class.getResourceAsStream(name);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            lines.addElement(line.toString());
            reader.close();
        } catch (IOException e) {
        }
        int count = 0;
        for (int i = 0; i < lines.size(); ++i) {
            String line = (String) lines.elementAt(i);
            if (line.indexOf('=') > 0) {
                count = Math.max(count, Integer.parseInt(line.substring(0, line.indexOf('='))) + 1);
            }
        }
        String[][] table = new String[count][];
        for (int i = 0; i < lines.size(); ++i) {
            String line = (String) lines.elementAt(i);
            int equals = line.indexOf('=');
            if (equals > 0) {
                table[Integer.parseInt(line.substring(0, equals))] = split(line.substring(equals + 1), '|');
            }
        }
        return table;
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // draws line frame of text id; the colour argument picks nothing in the one font
    public static void drawSprite(int id, int frame, int x, int y, Graphics graphics, int colour) {
        drawText(texts[id][frame], x, y, 0, 0, graphics);
    }

    public static int spriteWidth(int id, int frame) {
        return textWidth(texts[id][frame], 0, 0);
    }

    // fontId and style pick nothing: there is one font. Like a glyph strip, the text sets its own clip.
    public static void drawText(String text, int x, int y, int fontId, int style, Graphics graphics) {
        graphics.setClip(x, y, font.stringWidth(text), font.getHeight());
        graphics.setFont(font);
        graphics.setColor(0xffffff);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int textWidth(String text, int fontId, int style) {
        return font.stringWidth(text);
    }
}
