/*
 * Declares nothing: no fields, no methods, no constructor.
 */
package galrania.smart.json;

public class Control {
}
