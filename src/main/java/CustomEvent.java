import java.io.Serializable;

/**
 * CustomEvent is a keyboard or mouse event sent to the remote server.
 * Types: 0 key pressed, 1 key released (value: the key code),
 * 2 mouse pressed, 3 mouse released (value: button "1", "2" or "3"),
 * 4 mouse moved (value: "x;y").
 */
public class CustomEvent implements Serializable {

    private int type;                 //The kind of event
    private String value;             //The key code, the button or the mouse position

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
