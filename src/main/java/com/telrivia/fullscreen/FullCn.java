/*
 * Wraps the MIDP Canvas so subclasses get key events with codes remapped through a fixed table, in
 * full-screen mode with a fixed 176 by 204 size. Each key callback translates the code and
 * forwards it to an uppercase hook, which does nothing unless overridden.
 */
package com.telrivia.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

  // Maps Nokia soft, select and arrow key codes to their Siemens equivalents
  private int translateNokiaKeyToSiemensFull(int originalKey) {
    // Only codes -7 through -1 change; other codes pass through, so -2 becomes -60 but 5 stays 5.
    switch (originalKey) {
    case -7:
      originalKey = -4;
      break;
    case -6:
      originalKey = -1;
      break;
    case -5:
      originalKey = -26;
      break;
    case -4:
      originalKey = -62;
      break;
    case -3:
      originalKey = -61;
      break;
    case -2:
      originalKey = -60;
      break;
    case -1:
      originalKey = -59;
      break;
    default:
      break;
    }
    return originalKey;
  }
  

  public void KEYPRESSED(int keyCode) {
  }

  public void keyPressed(int keyCode) {
    KEYPRESSED(translateNokiaKeyToSiemensFull(keyCode));
  }

  public void KEYRELEASED(int keyCode) {
  }

  public void keyReleased(int keyCode) {
    KEYRELEASED(translateNokiaKeyToSiemensFull(keyCode));
  }

  public void KEYREPEATED(int keyCode) {
  }

  public void keyRepeated(int keyCode) {
    KEYREPEATED(translateNokiaKeyToSiemensFull(keyCode));
  }

  /**
   * Digits 2, 4, 5, 6 and 8 match their negative codes; directions return the translated -59 to
   * -62 values, and unmatched codes return 0.
   */
  public int getGameAction(int keyCode) {
    switch (keyCode) {
    case -5:
    case Canvas.KEY_NUM5:
      keyCode = Canvas.FIRE;
      break;
    case -4:
    case Canvas.KEY_NUM6:
      keyCode = -62;
      break;
    case -3:
    case Canvas.KEY_NUM4:
      keyCode = -61;
      break;
    case -2:
    case Canvas.KEY_NUM8:
      keyCode = -60;
      break;
    case -1:
    case Canvas.KEY_NUM2:
      keyCode = -59;
      break;
    default:
      keyCode = 0;
    }
    return keyCode;
  }

  /**
   * Fixed regardless of the real display size.
   */
  public int getWidth() {
    return 176;
  }

  public int getHeight() {
    return 204;
  }

  protected FullCn() {
    // Set before any subclass constructor runs.
    setFullScreenMode(true);
  }
}
