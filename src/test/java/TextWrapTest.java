/*
 * Checks TextWrap and the MIDlet's own TextWrapper on word wrapping by font width and on splitting
 * text at line breaks. The cases include leading spaces, blank lines and blank input.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextWrapTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void wrapsWordsToTheWidthAndKeepsHardLineBreaks() {
        Font font = Font.getDefaultFont();
        // The width of aaa, two spaces and bbb fits aaa bbb but not a third word, so ccc goes to a
        // second line.
        int width = font.stringWidth("aaa  bbb");
        assertEquals("aaa bbb\nccc", TextWrap.wrapText("aaa bbb ccc", width, font));
        // Without a font argument, a width of 1000 leaves the line whole and the hard break is the
        // only split.
        assertEquals("aaa\nbbb ccc", TextWrap.wrapText("aaa\nbbb ccc", 1000));
        assertEquals("[aaa, bbb ccc]", TextWrap.splitLines("aaa\nbbb ccc").toString());
    }

    @Test
    public void leadingSpacesAndBlankLinesKeepTheWordsAfterThem() {
        Font font = Font.getDefaultFont();
        assertEquals("a b", TextWrap.wrapText("    a b", 1000, font));
        assertEquals("a b", TextWrapper.wrapText("    a b", 1000, font));
        // Three leading line breaks give three empty lines before ab, so no word is dropped.
        assertEquals("[, , , ab]", TextWrap.splitLines("\n\n\nab").toString());
        assertEquals("[, , , ab]", TextWrapper.splitLines("\n\n\nab").toString());
    }

    @Test
    public void blankTextSplitsIntoNoLines() {
        assertEquals(0, TextWrap.splitLines("  ").size());
    }

    @Test
    public void theMidletsWrapperWrapsTheSameWay() {
        Font font = Font.getDefaultFont();
        int width = font.stringWidth("aaa  bbb");
        assertEquals("aaa bbb\nccc\nddd", TextWrapper.wrapText("aaa bbb ccc\nddd", width, font));
    }
}
