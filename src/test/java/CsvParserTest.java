/*
 * Checks CsvParser.parseCsv on quoting, backslash escapes, trailing commas and empty input by
 * comparing the toString of the returned collection. It also checks that replaceAll handles
 * repeated matches.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CsvParserTest {

    @Test
    public void quotedFieldsKeepTheirCommasAndEscapedQuotesAreUnescaped() {
        assertEquals("[a, b,c, d]", CsvParser.parseCsv("a,\"b,c\",d").toString());
        // The input escapes quotes with a backslash outside any quotes; the result drops the
        // backslashes, and the quoted q loses its quotes.
        assertEquals("[say \"hi\", q, r]", CsvParser.parseCsv("say \\\"hi\\\",\"q\",r").toString());
        assertEquals("[say \"hi\", r]", CsvParser.parseCsv("\"say \\\"hi\\\"\",r").toString());
        assertEquals("[q, r]", CsvParser.parseCsv("q,\"r\"").toString());
    }

    @Test
    public void aQuotedFieldMayEndOrStartWithAComma() {
        assertEquals("[a, b,, c]", CsvParser.parseCsv("a,\"b,\",c").toString());
        assertEquals("[a, ,b, c]", CsvParser.parseCsv("a,\",b\",c").toString());
    }

    @Test
    public void aTrailingCommaAddsNoEmptyFieldAndEmptyInputGivesNone() {
        assertEquals("[a, b]", CsvParser.parseCsv("a,b,").toString());
        assertEquals(0, CsvParser.parseCsv("").size());
    }

    @Test
    public void anEscapedNewlineBecomesALineBreak() {
        // The Java literal holds a backslash followed by n, not a newline; the parser turns that
        // pair into a real line break.
        assertEquals("[one\ntwo]", CsvParser.parseCsv("one\\ntwo").toString());
    }

    @Test
    public void replaceAllReplacesEveryOccurrence() {
        // abcab-ab holds three matches of ab, so the result has three x: xcx-x.
        assertEquals("xcx-x", CsvParser.replaceAll("ab", "x", "abcab-ab"));
    }
}
