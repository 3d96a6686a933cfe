/*
 * Plain data of a label, empty by default, and an action type that stays -1 until set.
 */
package unnamed;

public class ActionItemInfo 
{
	public String label = "";
	public int actionType = -1;
}
