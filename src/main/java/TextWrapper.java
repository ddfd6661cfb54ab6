import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A utility class made up of methods that handle multi-line text wrapping
 * and the splitting of wrapped lines.
 */
public final class TextWrapper {

  /**
   * Wrap the given string of text so that it will fit on a canvas.
   * The text is wrapped to fit on a canvas of the given width using a
   * font object for reference.
   */
  public static String wrapText(String text, int width, Font font) {

      Vector words = new Vector();
      // text must not be null. The bound only caps the loop: each pass consumes one token and
      // breaks when no space or line break is left.
      int length = text.length();
      
      // Break up the words so that we can reassemble them after the wrap
      // is complete.
      for(int i = 0; i < length; i++) {

          int space     = text.indexOf(" ");
          int lineBreak = text.indexOf("\n");

          // No more spaces or line breaks.
          if(space < 0 && lineBreak < 0) {

              // The remainder becomes the final word.
              words.addElement(text.substring(0));
              break;

          // A line break is the first thing in the string.
          } else if((lineBreak < space || space < 0) && lineBreak >= 0) {

              // A newline before the next space becomes its own "\n" token so that the second loop
              // forces a break there. Consecutive spaces produce empty words.
              String word = text.substring(0, lineBreak);
              words.addElement(word);
              words.addElement("\n");

              // What is left to transverse?
              text = text.substring(lineBreak + 1, text.length());

          // Space is the first thing in the string.
          } else {

              String word = text.substring(0, space);
              words.addElement(word);
              
              // What is left to transverse?
              text = text.substring(space + 1, text.length());
          }
      }

      // Now that the words are stored in a mutable object, wrap them
      // appropriately and separate each line of text with a newline.
      String word = "";
      StringBuffer currentLine = new StringBuffer("");
      StringBuffer wrapped = new StringBuffer("");
      for(Enumeration e = words.elements(); e.hasMoreElements();) {

          word = (String)e.nextElement();

          // An explicit line break ends the current line regardless of its width.
          if(word.equals("\n")) {

              wrapped.append(currentLine.toString().trim());
              wrapped.append('\n');
              currentLine.delete(0, currentLine.length());

          } else {

              // The width is measured with one space between the words. A word wider than width is
              // placed on its own line without being split, and no empty line is put before it.
              String current = currentLine.toString().trim();
              int newLength = font.stringWidth(current + ' ' + word);

              if(newLength > width && current.length() > 0) {
                  wrapped.append(current);
                  wrapped.append('\n');
                  currentLine.delete(0, currentLine.length());
                  currentLine.append(word);
                  currentLine.append(' ');
              } else {
                  currentLine.append(word);
                  currentLine.append(' ');
              }
          }
      }

      // The last line gets no trailing newline.
      wrapped.append(currentLine.toString().trim());

      return wrapped.toString();
  }

  /**
   * Take a line of tokenized (delimited with newlines - or "\n") text and
   * return it as a Vector of Strings.  This assumes that no extra white
   * space characters were added.
   *
   * This probably should be used after the string of text has had it's caret
   * returns and white space added with wrapText().
   */
  public static Vector splitLines(String text) {

      Vector retval = new Vector();
      // Empty or whitespace-only text yields an empty Vector.
      int length = text.trim().length() > 0 ? text.length() : 0;

      // Break up the words so that we can reassemble them after the wrap
      // is complete.
      for(int i = 0; i < length; i++) {

          int lineBreak = text.indexOf("\n");

          if(lineBreak < 0) {
              // The text after the last newline becomes the last line.
              retval.addElement(text);
              break;
          } else {

              String line = text.substring(0, lineBreak);
              retval.addElement(line);

              // What is left to transverse?
              text = text.substring(lineBreak + 1, text.length());
          }
      }

      return retval;
  }
}
