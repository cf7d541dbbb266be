/*
 * Empty class with no members of its own.
 */
package galrania.smart.json;

public class GFTP {
}
