/*
 * Checks that GroupedValue.matches compares the two numbers given after the name: a different name
 * still matches, and a change in either number does not.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GroupedValueTest {

    @Test
    public void valuesMatchByGroupAndValueWhateverTheirNames() {
        GroupedValue value = new GroupedValue("red", 1, 2);
        assertTrue(value.matches(new GroupedValue("blue", 1, 2)));
        assertFalse(value.matches(new GroupedValue("red", 2, 2)));
        assertFalse(value.matches(new GroupedValue("red", 1, 3)));
    }
}
