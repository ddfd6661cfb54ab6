/**
 * Holds a name together with a group number and an integer value, and each of the three can be
 * changed. matches counts two instances as equal when both group and value agree, ignoring names,
 * so entries with different names can still match.
 */
public class GroupedValue {

    private String name = "";
    private int group = 0;
    private int value = 0;
    
    public GroupedValue(String name, int group, int value) {
        this.name = name;
        this.group = group;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(final int value) {
        this.value = value;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(final int group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
    
    public boolean matches(GroupedValue compare) {
        if (compare.getValue() == value &&
                compare.getGroup() == group) {
            return true;
        }
        return false;
    }
}
