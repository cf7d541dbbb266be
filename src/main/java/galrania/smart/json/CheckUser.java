/*
 * Empty class; it declares no fields or methods.
 */
package galrania.smart.json;

public class CheckUser {
}
