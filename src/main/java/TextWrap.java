/*
 * Breaks text into lines that fit a pixel width for a given font. wrapText returns one string with
 * '\n' between lines, and splitLines turns such a string into a Vector of line strings, the form
 * OptionList stores for its header, footer and group titles.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/** Word-wraps text to a pixel width and splits it into lines. */
public class TextWrap
{
    /**
     * Measures with the device default font.
     */
    public static String wrapText(String inputText, int maxWidth)
    {
        return wrapText(inputText, maxWidth,
            Font.getDefaultFont());
    }

    public static String wrapText(String inputText, int maxWidth, Font textFont)
    {
        // seperate words
        int count = inputText.length();
        Vector words = new Vector();
        
        // The first pass cuts the text into words at each space or newline, whichever comes first,
        // and records each newline as a separate "\n" marker. The original length bounds the loop
        // because each pass consumes at least one character, and consecutive spaces yield empty
        // words.
        for (int index = 0; index < count; index++)
        {
            int spaceIndex = inputText.indexOf(" ");
            int lineIndex = inputText.indexOf("\n");
            
            if (spaceIndex < 0 && lineIndex < 0)
            {
                words.addElement(inputText.substring(0));
                break;
            }
            
            if ((lineIndex < spaceIndex || spaceIndex < 0) && (lineIndex >= 0))
            {
                words.addElement(inputText.substring(0, lineIndex));
                words.addElement("\n");
                inputText = inputText.substring(
                    lineIndex + 1, inputText.length());
            }
            else
            {
                words.addElement(inputText.substring(0, spaceIndex));
                inputText = inputText.substring(
                    spaceIndex + 1, inputText.length());
            }
        }
        Enumeration enumeration = words.elements();
        StringBuffer stringBuffer = new StringBuffer("");
        StringBuffer currentLine = new StringBuffer("");
        
        // The second pass fills lines greedily: a word starts a new line when appending it after a
        // space would make the current line wider than maxWidth, and a word wider than maxWidth by
        // itself stays whole on its own line. For "one two three" where only "one two" fits, the
        // result is "one two\nthree".
        while (enumeration.hasMoreElements())
        {
            String word = (String)enumeration.nextElement();
            
            if (word.equals("\n"))
            {
                stringBuffer.append(currentLine.toString().trim());
                stringBuffer.append('\n');
                currentLine.delete(0, currentLine.length());
                continue;
            }
            
            String current = currentLine.toString().trim();
            if (current.length() > 0 && textFont.stringWidth(new 
                StringBuffer().append(current).append(' ')
                .append(word).toString()) > maxWidth)
            {
                stringBuffer.append(current);
                stringBuffer.append('\n');
                currentLine.delete(0, currentLine.length());
                currentLine.append(word);
                currentLine.append(' ');
                continue;
            }
            currentLine.append(word);
            currentLine.append(' ');
        }
        
        // The last line is added without a trailing newline.
        stringBuffer.append(currentLine.toString().trim());
        return stringBuffer.toString();
    }
    
	public static Vector splitLines(String input)
	{
		Vector output = new Vector();
		// Empty or whitespace-only input yields an empty Vector, and otherwise each pass removes
		// one line; input ending in '\n' gives a final empty string.
		int count = input.trim().length() > 0 ? input.length() : 0;
	
		for (int index = 0; index < count; index++)
		{
		    int newline = input.indexOf("\n");
		    
		    if (newline < 0)
		    {
		        output.addElement(input);
		        break;
		    }
		    output.addElement(input.substring(0, newline));
		    input = input.substring(newline + 1, input.length());
		}
		return output;
	}
}
