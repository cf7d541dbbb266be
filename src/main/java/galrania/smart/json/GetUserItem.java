/*
 * Empty class that declares no members.
 */
package galrania.smart.json;

public class GetUserItem {
}
