/*
 * Empty class with nothing declared inside it.
 */
package galrania.smart.json;

public class SetUser {
}
