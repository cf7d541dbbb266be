/*
 * Empty class with no fields or methods of its own.
 */
package galrania.smart.json;

public class Ap {
}
