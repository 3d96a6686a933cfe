/*
 * Holder for a name and a description, both empty strings until set.
 */
package unnamed;

public class StringPairHolder
{
	public String name = "";
	public String description = "";
	
	private StringPairHolder()
	{
		
	}
	
	public StringPairHolder(StringPairOwner owner)
	{
		this();
	}
}
