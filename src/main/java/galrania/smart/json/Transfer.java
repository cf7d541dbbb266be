/*
 * An empty class: no fields and no methods.
 */
package galrania.smart.json;

public class Transfer {
}
