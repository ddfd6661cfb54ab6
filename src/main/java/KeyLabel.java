/**
 * Pairs a key string with a display label. toString returns the label, so the label is what
 * appears wherever the object is shown as text.
 */
public class KeyLabel {

    private String key;
    private String label;
    
    /** Creates a new instance of KeyLabel */
    public KeyLabel() {
        // The no-argument form starts both fields as empty strings.
        this.key = "";
        this.label = "";
    }
    
    public KeyLabel(String key, String label) {
        this.key = key;
        this.label = label;
    }
    
    public String getKey() {
        return key;
    }
    
    public String toString() {
        return label;
    }
}
