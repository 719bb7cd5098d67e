/*
 * Holds one dialog entry's name, direction, value and checked flag as public fields filled by the
 * package-private constructor.
 */
package team.asaichi.shoppinglist;

public class DialogData {
    public String name;
    public String direction;
    public String value;
    public boolean checked;

    DialogData(String name, String direction, String value, boolean checked) {
        this.name      = name;
        this.direction = direction;
        this.value     = value;
        this.checked   = checked;
    }
}
